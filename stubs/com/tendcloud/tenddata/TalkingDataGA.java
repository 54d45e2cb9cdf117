/* Stand-in for the TalkingData game analytics SDK, which can't be had here: it only logs. */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.util.Log;

public class TalkingDataGA {
    public static void onPause(Activity activity) {
        Log.d("TalkingDataGA", "pause " + activity.getLocalClassName());
    }

    public static void onResume(Activity activity) {
        Log.d("TalkingDataGA", "resume " + activity.getLocalClassName());
    }
}
