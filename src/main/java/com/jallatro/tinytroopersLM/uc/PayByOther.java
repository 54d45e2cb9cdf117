/*
 * Wraps the UC game SDK for a Unity game. Creating the instance runs ucSdkInit, which registers a
 * logout listener and initialises the SDK in landscape; success there chains into ucSdkLogin. A
 * successful login stores the session ID, tells Unity to go to the next scene and shows the float
 * button. The static pay sends a PaymentInfo and relays the result to the Unity "PaySDK" object as
 * a pipe-separated string. The static maActivity is replaced on each getInstance call, and pay,
 * ucSdkExit and every SDK call use it, so getInstance must run first.
 */
package com.jallatro.tinytroopersLM.uc;

import android.app.Activity;
import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.unity3d.player.UnityPlayer;
import com.jallatro.pay.util.PubUtils;

public class PayByOther {
	
	public static boolean debugMode = false;

	 // ids issued by the UC game platform
	 private int cpId = 0;
	 private int gameId = 0;
	 private int serverId = 0;

	 /**
	  * bLogin blocks overlapping login requests; isLoginSuc records whether a login has succeeded,
	  * and decides whether code -600 re-enables login in Unity.
	  */
	 boolean bLogin = false;
	 boolean isLoginSuc = false;
	 
	static Activity maActivity;
	private static PayByOther instance;
	
	public static PayByOther getInstance(Activity activity)
	{
		maActivity = activity;
		if(instance == null)
		{
			instance = new PayByOther();
		}
		return instance;
	}
	
    public PayByOther() {
    	ucSdkInit();
    }
	
	public static void pay(final Activity act, final String strProductId,int fPrice)
	{    
		System.out.println("uc pay");
		// The CP order ID is the game ID, app ID, version code and current milliseconds joined by
		// underscores; it is echoed back to Unity in the result.
		final String cp_orderId = PubUtils.getGameID(act)+"_"+PubUtils.getAppID(act)+"_"+PubUtils.getVserionCode(act)+"_"+System.currentTimeMillis(); 
		String custom= PubUtils.getAppID(act)+"_"+PubUtils.getVserionCode(act)+"_"+strProductId+"_"+PubUtils.getImei(act);

		PaymentInfo payInfo = new PaymentInfo(); 
		
		payInfo.setCustomInfo(custom);
		payInfo.setAmount(fPrice); 
		payInfo.setTransactionNumCP(cp_orderId);
		
		try { 
			UCGameSDK.defaultSDK().pay(maActivity, payInfo, new UCCallbackListener() {

				public final void callback(int code, Object msg) {
					// With product "p1" and order ID X, success sends "0|SUCCESS|X|p1" and code
					// -500 sends "-2|Failed|X|p1"; other codes send nothing.
					if(code == 0 && msg != null) 
					{
						OrderInfo orderInfo = (OrderInfo)msg;
						System.out.print(orderInfo.getOrderId()+","+orderInfo.getOrderAmount()+","+orderInfo.getPayWay()+","+orderInfo.getPayWayName());
						UnityPlayer.UnitySendMessage("PaySDK", "onPayResult", "0"+"|SUCCESS|"+cp_orderId+"|"+strProductId);
					}
					if(code == -500) 
					{    
						
						UnityPlayer.UnitySendMessage("PaySDK", "onPayResult", "-2"+"|Failed|"+cp_orderId+"|"+strProductId);
					}
				}
			});
		} 
		catch (UCCallbackListenerNullException e) 
		{ 
			
		}
	}
	private void ucSdkCreateFloatButton()
	{
		try
		{ 
			UCGameSDK.defaultSDK().createFloatButton(maActivity,  
					new UCCallbackListener()
					{
			@Override
			public void callback(int code, Object msg) { 
				String data = (String) msg; 
				Log.d("SelectServerActivity`floatButton Callback", "statusCode == "+code + "  data == " + data);

			}
		});
	} 
		catch (UCCallbackListenerNullException e)
		{
			e.printStackTrace();
		} 
		catch (UCFloatButtonCreateException e)
		{
			e.printStackTrace();
		}
	}
	private void ucSdkDestoryFloatButton()
	{
		UCGameSDK.defaultSDK().destoryFloatButton(maActivity);
	}
	
	public static void ucSdkExit()
	{
		UCGameSDK.defaultSDK().exitSDK(maActivity, new UCCallbackListener() 
		{ 
			@Override
			public final void callback(int code, Object msg) {  
				// This test holds only when code is -702, and only then does the game exit.
				if(-703 != code && -702 == code) {
					
					System.out.println("uc退出");
					UnityPlayerNativeActivity.s_Activity.doExit();
				}  
			}
		});
	}
	
	private void ucSdkLogout()
	{
		try 
		{
			UCGameSDK.defaultSDK().logout();
			isLoginSuc = false;
		} 
		catch (UCCallbackListenerNullException e) 
		{
		}
	}
	
	private void ucSdkShowFloatButton()
	{
		try
		{ 
			UCGameSDK.defaultSDK().showFloatButton(maActivity, 100.0d, 50.0d,true); 
		} 
		catch (UCCallbackListenerNullException e) 
		{
			e.printStackTrace();
		}
	}
	
	public void ucSdkInit()
	{
		
		try {
			UCGameSDK.defaultSDK().setLogoutNotifyListener(new UCCallbackListener() {

				@Override
				public void callback(int code, Object msg) {
					String data = (String) msg;
					Log.e("UCGameSDK", "游戏接收到用户退出通知。"+data+code);
					// Codes -10 and -11 re-run init or login; code 0 also removes the float button
					// and clears the login flag before logging in again.
					if(code == -10) {
						ucSdkInit();
					}
					if(code == -11) {
						ucSdkLogin();
					}
					if(code == 0) {
						
						ucSdkDestoryFloatButton();
						isLoginSuc = false;
						ucSdkLogin();
					}
					if(code == -2) {
						ucSdkLogout();
					}
				}
			});
		} catch (UCCallbackListenerNullException e1) {
		}
		
		try {


			 GameParamInfo gpi = new GameParamInfo();
			 gpi.setCpId(cpId);
			 gpi.setGameId(gameId);
			 gpi.setServerId(serverId);
			 // These ids default to 0 unless set elsewhere, and are passed into the SDK's game
			 // parameters unchanged.
			 gpi.setFeatureSwitch(new FeatureSwitch(true, false));


			UCGameSDK.defaultSDK().setOrientation(UCOrientation.LANDSCAPE);
			UCGameSDK.defaultSDK().setLoginUISwitch(UCLoginFaceType.USE_WIDGET);

		UCGameSDK.defaultSDK().initSDK(maActivity, UCLogLevel.DEBUG , debugMode, gpi, new UCCallbackListener() {

			@Override
			public void callback(int code, Object msg) {

				String data = (String) msg;

				Log.e("UCGameSDK", "UCGameSDK初始化接口返回数据 msg:" + data +",code:" + code +",debug:" + debugMode + '\n');

				// Only code 0 continues to login; any other init result is just logged.
				switch (code) {
				case 0:  
					ucSdkLogin();
					break;
				}
			}
		});
		} 
		catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	} 
	
	public void ucSdkLogin()
	{
		if(!bLogin)
		{
			try { 
				// Set before the request so repeat calls return at once. Only code 0, code -10,
				// and code -600 when not yet logged in clear the flag again.
				bLogin = true;
				UCGameSDK.defaultSDK().login(maActivity, new UCCallbackListener() { 
					@Override
					public void callback(int code, Object msg) { 
						String data = (String) msg;
						Log.e("UCGameSDK", "UCGameSdk登录接口返回数据:" + "code=" + code + ",msg=" + data );
						if(code == 0 ) {
							// The session ID is stored in a static field on
							// UnityPlayerNativeActivity for other code to read.
							UnityPlayerNativeActivity.ucSid = UCGameSDK.defaultSDK().getSid();
							UnityPlayerNativeActivity.s_Activity.sendMessageToU3d("PaySDK", "GotoNextScene",data);
							Log.i("CLLL", UCGameSDK.defaultSDK().getSid());
							ucSdkCreateFloatButton();
							ucSdkShowFloatButton();
							isLoginSuc = true;
							bLogin = false;
						}
						if(code == -10) {
							ucSdkInit();
							bLogin = false;
						}
						if(code == -600) {
							if(!isLoginSuc)
							{
								 bLogin = false;
								 UnityPlayerNativeActivity.s_Activity.sendMessageToU3d("PaySDK", "EnableToLogin",""); 
							}
						}
					}
				});
			} 
			catch (UCCallbackListenerNullException e) {
				e.printStackTrace();
			}
		}
	}
}
