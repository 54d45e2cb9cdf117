/*
 * Dialog button handler that closes the dialog and reports the payment to the game as failed (code
 * 2) with an empty order id, whichever button was pressed.
 */
package com.jallatro.pay.alipay;

import android.content.DialogInterface;

final class WarningClickListener implements DialogInterface.OnClickListener {
	private AlipayChannel channel;

	WarningClickListener(AlipayChannel channel) {
		this.channel = channel;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		channel.callback.payResult(channel.payNumber, 2, "支付失败", "", "alipay");
	}
}
