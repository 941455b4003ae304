/*
 * Stand-in for the BingHu channel SDK's Application base, which can't be had here: a plain
 * Application the game's Application extends.
 */
package com.icefox.log.gdt;

import android.app.Application;

public class GdtApplication extends Application {
}
