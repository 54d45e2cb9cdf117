package com.velteno.liboffers.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Facts about the app and the device it runs on
 */
public class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * @return the app's bundle id (package name)
     */
    public static String getApplicationName(Context context) {
        return context.getPackageName();
    }

    /**
     * @return the app's version name, null when it can't be read
     */
    public static String getApplicationVersion(Context context) {
        try {
            // Flags 0 asks for no extra package details, and versionName itself may still be null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * @return the screen size in pixels as "WIDTHxHEIGHT"
     */
    public static String screenBoundsString(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The current orientation counts: a 1080 by 1920 portrait screen gives "1080x1920", and
        // "1920x1080" when turned.
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /**
     * @return a uname-like description of the device: OS, release, maker and model
     */
    public static String deviceUname(Context context) {
        // Built from the build constants, for example "Android 12 MAKER MODEL".
        return "Android " + Build.VERSION.RELEASE + " " + Build.MANUFACTURER + " " + Build.MODEL;
    }
}
