/*
 * Full-screen dialog that lets the user pick a payment channel for one order. The constructor only
 * stores the order data and which channels are offered. onCreate then picks a landscape or
 * portrait layout, hides the rows of disabled channels, fills in the product name and price, and
 * wires the click handlers. The WeiXin and Alipay handlers read amount, orderId, userId and
 * callback from package-visible fields to start a payment and dismiss the dialog. The close icon
 * goes through showExitConfirm, whose quit button reports a cancellation through the same
 * callback.
 */
package com.jallatro.pay;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatro.pay.util.PubUtils;

final class PayChooseDialog extends Dialog{
	/*
	 * 支付方式选择界面
	 * 微信支付、支付宝、短信支付
	 * 
	 */
	private LinearLayout weixinButton;
	private LinearLayout alipayButton;
	private LinearLayout smsButton;
	private ImageView closeButton;
	private ImageView weixinLine;
	private ImageView alipayLine;
	private ImageView smsLine;
	private TextView productNameText;
	private TextView productPriceText;
	private Context context;
	private boolean weixinEnabled;
	private boolean alipayEnabled;
	private boolean smsEnabled;
	private String  productName;
	/**
	 * Price in hundredths; onCreate divides it by 100 to show it in 元.
	 */
	int amount;
	PayCallback callback;
	String orderId;
	String userId;
	int mode;	
	public PayChooseDialog(Context context, String userId, String orderId, String productName, int amount, boolean weixinEnabled,
			boolean alipayEnabled, boolean smsEnabled, PayCallback callback) {
		// The theme, the layouts and the views are all resolved by resource name and type through
		// PubUtils.getIdentifier, not through compiled ids.
		super(context, PubUtils.getIdentifier(context, "FullScreenDialog_new", "style"));
		this.context = context;
		this.weixinEnabled = weixinEnabled;
		this.alipayEnabled = alipayEnabled;
		this.smsEnabled = smsEnabled;
		this.productName = productName;
		this.amount = amount;
		this.callback = callback;
		this.orderId = orderId;
		this.userId = userId;
	}	
	protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layout variants must contain every id looked up below, because the views found are
        // used without null checks.
        if (PubUtils.isScreenChange(this.context))
        {
            setContentView(PubUtils.getIdentifier(this.context, "pay_choose_dialog_l", "layout"));
        }
        else
        {
            setContentView(PubUtils.getIdentifier(this.context, "pay_choose_dialog_p", "layout"));
        }
        this.weixinButton = (LinearLayout) findViewById(PubUtils.getIdentifier(this.context, "weixin_button", "id"));
        this.alipayButton = (LinearLayout) findViewById(PubUtils.getIdentifier(this.context, "alipay_button", "id"));
        this.smsButton = (LinearLayout) findViewById(PubUtils.getIdentifier(this.context, "sms_button", "id"));
        this.weixinLine = (ImageView)findViewById(PubUtils.getIdentifier(this.context, "wx_line", "id"));
        this.alipayLine = (ImageView)findViewById(PubUtils.getIdentifier(this.context, "ali_line", "id"));
        this.smsLine = (ImageView)findViewById(PubUtils.getIdentifier(this.context, "sms_line", "id"));
        
        // Each channel row and its divider line are shown or hidden together, so a disabled
        // channel leaves no stray separator.
        if(!this.weixinEnabled)
        {
        	weixinButton.setVisibility(View.GONE);
        	weixinLine.setVisibility(View.GONE);
        }
        else
        {
        	weixinButton.setVisibility(View.VISIBLE);
        	weixinLine.setVisibility(View.VISIBLE);
        }
        if(!this.alipayEnabled)
        {
        	alipayButton.setVisibility(View.GONE);
        	alipayLine.setVisibility(View.GONE);
        }
        else
        {
        	alipayButton.setVisibility(View.VISIBLE);
        	alipayLine.setVisibility(View.VISIBLE);
        }
        if(!this.smsEnabled)
        {
        	smsButton.setVisibility(View.GONE);
        	smsLine.setVisibility(View.GONE);
        }
        else
        {
        	smsButton.setVisibility(View.VISIBLE);
        	smsLine.setVisibility(View.VISIBLE);
        }
        this.closeButton = (ImageView)findViewById(PubUtils.getIdentifier(this.context, "xo_buy_close", "id"));
        this.productNameText = (TextView)findViewById(PubUtils.getIdentifier(context , "productN", "id"));
        this.productPriceText = (TextView)findViewById(PubUtils.getIdentifier(context , "productP", "id"));
        // The name and price texts are overwritten only when there is something to show; otherwise
        // the layout's own text stays.
        if(!PubUtils.isEmpty(productName))
        {
        	this.productNameText.setText("商品名称："+productName);
        }
        if(amount > 0)
        {
        	// Integer division: an amount of 150 is shown as "1 元".
        	this.productPriceText.setText("商品金额："+amount/100+" 元");
        }

        this.weixinButton.setOnClickListener(new WeiXinClickListener(this));
        
        this.alipayButton.setOnClickListener(new AlipayClickListener(this));
        
        this.closeButton.setOnClickListener(new CloseClickListener(this));
	}
	
	/**
	 * Opens an alert that cannot be cancelled, so back or an outside tap does nothing and the user
	 * must choose continue (the alert closes) or quit (cancellation is reported and both dialogs
	 * close).
	 */
	public final void showExitConfirm()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		
		builder.setTitle("提示");
		builder.setMessage("支付未完成，您确定放弃？");
		
		builder.setPositiveButton("继续支付", new ContinuePayListener(this));
		
		builder.setNegativeButton("退出支付", new ExitPayListener(this));
		
		builder.setCancelable(false);
		builder.create().show();
	}
}
