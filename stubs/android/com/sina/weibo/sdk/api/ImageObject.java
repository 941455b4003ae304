// Stand-in for the Weibo share SDK (the served one needs native libraries): an image given by path or as a bitmap.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

    public String title;
    public String description;
    public String imagePath;
    public Bitmap imageData;

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageData(Bitmap imageData) {
        this.imageData = imageData;
    }
}
