/*
 * Builds a form body from the game id, app id, signature MD5 and numbered event strings, and posts
 * it to the game server's /msg/post path. init has to run first, because the values it stores go
 * into every body that postMsg builds.
 */
package com.jallatro.client;

import android.content.Context;

import com.jallatro.pay.util.PubUtils;
import com.jallatro.pay.weixin.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MessageManager {
	/*
	 * 把游戏事件连同游戏、应用和签名信息发送到游戏服务器
	 */
	private static MessageManager instance;
	private int gameId;
	private String appId;
	private String md5;

	public static MessageManager getInstance() {
		if (instance == null) {
			instance = new MessageManager();
		}
		return instance;
	}

	public void init(Context context, int gameId, String appId, String md5) {
		this.gameId = gameId;
		this.appId = appId;
		this.md5 = md5;
	}

	public void postMsg(String... events) {
		final StringBuilder body = new StringBuilder("gameid=" + gameId + "&appid=" + appId + "&md5=" + md5);
		try {
			for (int i = 0; i < events.length; i++) {
				// Events are numbered from 1, so postMsg("a", "b") appends &event1=a&event2=b.
				// Only the event values are URL-encoded; gameid, appid and md5 go in exactly as
				// init stored them.
				body.append("&event").append(i + 1).append('=').append(URLEncoder.encode(events[i], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The post runs on a new thread and its answer is discarded, so postMsg returns before the
		// request is sent.
		new Thread(new Runnable() {
			public void run() {
				HttpUtil.post(PubUtils.getServerUrl() + "/msg/post", body.toString());
			}
		}).start();
	}
}
