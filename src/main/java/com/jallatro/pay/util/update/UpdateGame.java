/*
 * Opens the payment choice dialog with the three enabled flags from the shared config.
 * Payment.getInstance must have run first, because Payment.instance is read directly.
 */
package com.jallatro.pay.util.update;

import com.jallatro.pay.Payment;

public class UpdateGame {
	// 按支付设置中的支付方式打开选择界面
	public static void getBuyType() {
		Payment.instance.showPayChoose(Payment.config.isWeiXinEnabled(), Payment.config.isAlipayEnabled(), Payment.config.isSmsEnabled());
	}
}
