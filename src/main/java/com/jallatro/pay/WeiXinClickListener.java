/*
 * Click handler for the WeiXin option: starts a WeiXin payment with the chooser's amount, order,
 * user and callback, then closes the chooser.
 */
package com.jallatro.pay;

import android.view.View;

final class WeiXinClickListener implements View.OnClickListener {
	private PayChooseDialog dialog;

	WeiXinClickListener(PayChooseDialog dialog) {
		this.dialog = dialog;
	}
	public final void onClick(View view) {
		//关闭本界面，开启微信支付界面
		Payment.instance.payByWeiXin(0, dialog.amount, dialog.orderId, dialog.userId, dialog.callback);
		dialog.dismiss();
	}
}
