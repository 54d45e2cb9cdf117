/*
 * Stand-in for the UC game SDK (sign-in and billing), which can't be had here. Init and login
 * succeed with a made sid; pay answers unpaid (-500) unless a test's own call sets it to paid;
 * exit confirms with -702.
 */
package cn.uc.gamesdk;

import android.app.Activity;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import org.json.JSONObject;

public class UCGameSDK {

    private static final UCGameSDK sdk = new UCGameSDK();

    private UCCallbackListener logoutListener;
    private String sid = "";
    private int logins;
    private boolean paid;
    /** The last order and role data the game handed in. */
    public PaymentInfo lastPayment;
    public JSONObject lastExtendData;

    public static UCGameSDK defaultSDK() {
        return sdk;
    }

    /** Test hook: the next payments succeed. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** Test hook: the platform tells the game of a logout with this code. */
    public void notifyLogout(int code) {
        logoutListener.callback(code, "logout " + code);
    }

    public void setLogoutNotifyListener(UCCallbackListener listener) throws UCCallbackListenerNullException {
        if (listener == null) {
            throw new UCCallbackListenerNullException();
        }
        logoutListener = listener;
    }

    public void setOrientation(UCOrientation orientation) {
    }

    public void setLoginUISwitch(UCLoginFaceType type) {
    }

    public void initSDK(Activity activity, UCLogLevel level, boolean debug, GameParamInfo info,
            UCCallbackListener listener) throws UCCallbackListenerNullException {
        if (listener == null) {
            throw new UCCallbackListenerNullException();
        }
        listener.callback(0, "init ok, game " + info.gameId);
    }

    public void login(Activity activity, UCCallbackListener listener) throws UCCallbackListenerNullException {
        if (listener == null) {
            throw new UCCallbackListenerNullException();
        }
        sid = "sid-" + (++logins) + "-" + activity.getPackageName();
        listener.callback(0, "{\"sid\":\"" + sid + "\"}");
    }

    public String getSid() {
        return sid;
    }

    public void logout() throws UCCallbackListenerNullException {
        sid = "";
    }

    public void pay(Activity activity, PaymentInfo info, UCCallbackListener listener) throws UCCallbackListenerNullException {
        if (listener == null) {
            throw new UCCallbackListenerNullException();
        }
        lastPayment = info;
        if (paid) {
            listener.callback(0, new OrderInfo("uc-" + info.transactionNumCP, info.amount));
        } else {
            listener.callback(-500, null);
        }
    }

    public void createFloatButton(Activity activity, UCCallbackListener listener)
            throws UCCallbackListenerNullException, UCFloatButtonCreateException {
        if (listener == null) {
            throw new UCCallbackListenerNullException();
        }
    }

    public void showFloatButton(Activity activity, double x, double y, boolean visible) throws UCCallbackListenerNullException {
    }

    public void destoryFloatButton(Activity activity) {
    }

    public void exitSDK(Activity activity, UCCallbackListener listener) {
        listener.callback(-702, "exit");
    }

    public void submitExtendData(String type, JSONObject data) {
        lastExtendData = data;
    }
}
