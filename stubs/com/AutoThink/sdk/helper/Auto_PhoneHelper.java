/* Stand-in for the community SDK's phone helper, which can't be had here. */
package com.AutoThink.sdk.helper;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class Auto_PhoneHelper {
    /** The class name of the activity on top of the task, empty when none is known. */
    public static String getTopActivtyName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return "";
        }
        return tasks.get(0).topActivity.getClassName();
    }
}
