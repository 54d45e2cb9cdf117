/*
 * Entry point for paying. The game gets the shared instance, records an order with setOrder and
 * opens the choice dialog with the recorded order. payByWeiXin or payByAlipay then makes the
 * chosen channel current, so onActivityResult calls forwarded here reach it. config and userId are
 * static and are read from other classes.
 */
package com.jallatro.pay;

import android.app.Activity;
import android.content.Intent;

import com.jallatro.pay.alipay.AlipayChannel;
import com.jallatro.pay.util.PubUtils;
import com.jallatro.pay.weixin.IPayNowWeiXin;

public class Payment {
	/*
	 * 支付入口：打开支付方式选择界面，分发到各支付渠道
	 */
	public static Payment instance;
	public static PayConfig config = new PayConfig();
	private static String userId = "";
	private Activity activity;
	// 正在支付的渠道
	private PayBase channel;
	private String orderId = "";
	private int amount;
	private PayCallback callback;

	/**
	 * The instance is created once, but its activity is replaced on every call. The latest
	 * caller's activity is therefore the one used for dialogs, the app id and new channels; the
	 * who argument is not used.
	 */
	public static Payment getInstance(Activity activity, int who) {
		if (instance == null) {
			instance = new Payment();
		}
		instance.activity = activity;
		return instance;
	}

	public static String getUserid() {
		return userId;
	}

	public String getAppid() {
		return PubUtils.getAppID(activity);
	}

	// 游戏下的订单，金额单位为分
	public void setOrder(String userId, String orderId, String productName, int amount, PayCallback callback) {
		// setOrder writes the static userId and config.productName as well as the instance fields,
		// so each new order replaces the product name for every channel that reads config.
		Payment.userId = userId;
		this.orderId = orderId;
		config.productName = productName;
		this.amount = amount;
		this.callback = callback;
	}

	// 打开支付方式选择界面
	public void showPayChoose(boolean weixin, boolean alipay, boolean sms) {
		new PayChooseDialog(activity, userId, orderId, config.productName, amount, weixin, alipay, sms, callback).show();
	}

	public void payByWeiXin(int payNumber, int amount, String orderId, String userId, PayCallback callback) {
		channel = IPayNowWeiXin.getInstance(activity, this);
		// orderId goes into pay's record position and userId into its xo position, so PayBase.xo
		// holds the user id for this channel.
		channel.pay(payNumber, amount, orderId, userId, "weixin", callback);
	}

	public void payByAlipay(int payNumber, int amount, String orderId, String userId, PayCallback callback) {
		channel = new AlipayChannel(activity, this);
		channel.pay(payNumber, amount, orderId, userId, "alipay", callback);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Nothing is forwarded until a payByWeiXin or payByAlipay call has set channel.
		if (channel != null) {
			channel.onActivityResult(requestCode, resultCode, data);
		}
	}
}
