/*
 * Runnable that passes the order string to the Alipay SDK's PayTask.pay, then hands the returned
 * result string to the channel's PayHandler as an SDK_PAY_FLAG message.
 */
package com.jallatro.pay.alipay;

import com.alipay.sdk.app.PayTask;

final class PaymentRequestTask implements Runnable {
	private AlipayChannel channel;
	private String payInfo;

	PaymentRequestTask(AlipayChannel channel, String payInfo) {
		this.channel = channel;
		this.payInfo = payInfo;
	}

	public final void run() {
		// 调用支付宝支付，结果交给 handler
		String result = new PayTask(channel.context).pay(payInfo);
		channel.handler.obtainMessage(PayHandler.SDK_PAY_FLAG, result).sendToTarget();
	}
}
