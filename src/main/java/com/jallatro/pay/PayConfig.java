/*
 * Holds the payment methods the choice dialog offers and the product name that Payment.setOrder
 * writes. WeChat and Alipay start enabled and SMS starts off. Both product-name getters ignore
 * their amount and order arguments and return that same name.
 */
package com.jallatro.pay;

import com.jallatro.pay.util.PubUtils;

public class PayConfig {
	/*
	 * 支付设置：选择界面提供的支付方式、商品名称、服务器回调地址
	 */
	boolean weiXinEnabled = true;
	boolean alipayEnabled = true;
	// 短信支付没有渠道
	boolean smsEnabled = false;
	// 游戏传入的商品
	String productName = "";

	public boolean isWeiXinEnabled() {
		return weiXinEnabled;
	}

	public boolean isAlipayEnabled() {
		return alipayEnabled;
	}

	public boolean isSmsEnabled() {
		return smsEnabled;
	}

	public String getWeiXinProductName(int amount, String orderId) {
		return productName;
	}

	public String getAlipayProductName(int amount, String orderId) {
		return productName;
	}

	public String getAlipayServerCallBackUrl() {
		return PubUtils.getServerUrl() + "/aoy_alipay/notify";
	}
}
