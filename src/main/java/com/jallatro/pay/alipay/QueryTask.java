/*
 * Runnable that posts the channel's trade number to the game server's /aoy_alipay/query path and
 * only logs the answer. An empty log entry means the post failed, because HttpUtil.post returns an
 * empty string on failure.
 */
package com.jallatro.pay.alipay;

import android.util.Log;

import com.jallatro.pay.util.PubUtils;
import com.jallatro.pay.weixin.HttpUtil;

final class QueryTask implements Runnable {
	private AlipayChannel channel;

	QueryTask(AlipayChannel channel) {
		this.channel = channel;
	}

	public final void run() {
		// 向游戏服务器查询订单状态
		Log.i("XOPayment:Alipay", HttpUtil.post(PubUtils.getServerUrl() + "/aoy_alipay/query", "out_trade_no=" + channel.outTradeNo));
	}
}
