/*
 * Stand-in for the IPayNow pay plug-in, which can't be had here. It answers through the
 * activity's result like the plug-in's own screen: a message without a signature fails ("01"),
 * a signed one is left unpaid ("02") unless a test's own call sets the answer.
 */
package com.ipaynow.plugin.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class IpaynowPlugin {

    private static String answer = "02";
    /** The last message the plug-in was asked to pay. */
    public static String lastMessage;

    /** Test hook: the answer code the next signed messages get. */
    public static void setAnswer(String respCode) {
        answer = respCode;
    }

    public static void pay(final Activity activity, String message) {
        lastMessage = message;
        final Intent result = new Intent();
        if (message.contains("mhtSignature=")) {
            result.putExtra("respCode", answer);
            result.putExtra("respMsg", "stand-in answer " + answer);
        } else {
            result.putExtra("respCode", "01");
            result.putExtra("respMsg", "no signature");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                try {
                    Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onResult.setAccessible(true);
                    onResult.invoke(activity, 0, Activity.RESULT_OK, result);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
