/*
 * Click handler for the Alipay option of the payment chooser: starts an Alipay payment with the
 * dialog's order data, then closes the chooser.
 */
package com.jallatro.pay;

import android.view.View;

final class AlipayClickListener implements View.OnClickListener {
	private PayChooseDialog dialog;

	AlipayClickListener(PayChooseDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		//关闭本界面，开启支付宝支付界面
		Payment.instance.payByAlipay(0, dialog.amount, dialog.orderId ,dialog.userId, dialog.callback);
		dialog.dismiss();
	}
}
