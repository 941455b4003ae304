// Stand-in for the Weibo share SDK (the served one needs native libraries): a local video file.
package com.sina.weibo.sdk.api;

import android.net.Uri;

public class VideoSourceObject {

    public Uri videoPath;
}
