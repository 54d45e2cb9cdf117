/*
 * Starts a payment through IpaynowPlugin and reports its outcome. The pay method records the
 * purchase, builds an order ID and calls goToPay, which fills the shared PreSignMessageUtil and,
 * if a network is connected, posts the pre-sign string to the sign service on a GetMessage task;
 * if no network is connected, it offers to open wireless settings instead. GetMessage joins the
 * pre-sign string with the server reply and passes it to IpaynowPlugin.pay. The result arrives in
 * onActivityResult, which maps respCode to a status for the PayCallback. The static act,
 * progressDialog and preSignStr are shared with the static task, so goToPay must set them before
 * the task runs.
 */
package com.jallatro.pay.weixin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.utils.MerchantTools;
import com.ipaynow.plugin.utils.PreSignMessageUtil;
import com.jallatro.pay.PayBase;
import com.jallatro.pay.PayCallback;
import com.jallatro.pay.Payment;
import com.jallatro.pay.util.PubUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class IPayNowWeiXin extends PayBase{

	/**
	 * Purchase details are stored per call to pay; the singleton keeps only the latest, so
	 * onActivityResult reports against the most recent pay call.
	 */
	int payNumber;
	int payRMB;
	String payCodeType;
	String payXo;
	private String buyType = "weixin";
	
	
	PayCallback payCallback;
	public static IPayNowWeiXin instance;
	static Activity act = null;
	private String pName;
	private PreSignMessageUtil preSign = new PreSignMessageUtil();
	String orderID;
	/**
	 * Replaces the static activity on every call, but builds the instance only once, so
	 * prePayMessage runs once with the first activity passed in.
	 */
	public static IPayNowWeiXin getInstance(Activity activity, Payment payment)
	{
		act = activity;
		if(instance == null )
		{
			instance = new IPayNowWeiXin(activity,payment);
		}
		return instance;
	}
	public IPayNowWeiXin(Activity activity, Payment payment) {
		super(activity, payment);
		prePayMessage();
	}
	@Override
	public void pay(int payNumber,int payRMB,String payCodeType,String payXo,String buyType,PayCallback payCallback) {
		this.payCallback = payCallback;
		this.payNumber = payNumber;
		this.payRMB = payRMB;
		this.payCodeType = payCodeType;
		this.payXo = payXo;
		super.pay(this.payNumber,payRMB,payCodeType,payXo,buyType,this.payCallback);
		
		pName = Payment.config.getWeiXinProductName(this.payRMB, this.payCodeType);
		
		SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss",Locale.CHINA);
		String timestamp = fmt.format(new Date());
		// The order ID is the app ID, an underscore and a 14-digit yyyyMMddHHmmss timestamp; it is
		// kept in orderID so the result callback can report it.
		orderID = PubUtils.getAppID(act) + "_" + timestamp;
		preSign.mhtOrderNo = orderID;
		// The amount is passed as text, e.g. payRMB 6 becomes "6", which goToPay writes into
		// mhtOrderAmt.
		goToPay("13", pName, payRMB+"");
	}
	
	/**
	 * Sets the defaults once at construction; goToPay later overwrites the order name, amount and
	 * reserved fields, while the start time stays the construction time.
	 */
	private void prePayMessage() {
		preSign.appId="YOUR_IPAYNOW_APP_ID";
		preSign.mhtOrderName="支付样例-手机版";
		preSign.mhtOrderType="01";
		preSign.mhtCurrencyType="156";
		preSign.mhtOrderAmt="10";
		preSign.mhtOrderDetail="蓝鲸微信支付";
		preSign.mhtOrderTimeOut = "3600";
		SimpleDateFormat fmt = new SimpleDateFormat(
				"yyyyMMddHHmmss", Locale.CHINA);
		String timestamp = fmt.format(new Date());
		preSign.mhtOrderStartTime = timestamp;
		preSign.notifyUrl = "http://203.0.113.10/aoy_nowpay_weixin/MchNotify.jsp";
		preSign.mhtCharset = "UTF-8";
		           
		// Replaced in goToPay before any request is sent, so this value never reaches the server
		// on its own.
		preSign.mhtReserved =payXo + "_" + PubUtils.getVserionCode(act) + "_" + PubUtils.getGameID(act)+ "_" + Payment.getUserid() + "_"+ PubUtils.getImei(act) + "_"+ System.currentTimeMillis();
	}
	
	private void goToPay(String payChannelType, String mhtOrderName, String mhtOrderAmt) {

		ConnectivityManager cManager = (ConnectivityManager) act
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		// A null NetworkInfo means there is no active network, so it takes the same branch as a
		// disconnected one.
		if (info != null && info.isConnected()) {
			// The dialog is kept in a static field because the static GetMessage task must dismiss
			// it when the reply comes back.
			progressDialog = new ProgressDialog(act);
			progressDialog.setTitle("进度提示");
			progressDialog.setMessage("支付安全环境扫描");
			progressDialog.setCancelable(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.show();
			preSign.payChannelType = payChannelType;
			preSign.mhtOrderName = mhtOrderName;
			preSign.mhtOrderAmt = mhtOrderAmt;
			preSign.mhtReserved = payXo + "_" + PubUtils.getVserionCode(act)
					+ "_" + PubUtils.getGameID(act) + "_" + Payment.getUserid()
					+ "_" + PubUtils.getImei(act) + "_" + payCodeType;
			// Stored statically so doInBackground can prefix the server reply with the exact
			// string that was signed.
			preSignStr = preSign.generatePreSignMessage();
			(new GetMessage()).execute("paydata="
					+ MerchantTools.urlEncode(preSignStr));

		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(act);
			builder.setTitle("网络状态");
			builder.setMessage("没有可用网络,是否进入设置面板");
			builder.setPositiveButton("是",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							intent.setClassName("com.android.settings",
									"com.android.settings.WirelessSettings");
							act.startActivity(intent);
						}
					});
			builder.setNegativeButton("否",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Toast.makeText(act, "联网失败", Toast.LENGTH_SHORT)
									.show();
						}
					});
			builder.create().show();
		}
	}
	
	/**
	 * Built once when the class loads, from the server URL that PubUtils returns at that time.
	 */
	private final static String GETORDERMESSAGE_URL = PubUtils.getServerUrl() + "/aoy_nowpay_weixin/SignService.jsp";
	static ProgressDialog progressDialog = null;
	static String preSignStr = null;

	/**
	 * doInBackground runs the HTTP post off the UI thread; onPostExecute runs on the UI thread,
	 * where the dialog is dismissed and the plugin is launched.
	 */
	public static class GetMessage extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = HttpUtil.post(GETORDERMESSAGE_URL, params[0]);
			// The plugin input is the pre-sign string, then "&", then the server reply.
			result = preSignStr + "&" + result;
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			IpaynowPlugin.pay(act, result);
		}

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null Intent reports nothing, so the callback is never called in that case.
		if (data != null) {
			Bundle bundle = data.getExtras();
			String respCode = bundle.getString("respCode");
			String respMsg = bundle.getString("respMsg");

			// respCode "00" gives callback status 0 and report code 2; "02" gives status 1 and
			// report -2; "01" gives status 2 and report -1. Any other code reports nothing.
			if (respCode.equals("00")) {
				payCallback.payResult(payNumber, 0, "支付成功", orderID,buyType);
				PubUtils.Send(context, payCodeType, 2, payRMB, PubUtils.getImei(context), "支付成功", pName, orderID, buyType);
			}

			if (respCode.equals("02")) {
				payCallback.payResult(payNumber, 1, "支付取消", orderID,buyType);
				PubUtils.Send(context, payCodeType, -2, payRMB, PubUtils.getImei(context), "支付成功", pName, orderID, buyType);
			}
			if (respCode.equals("01")) {
				payCallback.payResult(payNumber, 2, "支付失败："+respMsg, orderID,buyType);
				PubUtils.Send(context, payCodeType, -1, payRMB, PubUtils.getImei(context), "支付成功", pName, orderID, buyType);
			}
			// "03" gives callback status 2, like "01", but sends no PubUtils report.
			if (respCode.equals("03")) {
				payCallback.payResult(payNumber, 2, "支付失败："+respMsg, orderID,buyType);
			}
		}
	}
}
