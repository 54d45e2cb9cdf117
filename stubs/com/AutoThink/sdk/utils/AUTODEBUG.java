/* Stand-in for the community SDK's log helper, which can't be had here. */
package com.AutoThink.sdk.utils;

import android.util.Log;

public class AUTODEBUG {
    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
