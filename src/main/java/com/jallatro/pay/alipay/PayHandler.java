/*
 * Runs on the main looper and turns the raw Alipay SDK result string into the game callback and a
 * server report. It extracts the text between "resultStatus={" and the next "}". 9000 maps to
 * callback code 0, 6001 maps to code 1, and anything else, including a missing status, maps to
 * code 2 with the failure text.
 */
package com.jallatro.pay.alipay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jallatro.pay.util.PubUtils;

final class PayHandler extends Handler {
	static final int SDK_PAY_FLAG = 1;
	private AlipayChannel channel;

	PayHandler(AlipayChannel channel) {
		super(Looper.getMainLooper());
		this.channel = channel;
	}

	public final void handleMessage(Message msg) {
		// 结果形如 resultStatus={9000};memo={...};result={...}
		String result = String.valueOf(msg.obj);
		int start = result.indexOf("resultStatus={") + "resultStatus={".length();
		// start is below the prefix length only when indexOf returned -1 (-1 + 14 = 13), which is
		// how a missing prefix is detected. For "resultStatus={9000};memo={}", start is 14 and the
		// status is "9000".
		String resultStatus = start < "resultStatus={".length() ? "" : result.substring(start, result.indexOf('}', start));
		int code = 2;
		int status = -1;
		String text = "支付失败";
		if ("9000".equals(resultStatus)) {
			code = 0;
			status = 2;
			text = "支付成功";
		} else if ("6001".equals(resultStatus)) {
			code = 1;
			status = -2;
			text = "支付取消";
		}
		channel.callback.payResult(channel.payNumber, code, text, channel.outTradeNo, "alipay");
		// The trade number is sent as both the code and the order id, together with the device
		// IMEI and the channel's amount and product name.
		PubUtils.Send(channel.context, channel.outTradeNo, status, channel.amount, PubUtils.getImei(channel.context), text,
				channel.productName, channel.outTradeNo, "alipay");
	}
}
