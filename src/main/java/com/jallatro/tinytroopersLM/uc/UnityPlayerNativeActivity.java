/*
 * Hosts the Unity player inside a NativeActivity, passing lifecycle, configuration, focus, key and
 * touch events on to it, and offers public entry points for payment, login, community and
 * customer-service SDK calls. Results go back into Unity through UnityPlayer.UnitySendMessage,
 * always posted on mHandler so they run on the handler's thread in post order. The static fields
 * carry state across these calls: the context, the handler, the Payment instance, the current
 * product id, the community flag and the community user id. onCreate must run initPay before
 * anything else, because mHandler and payment are created there and most later methods use them.
 */
package com.jallatro.tinytroopersLM.uc;

import android.app.Activity;
import android.app.NativeActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCGameSDK;

import com.AutoThink.sdk.helper.Auto_PhoneHelper;
import com.AutoThink.sdk.helper.Auto_WindowHelper;
import com.AutoThink.sdk.sdk_interface.AUTOTHINK;
import com.AutoThink.sdk.sdk_interface.AUTOTHINK_CALLBACK;
import com.AutoThink.sdk.sdk_interface.AUTOTHINK_LOGINBEAN;
import com.AutoThink.sdk.utils.AUTODEBUG;
import com.tendcloud.tenddata.TalkingDataGA;
import com.unity3d.player.UnityPlayer;
import com.jallatro.client.MessageManager;
import com.jallatro.pay.Payment;
import com.jallatro.pay.util.CheckMd5;
import com.jallatro.pay.util.PubUtils;
import com.jallatro.pay.util.update.UpdateGame;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state is static, so it is shared by every instance; s_Activity always points at the most
 * recently created one.
 */
public class UnityPlayerNativeActivity extends NativeActivity {

	/**
	 * Set by initPay and used for toasts, payments, community calls and version lookups; it stays
	 * null until initPay runs.
	 */
	static Activity mContext = null;
	public static UnityPlayerNativeActivity s_Activity = null;
	static int payNumber = 0;
	static Payment payment;

	/**
	 * Time of the last exit accepted by showExit, which uses it to ignore repeat calls within 2000
	 * ms.
	 */
	public static long iseixtTime;
	public static String ucSid ="";
	static String m_ProductID = "";
	/**
	 * 0 means open and -1 means closed; ShowCommunity opens only on exactly 0, while
	 * GetCommunityState treats any value but -1 as open.
	 */
	public static int isOpenCommunity=0;//控制社区
	/**
	 * App ids for which InitCommunityState closes the community, matched by exact string
	 * comparison with getAppid().
	 */
	public static String[] communityClose={"9287"};
	/**
	 * Filled from the exparam2 field of the community login reply or by setUserIDFromAutoThink,
	 * and returned by getUserIDFromAutoThink.
	 */
	static String msgUserID="";
	protected UnityPlayer mUnityPlayer; // don't change the name of this
										// variable; referenced from native code
	private static long payTime;
	/**
	 * Built in initPay with the no-argument Handler constructor, so it is bound to the looper of
	 * the thread calling initPay, which is the main thread when called from onCreate.
	 */
	static Handler mHandler;
	public boolean unityExit =false;
	/**
	 * Becomes true only in the community login success callback and gates setUserIDFromAutoThink.
	 */
	boolean bAoKuLogin = false;
	private Date SvrDate = new Date();

	// Setup activity layout
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before any content is added, so this
		// precedes super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		s_Activity = this;

		// Clearing the surface callback keeps the window surface away from the native-activity
		// callbacks, so rendering goes to the UnityPlayer view set as content below.
		getWindow().takeSurface(null);
		getWindow().setFormat(PixelFormat.RGBX_8888);

		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();

		// Must come first: it creates mHandler and payment, and getAppid, which the login and
		// community steps use, falls back to "1000" while payment is null.
		initPay(this, -1);
		onLoginEvent(this);

		// 初始化控制社区信息
		InitCommunityState();
		//如果社区开启执行登陆
		if(GetCommunityState())
		{
			// Runs only when InitCommunityState did not find the app id in communityClose.
			CommunityLogin();
		}

		PayByOther.getInstance(this);
		CsManager.getInstance(this); // 初始化第三方客服系统
	}
    @Override  
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
        try {
			// The floating button is shown again at 100,50 after each configuration change; a
			// missing-listener exception is printed and ignored.
			UCGameSDK.defaultSDK().showFloatButton(this, 100, 50, true);
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		}  
    } 

	/**
	 * The handler's handleMessage does nothing with any message, so only posted Runnables have an
	 * effect; who is passed to Payment.getInstance unchanged, -1 from onCreate.
	 */
	public void initPay(Activity context, int who) {
		mContext = context;
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					break;
				}
			}
		};

		payment = Payment.getInstance(context, who);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		payment.onActivityResult(requestCode, resultCode, data);
	}

	// Quit Unity
	@Override
	protected void onDestroy() {
		// The player is stopped first, then the "tuichu" exit message is posted, and the float
		// button is destroyed after the framework teardown.
		mUnityPlayer.quit();
		onExitEvent();
		super.onDestroy();
		UCGameSDK.defaultSDK().destoryFloatButton(this);
	}

	// Pause Unity
	@Override
	protected void onPause() {
		super.onPause();
		mUnityPlayer.pause();
		
		//TalkingData
		TalkingDataGA.onPause(this);

	}

	// Resume Unity
	@Override
	protected void onResume() {
		// 社区界面在最上层时通知Unity社区已关闭
		if(Auto_PhoneHelper.getTopActivtyName(mContext).startsWith("com.AutoThink")){
			// Sent before Unity resumes, but sendMessageToU3d only posts, so Unity receives it
			// later on the handler thread.
			sendMessageToU3d("PaySDK","setShowCommunity","0");
		}
		super.onResume();
		mUnityPlayer.resume();
		
		//TalkingData
		TalkingDataGA.onResume(this);

	}

	// This ensures the layout will be correct.
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	// For some reason the multiple keyevent type is not supported by the ndk.
	// Force event injection by overriding dispatchKeyEvent().
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// ACTION_MULTIPLE key events are handed straight to Unity, and every other action takes
		// the normal dispatch path.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			return mUnityPlayer.injectEvent(event);
		}

		return super.dispatchKeyEvent(event);
	}

	// Pass any events not handled by (unfocused) views straight to UnityPlayer
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	/* API12 */
	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	// messageManager实现
	public int onEvent(final String event1, final String event2,
			final String event3, final String event4) {

		// The four-argument form posts on the calling thread, while the five-argument form below
		// defers to mHandler; both always return 0.
		MessageManager.getInstance().postMsg(event1, event2, event3, event4);
		return 0;
	}

	// messageManager实现
	public int onEvent(final String event1, final String event2,
			final String event3, final String event4, final String event5) {

		Log.i("CLL","---------->"+event1+"---"+event2+"---"+event3+"---"+event4+"---"+event5);
		mHandler.post(new Runnable() {

			public void run() {

				Log.i("CLL","---------->1111"+event1+"---"+event2+"---"+event3+"---"+event4+"---"+event5);
				MessageManager.getInstance().postMsg(event1, event2, event3,
						event4, event5);
			}
		});

		return 0;
	}

	public int onExitEvent() {

		MessageManager.getInstance().postMsg("tuichu", "");
		return 0;
	}

	// 统一登录
	public int onLoginEvent(Context context) {

		// The app signature digest, the parsed game id and the app id initialise MessageManager
		// before "login_1" is posted, so the payment must already exist for the real app id to be
		// used.
		CheckMd5 checkMd5 = new CheckMd5();

		String md5 = checkMd5.getSignature(context);

		MessageManager.getInstance().init(context,
				PubUtils.parseInt(PubUtils.getGameID(context)), this.getAppid(),
				md5);

		MessageManager.getInstance().postMsg("login_1", "");
		return 0;
	}

	// 获取appid
	public String getAppid() {
		String appid = "1000";
		if (payment != null) {
			appid = payment.getAppid();
		}
		return appid;
	}

	public void doExit() {
		sendMessageToU3d("PaySDK", "doExit", "");
	}

	/**
	 * Returns true only for app id "9287", and then schedules the SDK exit unless the last
	 * accepted call was under 2000 ms ago: calls at 0 ms and 1500 ms both return true, but only
	 * the first schedules an exit.
	 */
	public boolean showExit() {
		boolean exit = false;
		if (!this.getAppid().equals("9287")) {
			exit = false;
		} else {
			if (System.currentTimeMillis() - iseixtTime < 2000) {

			} else {
				iseixtTime = System.currentTimeMillis();
				mHandler.post(new Runnable() {

					public void run() {
						PayByOther.ucSdkExit();
					}
				});

			}
			exit = true;
		}
		return exit;
	}

	// 微信
	public int showPaySDKWeixin(final String userId, final String orderId,
			final String appId, final int rmb, final String productId) {
		System.out.println("rmb=" + rmb);
		try {

			// Within 5000 ms of payTime the request is refused with a toast and a cancel sent to
			// Unity.
			if ((System.currentTimeMillis() - payTime) <= 5000) {
				mHandler.post(new Runnable() {

					public void run() {
						Toast.makeText(mContext, "亲，您的操作太频繁啦~~~",
								Toast.LENGTH_SHORT).show();
						onPayCancel();
					}
				});

				return 0;
			}

			mHandler.post(new Runnable() {

				public void run() {
					// rmb is divided as an integer, so 650 becomes 6 and 99 becomes 0.
					PayByOther.pay(mContext, productId, rmb / 100);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			onPayCancel();
		}
		return 0;

	}

	// 支付宝 不可使用
	public int showPaySDK4Alipay(final String userId, final String orderId,
			final String appId, final int rmb, final String productId) {
		System.out.println("rmb=" + rmb);

		try {

			if ((System.currentTimeMillis() - payTime) <= 5000) {
				mHandler.post(new Runnable() {

					public void run() {
						Toast.makeText(mContext, "亲，您的操作太频繁啦~~~",
								Toast.LENGTH_SHORT).show();
						onPayCancel();
					}
				});

				return 0;
			}

			mHandler.post(new Runnable() {

				public void run() {
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			onPayCancel();
		}
		return 0;

	}

	// web充值
	public int showPayChooseSDK(final String userId, final String orderId,
			final String appId, final int rmb, final String productId) {
		System.out.println("rmb=" + rmb);

		try {
			if ((System.currentTimeMillis() - payTime) <= 5000) {
				mHandler.post(new Runnable() {
					public void run() {

						Toast.makeText(mContext, "亲，您的操作太频繁啦~~~",
								Toast.LENGTH_SHORT).show();

						onPayCancel();
					}
				});

				return 0;
			}

			mHandler.post(new Runnable() {

				public void run() {
					// The payment callback reports "code|msg|payOrderId|productId" to
					// PaySDK.onPayResult, for example "0|OK|A1|gold" for code 0 and message OK.
					payment.setOrder(userId, orderId, productId, rmb, (n, code, msg, payOrderId, type) -> sendMessageToU3d("PaySDK", "onPayResult", code + "|" + msg + "|" + payOrderId + "|" + productId));
					UpdateGame.getBuyType();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;

	}

	// Unity 直接支付
	public int showPaySDK(float rmb, String productId) {
		// m_ProductID is read only when onPayResult's posted Runnable runs, so it must be set
		// before that call, as here.
		m_ProductID = productId;
		onPayResult(true);
		return 0;

	}
	
	/**
	 * The int overload hops onto the handler thread and then calls the Weixin path with empty user
	 * and order ids, which posts again.
	 */
	public int showPaySDK(final int rmb, final String productId){
		mHandler.post(new Runnable() {

			public void run() {
				showPaySDKWeixin("", "", getAppid(), rmb, productId);
			}
		});
		return 0;
	}

	// 设置服务器当地时间
	public String setSvrTime(int year, int month, int day) {
		// This Date constructor counts the year from 1900 and the month from 0, so callers must
		// pass values in that form.
		SvrDate = new Date(year, month, day);
		return "";

	}

	// 向服务器发送消息
	public String sendMessageToSvr(int opcode, String content) {
		return CsManager.getInstance(this).sendMessageToSvr(
				opcode, content);

	}

	// 通知Unity中的方法
	public void sendMessageToU3d(final String objectName, final String methodName,
			final String message) {
		// Posting keeps every UnitySendMessage call on one thread and in the order requested.
		mHandler.post(new Runnable() {

			public void run() {
				Log.v("sendMessageToU3d", message);
				UnityPlayer.UnitySendMessage(objectName, methodName, message);
			}
		});

	}

	// =====================UC平台使用GameSDK===================
	// 登陆
	public String UCLogin() {
		ucSid = ""; // 清空登陆过程
		PayByOther.getInstance(this).ucSdkLogin();
		return "";
	}

	// 角色升级
	public int UcLevelUp(String roleId, String roleName, int roleLevel,
			int roleZoneId, String roleZoneName, long roleCreateTime,
			long roleLevelTime) {
		try {
			JSONObject gameRoleInfo = new JSONObject();
			gameRoleInfo.put("roleId", roleId); // 角色ID
			gameRoleInfo.put("roleName", roleName); // 角色名
			// The level is sent as a string, and the zone id and name are fixed values whatever
			// roleZoneId and roleZoneName hold; any exception is swallowed and 0 is still
			// returned.
			gameRoleInfo.put("roleLevel", "" + roleLevel); // 角色等级
			gameRoleInfo.put("zoneId", 1); // 所在区ID
			gameRoleInfo.put("zoneName", "游戏一区"); // 所在区的名称
			gameRoleInfo.put("roleCTime", roleCreateTime); // 角色创建时间
			// A zero level-change time is sent as -1.
			if (roleLevelTime == 0)
				gameRoleInfo.put("roleLevelMTime", -1); // 角色等级变化时间
			else
				gameRoleInfo.put("roleLevelMTime", roleLevelTime); // 角色等级变化时间
			UCGameSDK.defaultSDK().submitExtendData("loginGameRole",
					gameRoleInfo);
			Log.e("UCGameSDK", "提交游戏扩展数据功能调用成功");
		} catch (Exception e) {
		}
		return 0;
	}

	// =====================UC平台使用GameSDK===================
	
	
	// 反馈支付结果
	public void onPayResult(final boolean success) {
		mHandler.post(new Runnable() {

			public void run() {
				// A false result posts a Runnable that sends nothing to Unity.
				if (success) {
					UnityPlayer.UnitySendMessage("PaySDK", "onPayResult",
							"0|SUCCESS|0" + "|" + m_ProductID);
				}
			}
		});

	}

	// 返还支付取消
	public void onPayCancel() {
		mHandler.post(new Runnable() {
			public void run() {

				UnityPlayer.UnitySendMessage("PaySDK", "onPayCancel",
						m_ProductID);
			}
		});

	}

	// =====================社区Interface===================
	// 设置控制社区的参数
	public void InitCommunityState() {
		// Any match sets the flag to -1; nothing here sets it back to 0, so once closed it stays
		// closed while the static field lives.
		for (int i = 0; i < communityClose.length; i++) {
			try {
				if (this.getAppid().equals(communityClose[i])) {
					isOpenCommunity = -1;
				}
			} catch (Exception e) {

			}
		}
	}

	public boolean GetCommunityState() {
		boolean bOpen = false;
		if (isOpenCommunity != -1) {
			bOpen = true;
		}
		return bOpen;
	}

	public boolean GetExitState(String param) {
		return unityExit;
	}

	public void CommunityLogin() {
		AUTOTHINK_CALLBACK mAuto_CALLBACK = new AUTOTHINK_CALLBACK() {

			/**
			 * 登录成功，从返回信息中取出exparam2作为用户id
			 */
			@Override
			public void onLoginAUTOTHINKSucceed(String loginInfo) {

				try {
					// If parsing fails, msgUserID keeps its old value, yet the login is still
					// marked successful below.
					JSONObject jsonObject = new JSONObject(loginInfo);
					msgUserID = jsonObject.getString("exparam2");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				Log.i("CLL","---->2"+msgUserID);
				bAoKuLogin =true;
			}

			/**
			 * 登出或登录失败
			 */
			@Override
			public void onLoginAUTOTHINKFail() {
				Auto_WindowHelper.outSideShowTips(
						getApplicationContext(), "登录失败");
			}

			@Override
			public void onOpenAUTOTHINKWithNoLogin() {

				Auto_WindowHelper.outSideShowTips(
						getApplicationContext(), "没有登录");
			}

			/**
			 * 更新用户信息失败
			 */
			@Override
			public void onUpdateAUTOTHINKUserInfoFail() {
				System.out.println("XYZ::updateInfoFail...............");

			}

			@Override
			public void onUpdateAUTOTHINKUserInfo(String userInfo) {

			}

			@Override
			public void onReceiveSysMessage(List messages) {

			}

			@Override
			public void onRedBGReceive(String info) {
				AUTODEBUG.w("红包", info);
			}
			

		};

		/** 注册社区回调 */
		AUTOTHINK.addCallback(this.getApplicationContext(), mAuto_CALLBACK);
		/** 这里是登录的操作 */
		String appid_allone =this.getAppid();
		// The callback is registered before login starts so the login result can reach it; the
		// version name comes from mContext, which initPay must have set.
		AUTOTHINK.loginAUTOTHINK(UnityPlayerNativeActivity.this,
				getVserionName(), appid_allone, false);
	}
	
	public void ShowCommunity() {

		mHandler.post(new Runnable() {

			public void run() {
				// Only when the community is open is it shown, and Unity is then told it is
				// visible with "1".
				if (isOpenCommunity == 0) 
				{
					AUTOTHINK.openAUTOTHINK(mContext);
					sendMessageToU3d("PaySDK","setShowCommunity","1");
					
					System.out.print("===============================================================社区登陆成功");
				} else {
					System.out.print("===============================================================官网包 关闭社区");
				}

			}
		});

	}

	// =====================社区Interface===================

	
	// ===========================连接第三方客服系统接口===========================
	public String getUserID(String userID2) {
		// The id is stored before initRequest runs, and getUserID2 returns that stored id.
		this.userID2 = userID2;
		// 初始化第三方客服请求信息
		CsManager.getInstance(this).initRequest();
		return this.userID2;
	}

	private String userID2 = null;

	public String getUserID2() {
		return userID2;
	}

	// ===========================连接第三方客服系统接口===========================

	// ===========================获取版本号和版本名===========================
	public int getVserionCode() {

		// Returns 0 if the package lookup fails, and getVserionName returns "" in that case.
		int VersionCode = 0;
		PackageManager manager = mContext.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(mContext.getPackageName(),
					0);
			VersionCode = info.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return VersionCode;

	}

	public String getVserionName() {
		PackageManager manager = mContext.getPackageManager();
		String VersionName = "";
		try {
			PackageInfo info = manager.getPackageInfo(mContext.getPackageName(),
					0);
			VersionName = info.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return VersionName;

	}

	// ===========================获取版本号和版本名===========================
	
	public String setUserIDFromAutoThink(String userID) {
		// Before a successful community login this call does nothing and msgUserID is left
		// unchanged.
		if(bAoKuLogin)
		{
			Log.i("CLL","---->3"+msgUserID);
			AUTOTHINK_LOGINBEAN param = new AUTOTHINK_LOGINBEAN();
			param.nickName = null ;// 用户昵称
			param.gender = "0" ;// 性别
			param.headUrl = null ;// 用户头像的url
			param.gamelevel = "35";// 用户游戏内等级
			param.exparams = "";// 扩展参数
			param.exparam1 = null ;// 扩展参数1
			param.exparam2 = userID;// 扩展参数2 用户id
			AUTOTHINK.updateUserInfo(mContext, param, null );
			msgUserID=userID;
		}
		
		return "";
	}
	
	
	public String getUserIDFromAutoThink() {
		// Returns "" until a login reply or setUserIDFromAutoThink supplies an id.
		Log.i("CLL","---->4"+msgUserID);
		return msgUserID;
	}

}
