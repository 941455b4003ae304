// Stand-in for the UMeng share SDK (not served): a video given by URL, with title, description and
// thumbnail, kept as a web link is.
package com.umeng.socialize.media;

public class UMVideo extends UMWeb {

    public UMVideo(String url) {
        super(url);
    }
}
