/*
 * Stand-in for the community SDK, which can't be had here. Login succeeds with a user id made
 * from the app id; opening the community and user updates are kept for a reader to see.
 */
package com.AutoThink.sdk.sdk_interface;

import android.app.Activity;
import android.content.Context;

public class AUTOTHINK {

    private static AUTOTHINK_CALLBACK callback;
    public static boolean opened;
    public static AUTOTHINK_LOGINBEAN userInfo;

    public static void addCallback(Context context, AUTOTHINK_CALLBACK cb) {
        callback = cb;
    }

    public static void loginAUTOTHINK(Activity activity, String versionName, String appId, boolean showUi) {
        callback.onLoginAUTOTHINKSucceed("{\"exparam2\":\"user-" + appId + "\",\"version\":\"" + versionName + "\"}");
    }

    public static void openAUTOTHINK(Context context) {
        opened = true;
    }

    public static void updateUserInfo(Context context, AUTOTHINK_LOGINBEAN bean, AUTOTHINK_CALLBACK cb) {
        userInfo = bean;
    }
}
