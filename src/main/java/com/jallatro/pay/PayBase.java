/*
 * Base for payment channels. The constructor keeps the activity, and pay only stores xo, so a
 * subclass that reads this.xo needs super.pay to have run.
 */
package com.jallatro.pay;

import android.app.Activity;
import android.content.Intent;

public abstract class PayBase {
	/*
	 * 支付渠道的基类
	 */
	public Activity context;
	public String xo;

	public PayBase(Activity activity, Payment payment) {
		this.context = activity;
	}

	public void pay(int payNumber, int amount, String record, String xo, String buyType, PayCallback callback) {
		this.xo = xo;
	}

	// 有支付界面返回结果的渠道使用
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
