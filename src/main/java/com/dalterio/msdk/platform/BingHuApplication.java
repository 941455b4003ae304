/*
 * Application subclass that runs the parent GdtApplication setup first, then hands this
 * Application to IFoxMsdk.initApplication.
 */
package com.dalterio.msdk.platform;

import com.icefox.log.gdt.GdtApplication;
import com.icefox.sdk.m.IFoxMsdk;

public class BingHuApplication extends GdtApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        IFoxMsdk.initApplication(this);
    }
}
