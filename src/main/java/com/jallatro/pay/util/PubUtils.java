/*
 * Static helpers used across the payment code: the server base URL, resource and orientation
 * lookups, manifest meta-data, version code, device id, lenient int parsing and the payment
 * report. The meta-data, version, device id and parsing helpers return an empty string or 0 on
 * failure instead of throwing.
 */
package com.jallatro.pay.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;

import com.jallatro.pay.weixin.HttpUtil;

import java.net.URLEncoder;

public class PubUtils {

	// 游戏服务器地址，可用系统属性 game.server 指定
	public static String getServerUrl() {
		// The property is read on every call, so setting game.server at runtime changes the URL of
		// every later request.
		return System.getProperty("game.server", "http://203.0.113.10");
	}

	public static int getIdentifier(Context context, String name, String type) {
		// Returns 0 when the app package has no resource with that name and type.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	// 横屏使用 _l 布局
	public static boolean isScreenChange(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static String getGameID(Context context) {
		return getMetaData(context, "GAME_ID");
	}

	public static String getAppID(Context context) {
		return getMetaData(context, "APP_ID");
	}

	private static String getMetaData(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// String.valueOf turns an absent key into the four-letter text null and an integer
			// meta-data value into its digits. A missing metaData bundle throws, and the catch
			// returns the empty string.
			return String.valueOf(info.metaData.get(name));
		} catch (Exception e) {
			return "";
		}
	}

	public static int getVserionCode(Context context) {
		try {
			// Returns 0 only when the package manager cannot find this app's own package.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	// 设备没有时为空
	public static String getImei(Context context) {
		try {
			// getDeviceId can throw, for example without the phone-state permission. The catch
			// turns that into an empty string, as it does for a null id.
			String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	public static int parseInt(String str) {
		try {
			// Null, empty and non-numeric input all give 0, so a result of 0 cannot be told apart
			// from a parsed "0".
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// 向游戏服务器报告支付结果
	public static void Send(final Context context, String code, int status, int amount, String imei, String msg,
			String productName, String orderId, String buyType) {
		try {
			// Only code, msg, productName and orderId are URL-encoded; imei and buyType go in
			// unchanged. A null among the encoded values throws inside URLEncoder.encode, is
			// caught below, and no report is sent.
			final String body = "gameid=" + getGameID(context) + "&appid=" + getAppID(context) + "&code=" + URLEncoder.encode(code, "UTF-8")
					+ "&status=" + status + "&amount=" + amount + "&imei=" + imei + "&msg=" + URLEncoder.encode(msg, "UTF-8")
					+ "&product=" + URLEncoder.encode(productName, "UTF-8") + "&orderid=" + URLEncoder.encode(orderId, "UTF-8")
					+ "&buytype=" + buyType;
			// The post runs on its own thread and its answer is ignored, so Send returns
			// immediately.
			new Thread(new Runnable() {
				public void run() {
					HttpUtil.post(getServerUrl() + "/pay/report", body);
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
