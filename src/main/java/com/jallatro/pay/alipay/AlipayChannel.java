/*
 * Alipay payment channel built on PayBase. pay records the amount and callback, then checks
 * partner, seller and private key. If all three are set, it builds a quoted key=value order
 * string, RSA-signs it, URL-encodes the signature, appends it with the sign type and passes the
 * result to PaymentRequestTask on a new thread. The trade number and product name built for the
 * order stay in package-visible fields. PayHandler, PaymentRequestTask and QueryTask each receive
 * this channel.
 */
package com.jallatro.pay.alipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.jallatro.pay.PayBase;
import com.jallatro.pay.PayCallback;
import com.jallatro.pay.Payment;
import com.jallatro.pay.util.PubUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class AlipayChannel extends PayBase
{
	/*
	 * 
	 * 具体的支付渠道—支付宝
	 * 
	 */
	private static final String logTag = "XOPayment:Alipay";
	private static final String channelCode = "alipay";
	
	private static String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
	private static String SELLER = "YOUR_ALIPAY_SELLER_ID";
	private static String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";
	private static String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCbmvPeLX5RjNgenfx4ufl/6wdcWLRYQY6C6/FNL03nWyihxlU6OJoJuGPhsLmlPZPNVIGxsrAgiyiVpp27ZkBrIHnuNSluE2J8NdqUKG232HrtS16RIDwljFLrXH8HjYIF5FPEIIThiKA1Hl0Xxs+9a3H8RI5STMsHUc2EXQ2NawIDAQAB";
	private static final int PAY_MODE_SDK = 1;

	private static final int PAY_MODE_WEB = 2;
	Handler handler = new PayHandler(this);
	
	// 生成的订单号
	private String tradeInfo;
	// 交易外部编号
	String outTradeNo = null;
	// 购买商品名称
	String productName;
	
	int amount;
	PayCallback callback;
	int payNumber;

	public AlipayChannel(Activity activity, Payment payment) {
		super(activity, payment);
	}

	@Override
	public void pay(int payNumber, int amount, String record, String xo,
			String buyType, PayCallback callback) {
		this.callback = callback;
		this.payNumber = payNumber;
		this.amount = amount;
		super.pay(payNumber, amount, record, xo, buyType, callback);

		// All three of partner, private key and seller must be non-empty; otherwise no order is
		// built or sent and only a warning dialog is shown.
		if (TextUtils.isEmpty(PARTNER) || TextUtils.isEmpty(RSA_PRIVATE)
				|| TextUtils.isEmpty(SELLER)) {
			new AlertDialog.Builder(context)
					.setTitle("警告")
					.setMessage("需要配置PARTNER | RSA_PRIVATE| SELLER")
					.setPositiveButton("确定",
							new WarningClickListener(AlipayChannel.this)).show();
		} else {
			// 创建订单
			String orderInfo = buildOrderInfo(amount, record);
			// 对订单做RSA 签名
			String sign = sign(orderInfo);
			try {
				// If UTF-8 were unsupported, the exception would only be printed and the unencoded
				// signature would be sent.
				sign = URLEncoder.encode(sign, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Resulting form: order fields, then &sign="<encoded signature>"&sign_type="RSA". The
			// signature covers only orderInfo, not the parameters appended after it.
			String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
			PaymentRequestTask pt = new PaymentRequestTask(AlipayChannel.this, payInfo);
			// The request runs on its own thread, not on the caller's.
			new Thread(pt).start();
		}
	}

	private void startQueryTask() {
		QueryTask task = new QueryTask(this);
		new Thread(task).start();
	}

	private static String sign(String content) {
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	/**
	 * Builds the unsigned order string, with every value wrapped in double quotes and pairs joined
	 * by &. As side effects it sets tradeInfo, outTradeNo and productName.
	 */
	private String buildOrderInfo(int price, String record) {
		// Trade number: a yyyyMMddHHmmss timestamp followed directly by the game id, then xo, user
		// id, version code, IMEI and record, separated by underscores.
		String strTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		// 交易外部编号
		tradeInfo = strTime + PubUtils.getGameID(context) + "_" + xo + "_" + Payment.getUserid() + "_" + PubUtils.getVserionCode(context) + "_" +PubUtils.getImei(context)+"_"+record;
		outTradeNo = tradeInfo;
		productName = Payment.config.getAlipayProductName(price, record);
		String body = Payment.config.getAlipayProductName(price, record);
		// Float division by 100: 150 becomes total_fee "1.5" and 100 becomes "1.0".
		float money = (float)price / 100;
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";
		orderInfo += "&out_trade_no=" + "\"" + outTradeNo + "\"";
		orderInfo += "&subject=" + "\"" + productName + "\"";
		orderInfo += "&body=" + "\"" + body + "\"";
		orderInfo += "&total_fee=" + "\"" + money + "\"";
		orderInfo += "&notify_url=" + "\""
				+ Payment.config.getAlipayServerCallBackUrl() + "\"";

		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&_input_charset=\"utf-8\"";
		orderInfo += "&it_b_pay=\"30m\"";

		return orderInfo;
	}

	/**
	 * Builds the same trade number as buildOrderInfo and stores it in tradeInfo, but leaves
	 * outTradeNo unchanged.
	 */
	private String createOutTradeNo(String record) {
		String strTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		// 交易外部编号
		tradeInfo = strTime + PubUtils.getGameID(context) + "_" + xo + "_" + Payment.getUserid() + "_" + PubUtils.getVserionCode(context) + "_" +PubUtils.getImei(context)+"_"+record;
		return tradeInfo;
	}

	private static String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * Shows the Alipay SDK's version string in a short toast.
	 */
	private void showSdkVersion() {
		PayTask payTask = new PayTask(context);
		String sdkVersion = payTask.getVersion();
		Toast.makeText(context, sdkVersion, Toast.LENGTH_SHORT).show();
	}
}
