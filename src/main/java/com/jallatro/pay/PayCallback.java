package com.jallatro.pay;

/*
 * 支付结果回调
 * code: 0 成功, 1 取消, 2 失败, -2 退出支付界面
 */
public interface PayCallback {
	/**
	 * buyType is the channel name, "weixin" or "alipay" in the shown callers.
	 */
	void payResult(int payNumber, int code, String msg, String orderId, String buyType);
}
