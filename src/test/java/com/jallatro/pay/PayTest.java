/*
 * Drives the game's pay-choice dialog under Robolectric in landscape and checks both pay channels
 * end to end. The tests cover what is sent to the signing and report servers or handed to each
 * payment SDK, and how each SDK answer code becomes a result line passed to Unity. They also check
 * how the dialog reacts to a missing network and to being closed.
 */
package com.jallatro.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.jallatro.pay.alipay.AlipayChannel;
import com.jallatro.pay.util.PubUtils;
import com.jallatro.pay.weixin.IPayNowWeiXin;
import com.jallatro.tinytroopersLM.uc.Game;
import com.jallatro.tinytroopersLM.uc.UnityPlayerNativeActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class PayTest {

    private UnityPlayerNativeActivity activity;

    @Before
    public void launch() {
        activity = Game.launch();
        UnityPlayer.messages.clear();
        // With WeiXin answering "02" and Alipay answering "6001", both channels end in a code-1
        // result in the tests below; a test that wants success changes the answer first.
        IpaynowPlugin.setAnswer("02");
        PayTask.setAnswer("6001");
    }

    /** Opens the choose screen the way the game's scripts do: user, order, app id, fen, product. */
    private Dialog openScreen() {
        activity.showPayChooseSDK("u1", "o1", "9287", 600, "gold");
        Game.idle();
        return ShadowDialog.getLatestDialog();
    }

    private View view(Dialog dialog, String id) {
        return dialog.findViewById(PubUtils.getIdentifier(activity, id, "id"));
    }

    @Test
    public void choiceScreenOffersWeiXinAndAlipayForTheOrder() {
        Dialog dialog = openScreen();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, view(dialog, "weixin_button").getVisibility());
        assertEquals(View.VISIBLE, view(dialog, "ali_line").getVisibility());
        assertEquals(View.GONE, view(dialog, "sms_button").getVisibility());
        assertEquals(View.GONE, view(dialog, "sms_line").getVisibility());
        assertEquals("商品名称：gold", ((TextView) view(dialog, "productN")).getText().toString());
        // The amount is passed in fen, so 600 shows as 6 yuan.
        assertEquals("商品金额：6 元", ((TextView) view(dialog, "productP")).getText().toString());
        // landscape takes the _l layout, whose pay buttons stand in a row
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) view(dialog, "weixin_button").getParent()).getOrientation());
    }

    @Test
    public void weiXinSignsTheOrderOnTheServerAndReportsTheAnswer() throws Exception {
        view(openScreen(), "weixin_button").performClick();
        Game.awaitUnity("1|支付取消|");
        // Takes the first body posted to the signing service and URL-decodes what follows
        // "paydata=" (8 characters) to get the string that was signed.
        String sent = Game.server.receivedAt("/aoy_nowpay_weixin/SignService.jsp").get(0);
        String preSign = URLDecoder.decode(sent.substring(sent.indexOf("paydata=") + 8), "UTF-8");
        // The keys checked here stand in alphabetical order, the amount is still in fen (600), and
        // the order number starts with the app id "9287" and an underscore.
        assertTrue(preSign, preSign.startsWith("appId=YOUR_IPAYNOW_APP_ID&mhtCharset=UTF-8&mhtCurrencyType=156&mhtOrderAmt=600&"));
        assertTrue(preSign, preSign.contains("&mhtOrderName=gold&mhtOrderNo=9287_"));
        assertTrue(preSign, preSign.endsWith("&mhtReserved=u1_1_100_u1__o1&notifyUrl=http://203.0.113.10/aoy_nowpay_weixin/MchNotify.jsp&payChannelType=13"));
        // The plugin must receive exactly the signed string followed by the MD5 sign type and the
        // signature.
        assertTrue(IpaynowPlugin.lastMessage, IpaynowPlugin.lastMessage.startsWith(preSign + "&mhtSignType=MD5&mhtSignature="));
        Game.await(() -> !Game.server.receivedAt("/pay/report").isEmpty());
        assertTrue(Game.server.receivedAt("/pay/report").get(0).contains("&status=-2&amount=600&"));

        IpaynowPlugin.setAnswer("00");
        view(openScreen(), "weixin_button").performClick();
        Game.awaitUnity("0|支付成功|");
        // Messages were cleared in launch, so index 0 is the first run's cancel and index 1 is the
        // success, whose order number is the app id, an underscore and 14 digits.
        assertTrue(UnityPlayer.messages.get(1), UnityPlayer.messages.get(1).matches("PaySDK.onPayResult 0\\|支付成功\\|9287_\\d{14}\\|gold"));
    }

    @Test
    public void weiXinAnswerCodesMapToResults() throws Exception {
        view(openScreen(), "weixin_button").performClick();
        Game.awaitUnity("1|支付取消|");
        IPayNowWeiXin channel = IPayNowWeiXin.instance;
        // Code "01" gives result 2 with the SDK's message after the colon, and "03" does the same
        // with "unknown"; the await waits for that second result.
        channel.onActivityResult(0, 0, new Intent().putExtra("respCode", "01").putExtra("respMsg", "bad card"));
        channel.onActivityResult(0, 0, new Intent().putExtra("respCode", "03").putExtra("respMsg", "unknown"));
        Game.awaitUnity("2|支付失败：unknown|");
        assertTrue(UnityPlayer.messages.toString(), UnityPlayer.messages.get(1).contains(" 2|支付失败：bad card|"));
    }

    @Test
    public void weiXinWithoutNetworkAsksForTheSettings() {
        // With no active network, the click must open the network-status alert instead of starting
        // a payment.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        view(openScreen(), "weixin_button").performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络状态", shadowOf(alert).getTitle().toString());
    }

    @Test
    public void alipayWithThePlaceholderKeyFailsThePayment() throws Exception {
        view(openScreen(), "alipay_button").performClick();
        Game.awaitUnity("2|支付失败|");
        // Alipay gets the amount in yuan as "6.0" and a notify URL built from
        // PubUtils.getServerUrl. With the class's own RSA_PRIVATE value the signature comes out
        // empty and the result is code 2.
        assertTrue(PayTask.lastOrder, PayTask.lastOrder.contains("&total_fee=\"6.0\"&notify_url=\"" + PubUtils.getServerUrl() + "/aoy_alipay/notify\""));
        assertTrue(PayTask.lastOrder.contains("&sign=\"\"&sign_type=\"RSA\""));
    }

    @Test
    public void alipaySignsWithTheKeyAndMapsResultCodes() throws Exception {
        // A fresh 1024-bit RSA pair lets the test verify the signature. Its PKCS#8 private key,
        // Base64-encoded without line breaks, replaces the static RSA_PRIVATE by reflection.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        Field key = AlipayChannel.class.getDeclaredField("RSA_PRIVATE");
        key.setAccessible(true);
        Object placeholder = key.get(null);
        key.set(null, Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.NO_WRAP));
        try {

        view(openScreen(), "alipay_button").performClick();
        Game.awaitUnity("1|支付取消|");
        String order = PayTask.lastOrder;
        // The signed content is everything before "&sign=\"", and the signature sits between that
        // 7-character marker and the closing quote, URL-encoded over Base64.
        String content = order.substring(0, order.indexOf("&sign=\""));
        String sign = URLDecoder.decode(order.substring(order.indexOf("&sign=\"") + 7, order.indexOf("\"&sign_type")), "UTF-8");
        Signature check = Signature.getInstance("SHA1WithRSA");
        check.initVerify(keys.getPublic());
        check.update(content.getBytes("UTF-8"));
        assertTrue(check.verify(Base64.decode(sign, Base64.DEFAULT)));

        PayTask.setAnswer("9000");
        view(openScreen(), "alipay_button").performClick();
        Game.awaitUnity("0|支付成功|");
        } finally {
            // Restores the old key even when an assertion fails, so later tests see the class
            // unchanged.
            key.set(null, placeholder);
        }
    }

    @Test
    public void closingAsksFirstAndExitReportsTheCancel() {
        Dialog dialog = openScreen();
        view(dialog, "xo_buy_close").performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("支付未完成，您确定放弃？", shadowOf(confirm).getMessage().toString());
        // The positive button keeps the pay dialog open; only the negative button closes it and
        // reports code -2 with an empty order number and the product name.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());

        view(dialog, "xo_buy_close").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Game.idle();
        assertFalse(dialog.isShowing());
        assertEquals("[PaySDK.onPayResult -2|取消支付||gold]", UnityPlayer.messages.toString());
    }
}
