/*
 * Talks to a customer-service path on the game server. getInstance binds the current activity, and
 * initRequest builds a fixed prefix of user id, app id and version from that activity.
 * sendMessageToSvr posts the prefix with an opcode and URL-encoded content and returns the answer.
 * initRequest must run first; otherwise the prefix is empty and the body starts with &opcode.
 */
package com.jallatro.tinytroopersLM.uc;

import android.app.Activity;

import com.jallatro.pay.util.PubUtils;
import com.jallatro.pay.weixin.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CsManager {
	/*
	 * 第三方客服系统
	 */
	private static CsManager instance;
	private UnityPlayerNativeActivity activity;
	// 用户、应用和版本信息
	private String request = "";

	public static CsManager getInstance(Activity activity) {
		if (instance == null) {
			instance = new CsManager();
		}
		// The cast throws ClassCastException when the activity passed in is not a
		// UnityPlayerNativeActivity.
		instance.activity = (UnityPlayerNativeActivity) activity;
		return instance;
	}

	public void initRequest() {
		try {
			request = "userid=" + URLEncoder.encode(String.valueOf(activity.getUserID2()), "UTF-8") + "&appid=" + activity.getAppid()
					+ "&version=" + activity.getVserionCode();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	// 向客服服务器发送消息，返回服务器的应答
	public String sendMessageToSvr(int opcode, String content) {
		try {
			// HttpUtil.post runs on the calling thread, so this call blocks for up to the connect
			// and read timeouts. Android rejects network calls made on the main thread.
			return HttpUtil.post(PubUtils.getServerUrl() + "/cs/message", request + "&opcode=" + opcode + "&content=" + URLEncoder.encode(content, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
