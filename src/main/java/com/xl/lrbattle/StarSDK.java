/*
 * Bridges a Unity game to a channel SDK picked at run time. getInstance reads the application
 * meta-data "Star_PlatformType" and loads the subclass com.xl.lrbattle.<type>.StarSDK_<type>,
 * which overrides the protected On...Handler hooks. Each public final entry point logs, stores its
 * input in shared state (payInfo, extendInfo, logintype, the flags) and posts the matching hook to
 * the UI thread of currentActivity. Hooks report back through the Send... methods, which build
 * JSON and pass it to UnityPlayer.UnitySendMessage on ObserverGameObject. currentActivity must be
 * assigned before getInstance, and init must finish before login, pay, getSkuDetails or
 * submitExtendData take effect.
 */
package com.xl.lrbattle;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.ixvinia.advertising.TrxqAdvertising;
import com.ixvinia.analytics.TrxqAnalytics;
import com.unity3d.player.UnityPlayer;
import com.xl.activity.UnityPlayerActivity;
import com.xl.data.StarExtendDataInfo;
import com.xl.data.StarPayInfo;
import com.xl.data.StarSDKLoginType;
import com.xl.module.retClient.BindInfoVo;
import com.xl.module.retClient.model.Api4Client;
import com.xl.module.retClient.model.CodeStar;
import com.xl.module.retClient.model.msg.CanLogoutMsg;
import com.xl.module.retClient.sendMsg.ISendMsgVo;
import com.xl.module.retClient.sendMsg.SendMsgVo;
import com.xl.util.Func;
import com.xl.utils.GameInterFace;
import com.xl.utils.ReqTask;
import com.xl.utils.StarUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StarSDK implements ISDK 
{	
	/**
	 * Unity object that receives every callback; init replaces it with the "ObserverGameObject"
	 * key of its JSON when that key is present.
	 */
	public static String ObserverGameObject = "DragonStarSDK";  //监听对象
	
	/**
	 * Created lazily by getInstance and left null while the platform class cannot be loaded.
	 */
	private static StarSDK _instance = null;
	
	/**
	 * Every UI post, meta-data read and Unity type check goes through this activity.
	 */
	public static Activity currentActivity = null;
	
	
	/**
	 * These codes travel to Unity as the "code" field of each callback.
	 */
	public static final String LOGIN_WITHOUT_SDK = "-2"; //无sdk登陆
	public static final String LOGIN_DIALOG = "-4"; //登陆选择框
	
	public static final String OK = "0";
	public static final String FAIL = "-1";
	public static final String CANCEL = "-3";
	
	
	/**
	 * mIsInit is set by SendInitMessage(OK), mIsLogin by SendLoginMessage and SendLogoutMessage,
	 * and mCallLogin marks a login request still waiting for init or for the SDK's answer.
	 */
	protected boolean mIsInit = false;
	protected boolean mIsLogin = false;
	protected boolean mCallLogin = false;
	
	/**
	 * Run by InitSuccess after the init callback is sent; mAwake then stays true so later code can
	 * tell init already happened.
	 */
	protected List<AwakeListener> mAwakeListeners = new ArrayList<AwakeListener>();
	protected boolean mAwake = false;
	
	/**
	 * Overwritten from JSON by pay and submitExtendData; hooks and the analytics call read the
	 * latest values.
	 */
	public StarPayInfo payInfo = new StarPayInfo();
	public StarExtendDataInfo extendInfo = new StarExtendDataInfo();
	
	/**
	 * Example: meta "Star_PlatformType" = "abc" loads com.xl.lrbattle.abc.StarSDK_abc through its
	 * no-argument constructor.
	 */
	public static StarSDK getInstance()
	{
		if(_instance == null)
		{
			String platformType = StarUtils.getObjectFromApplicationMetaData(StarSDK.currentActivity, "Star_PlatformType").toString();
			
			Class<?> c = null;
			try 
			{
				c = Class.forName("com.xl.lrbattle." + platformType + "." + "StarSDK_" + platformType);
				// Failures are only printed, so _instance stays null and the next call repeats the
				// lookup.
				_instance = (StarSDK)c.newInstance();
			}
			catch (InstantiationException e)
			{
				e.printStackTrace();
			}
			catch (IllegalAccessException e) 
			{
				e.printStackTrace();
			}
			catch (ClassNotFoundException e)
			{
				e.printStackTrace();
			}
			
		}
		
		return _instance;
	}

	/**
	 * Replaced in init by meta "Star_IP"; NotifyURL and SDKURL stay null until init builds them
	 * from it.
	 */
	public static  String IP = "203.0.113.10";
	
	public static  String NotifyURL = null;
	
	public static  String SDKURL = null;
	
	public static  String GameName = "";
	
	public boolean isInit()
	{
		return mIsInit;
	}
	
	public boolean isLogin()
	{
		return mIsLogin;
	}
	public boolean CallLogin()
	{
		return mCallLogin;
	}
	
	/**
	 * Listeners added after InitSuccess has run are not called unless init runs again, so check
	 * awake() first.
	 */
	public void addAwakeListener(AwakeListener listener)
	{
		mAwakeListeners.add(listener);
	}
	
	/**
	 * Removes only the first entry identical (==) to listener; the break stops the for-each right
	 * after the list changes.
	 */
	public void removeAwakeListener(AwakeListener listener)
	{
		for(AwakeListener l : mAwakeListeners)
		{
			if(l == listener)
			{
				mAwakeListeners.remove(l);
				break;
			}
		}
	}
	
	
	public boolean awake()
	{
		return mAwake;
	}
	
	/**
	 * Parse or meta-data errors are printed and the UI step is still posted, so Unity gets the
	 * init callback with whatever values were set by then.
	 */
	@Override
	public final void init(String jsonInitInfo)
	{
		log("init",jsonInitInfo);
		try
		{
			JSONObject json = new JSONObject(jsonInitInfo);
			
			Context contex = currentActivity.getApplicationContext();
			
			IP = StarUtils.getMeta(contex, "Star_IP");
			
			NotifyURL = "http://" + IP + "/auth/sdk/";
			
			SDKURL ="http://" + IP + "/auth/amfphp/Services/Star.php";
			
			ObserverGameObject = json.optString("ObserverGameObject", ObserverGameObject);
			GameName = StarUtils.getGameName(contex);
		}
		catch(Exception e) 
		{	
			e.printStackTrace();
		}
		StarSDK.currentActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				// A second init skips the subclass setup but still calls endInit, which resends
				// the init callback and reruns the awake listeners. Since this runs on the UI
				// thread, a login replayed from SendInitMessage runs at once, before endInit.
				if(!mIsInit)
				{
					OnInitHandler();
				}
				StarSDK.this.endInit();
			}
		});
	}
	
	/**
	 * Subclasses can override this to delay or change the init callback; the default sends it
	 * immediately.
	 */
	protected void endInit()
	{
		InitSuccess();
	}
	@Override
	public final void login()
	{
		log("login");
		login(StarSDKLoginType.LoginType_None);
	}
	protected String logintype = "";
	@Override
	public final void login(final String type)
	{
		log("login",type);
		// The type and mCallLogin are stored before the init check, so a call made too early is
		// replayed by SendInitMessage with this type.
		logintype = type;
		mCallLogin = true;
		
		if(!mIsInit)
			return;
		
		StarSDK.currentActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				OnLoginHandlerByType(type);
			}
		});
	}
	
	@Override
	public final void logout()
	{
		log("logout");
		// Unlike login, logout and the float-view calls do not wait for init.
		StarSDK.currentActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				OnLogoutHandler();
			}
		});
	}
	
	@Override
	public final void getSkuDetails(final String skuDetails)
	{
		log("getSkuDetails",skuDetails);
		// Ignored before init and not queued, unlike login.
		if(!mIsInit)
			return;
		
		StarSDK.currentActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				// Example: "a,b" reaches the hook as ["a", "b"].
				OnGetSkuDetailsHandler(skuDetails.split(","));
			}
		});
	}
	
	@Override
	public final void pay(final String jsonPayInfo)
	{
		log("pay",jsonPayInfo);
		if(!mIsInit)
			return;
		try 
		{
			// If parsing fails the hook still runs with payInfo from the previous call.
			JSONObject obj = new JSONObject(jsonPayInfo);
			payInfo.SetData(obj);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		StarSDK.currentActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				OnPayHandler();
			}
		});
	}
	
	@Override
	public final void showFloatView()
	{
		log("showFloatView");
		StarSDK.currentActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				OnShowFloatViewHandler();
			}
		});
	}
	
	@Override
	public final void hideFloatView()
	{
		log("hideFloatView");
		StarSDK.currentActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				OnHideFloatViewHandler();
			}
		});
	}
	
	@Override
	public final void submitExtendData(final String extendData)
	{
		log("submitExtendData",extendData);
		if(!mIsInit)
			return;
		
		try 
		{
			JSONObject obj = new JSONObject(extendData);
			
			extendInfo.SetData(obj);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		StarSDK.currentActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				// Both modules receive extendInfo before the subclass hook; analytics also gets
				// the last payInfo.
				TrxqAdvertising.SubmitExtendData(StarSDK.this.extendInfo);
				TrxqAnalytics.SubmitExtendData(StarSDK.this.extendInfo,StarSDK.this.payInfo);
				OnSubmitExtendDataHandler();
			}
		});
		
	}
	
	@Override
	public final void showExitDialog()
	{
		log("showExitDialog");
		StarSDK.currentActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				OnShowExitDialogHandler();
			}
		});
	}
	
	public final void checkOrderSuccess()
	{
		log("checkOrderSuccess");
		StarSDK.currentActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				OnCheckOrderSuccessHandler();
			}
		});
	}
	
	/**
	 * The hook runs on the UI thread; the default forwards type and obj to both modules.
	 */
	public final void excuteOther(final String type,final String obj)
	{
		log("excuteOther",type + "," + obj);		
		StarSDK.currentActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				OnExcuteOtherHandler(type,obj);
			}
		});
	}
	
	/**
	 * Runs on the caller's thread; only CanLogout is answered and any other api yields null.
	 */
	public SendMsgVo excuteDataGet(Api4Client api, String data)
	{
			switch (api)
			{
			case CanLogout:
					return canLogout();
			}
			return null;
	}
	
	/**
	 * Returns synchronously on the caller's thread, unlike the posted entry points.
	 */
	public final String getSDKData(final String key,final String value)
	{	
		log("getSDKData",key + "," + value);
		return OnGetSDKDataHandler(key,value);
	}
	
	public final String getChannelId()
	{
		String channelId = OnGetChannelIdHandler();
		log("getChannelId",channelId);
		return channelId;
	}
	
	public final String getSubChannelId()
	{
		String channelId = OnGetSubChannelIdHandler();
		log("getSubChannelId",channelId);
		return channelId;
	}
	
	public SendMsgVo canLogout()
	{
		log("canLogout");
		SendMsgVo sendMsgVo = new SendMsgVo();
		sendMsgVo.setApi(Api4Client.CanLogout);
		sendMsgVo.setCode(CodeStar.Success);
		CanLogoutMsg msg = new CanLogoutMsg();
		Object logout= StarUtils.getObjectFromApplicationMetaData(StarSDK.currentActivity, "Star_CanLogout");
		// open is 0 only when meta "Star_CanLogout" exists and reads exactly "0"; missing or any
		// other value gives 1.
		int open = (logout != null && logout.toString().equals("0"))?0:1;
		msg.setOpen(open);
		try
		{
			// On a serialization error the code stays Success and no msg is set.
			sendMsgVo.setMsg(Func.beanTojson(msg));
		} catch (Exception e)
		{
			log("canLogout err");
			e.printStackTrace();
		}
		return sendMsgVo;
	}
	
	protected boolean OnIsLoginHandler()
	{
		return mIsLogin;
	}
	
	
	//绑定账号信息
	protected BindInfoVo bindInfo()
	{
		// The default has no bindings; StarSDKUtil.bindInfo turns null into an empty "binds" list.
		return null;
	}
	//第一次显示Login界面
	protected void firstMainUI4Login()
	{
	}
	protected void bindConnect(String bind)
	{
		
	}
	
	//扩展方法
	protected void OnExcuteOtherHandler(String type,String obj)
	{
		// Analytics gets the call before advertising; an override drops both unless it calls
		// super.
		TrxqAnalytics.ExcuteOther(type,obj);
		TrxqAdvertising.ExcuteOther(type,obj);
	}
	
	protected void OnSubmitExtendDataHandler()
	{
	}
	
	//订单成功
	protected void OnCheckOrderSuccessHandler()
	{
	}
	
	//退出
	protected void OnShowExitDialogHandler()
	{
		// Any click the dialog reports through this listener ends the game via finishGame.
		StarUtils.ShowExitDialog(StarSDK.currentActivity, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				finishGame();
			}
		});
	}
	
	//渠道id
	protected String OnGetChannelIdHandler()
	{
		// Read from the application meta-data "Star_ChannelId".
		return StarUtils.getObjectFromApplicationMetaData(StarSDK.currentActivity, "Star_ChannelId").toString();
	}
	
	//子渠道id
	protected String OnGetSubChannelIdHandler()
	{
		return StarUtils.getObjectFromApplicationMetaData(StarSDK.currentActivity, "Star_SubChannelId").toString();
	} 
	
	//Service获取值
	protected String OnGetSDKDataHandler(String key, String value)
	{
		return "";
	}
	
	
	
	protected void OnGetSkuDetailsHandler(String[] strings)
	{
		// Default reports OK with null details, logged as "null".
		SendSkuDetailsMessage(StarSDK.OK, null);
	}
	
	protected void OnInitHandler()
	{
		// The default finishes init at once; a subclass that waits for its own SDK must call
		// SendInitMessage(OK), or mIsInit stays false and gated calls are ignored.
		SendInitMessage(StarSDK.OK);
	}
	
	protected void OnLoginHandlerByType(String loginType)
	{
		// LOGIN_WITHOUT_SDK is not OK, so mIsLogin becomes false and Unity receives the code with
		// msg "".
		SendLoginMessage(StarSDK.LOGIN_WITHOUT_SDK,"","","");
	}
	
	protected void OnLogoutHandler()
	{
		SendLogoutMessage(StarSDK.OK);
	}
	
	protected void OnPayHandler()
	{
	}
	
	protected void OnShowFloatViewHandler()
	{
	}
	
	protected void OnHideFloatViewHandler()
	{
		
	}
	
	//登陆版本号
	public String SdkLoginVersion()
	{
		// Sent as sdkVersion by GenOrder and InitSuccess; SdkPayVersion ends each notify URL.
		return "v1"; 
	}
	//支付版本号
	public String SdkPayVersion()
	{
		return "v1";
	}
	// ------------------------------------------------------------------------------
	
	public void GenOrder(ReqTask.Delegate delegate,String extra)
	{
		// Posts to SDKURL, so init must have built it first; the UTF-8 URL-encoded extra and the
		// fields below form the request body.
		String request = "SDK.genOrder";
		try 
		{
			Map<String, String> dataMap = new HashMap<String, String>();
			
			dataMap.put("api", request);  //请求类型
			dataMap.put("AC_ID", StarUtils.getACId(StarSDK.currentActivity)); //渠道id
			dataMap.put("extra", URLEncoder.encode(extra, "utf-8")); //额外信息
			
			dataMap.put("sdkVersion", SdkLoginVersion());
			dataMap.put("device", "Android");
			
			// 请求sdk方法
			ReqTask reqTask = new ReqTask(delegate, dataMap, SDKURL, "POST");
			reqTask.execute();
		} 
		catch (UnsupportedEncodingException e) 
		{
			// On this exception no request is made and the delegate is never called.
			e.printStackTrace();
		}
	}
	
	// ------------------------------------------------------------------------------
	
	public void InitSuccess()
	{
		JSONObject json;
		// A JSONException here also skips setting mAwake and running the listeners.
		try 
		{
			log("InitSuccess");
			json = new JSONObject();
			json.put("code", StarSDK.OK);
			json.put("acid", StarUtils.getACId(StarSDK.currentActivity));
			json.put("isShowSDKLogin", StarUtils.isShowSDKLogin(StarSDK.currentActivity));
			json.put("platformType", StarUtils.getPlatformType(StarSDK.currentActivity));	
			json.put("gameName", GameName);
			json.put("sdkVersion", SdkLoginVersion());
			log("InitSuccess",json.toString());
			// Callbacks go out only while the current activity is a UnityPlayerActivity or
			// subclass; state changes happen either way.
			if(UnityPlayerActivity.class.isAssignableFrom(StarSDK.currentActivity.getClass()))
				UnityPlayer.UnitySendMessage(ObserverGameObject, GameInterFace.STARSDK_INIT_CALLBACK, json.toString());
			mAwake = true;
			for(AwakeListener run : mAwakeListeners)
			{
				run.run();
			}
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	public void SendInitMessage(String code)
	{
		// Compared with ==, so only the OK constant itself, not an equal string built elsewhere,
		// marks init as done.
		if(code == StarSDK.OK)
		{
			mIsInit = true;
			log("SendInitMessage",mCallLogin ? "true" : "false");
			// Replays a login requested before init, with the stored logintype.
			if(this.CallLogin())
				login(logintype);
		}
	}
	
	public void SendLoginMessage(String code,String uid,String session,String msg)
	{
		SendLoginMessage(code,uid,session,msg,false);
	}
	
	public void SendLoginMessage(String code,String userId,String session,String msg,boolean bind)
	{
		log("SendLoginMessage",code + " " + userId + " " + msg);
		mIsLogin = code.equals(StarSDK.OK);
		// Cleared for any result, so a later init does not replay this login.
		mCallLogin = false;
		JSONObject json = new JSONObject();
		try
		{
			json.put("code", code);
			json.put("isBind", bind);
			// uid, sessionkey and logintype are sent only on OK; msg only on other codes and only
			// when not null.
			if(code.equals(StarSDK.OK))
			{
				json.put("uid", userId);
				json.put("sessionkey", session);
				json.put("logintype", logintype);
			}
			else
			{
				if(msg != null)
					json.put("msg", msg);
			}
			if(UnityPlayerActivity.class.isAssignableFrom(StarSDK.currentActivity.getClass()))
				UnityPlayer.UnitySendMessage(ObserverGameObject, GameInterFace.STARSDK_LOGIN_CALLBACK, json.toString());
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
	
	public void SendLogoutMessage(String code)
	{
		log("SendLogoutMessage",code);
		// Only OK clears mIsLogin, but Unity receives the callback for any code.
		if(code.equals(StarSDK.OK))
		{
		    mIsLogin = false;
		}
		
		try 
		{
			JSONObject json = new JSONObject().put("code", code);
			if(UnityPlayerActivity.class.isAssignableFrom(StarSDK.currentActivity.getClass()))
		    	UnityPlayer.UnitySendMessage(ObserverGameObject, GameInterFace.STARSDK_LOGOUT_CALLBACK, json.toString());
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses a fixed callback name and always sends an empty msg.
	 */
	public void SendAccountSwitch(String code)
	{
		log("SendAccountSwitch",code);
		try 
		{
			JSONObject json = new JSONObject();
			json.put("code", code);
			json.put("msg", "");
			if(UnityPlayerActivity.class.isAssignableFrom(StarSDK.currentActivity.getClass()))
		    	UnityPlayer.UnitySendMessage(ObserverGameObject, "StarSDKAccountSwitchCallBack", json.toString());
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	public void SendSkuDetailsMessage(String code,List<JSONObject> details)
	{
		log("SendSkuDetailsMessage",details != null ? details.toString() : "null");
		try
		{
			JSONObject json = new JSONObject();
			json.put("code", code);
			json.put("details", details);
			if(UnityPlayerActivity.class.isAssignableFrom(StarSDK.currentActivity.getClass()))
				UnityPlayer.UnitySendMessage(ObserverGameObject, GameInterFace.STARSDK_SKUDETAILS_CALLBACK, json.toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	public void SendPayMessage(String code,String msg)
	{
		log("SendPayMessage",code + "," + msg);
		try
		{
			JSONObject json = new JSONObject();
			json.put("code", code);
			
			if(msg != null)
				json.put("msg", msg);
			
			if(UnityPlayerActivity.class.isAssignableFrom(StarSDK.currentActivity.getClass()))
				UnityPlayer.UnitySendMessage(ObserverGameObject, GameInterFace.STARSDK_PAY_CALLBACK, json.toString());
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	public void SendPayCancelMessage(String code)
	{
		log("SendPayCancelMessage",code);
		try 
		{
			JSONObject json = new JSONObject().put("code", code);
			if(UnityPlayerActivity.class.isAssignableFrom(StarSDK.currentActivity.getClass()))
		    	UnityPlayer.UnitySendMessage(ObserverGameObject, GameInterFace.STARSDK_PAYCANCEL_CALLBACK, json.toString());
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	
	public void SendDoExitMessage()
	{
		log("SendDoExitMessage");
        // The exit callback carries an empty string instead of JSON.
        if(UnityPlayerActivity.class.isAssignableFrom(StarSDK.currentActivity.getClass()))
        	UnityPlayer.UnitySendMessage(ObserverGameObject, GameInterFace.STARSDK_DOEXIT_CALLBACK, "");
	} 
	
	public void SendCheckOrderMessage(String code)
	{
		SendCheckOrderMessage(code,null);
	}
	
	public void SendCheckOrderMessage(String code,String msg)
	{
		log("SendCheckOrderMessage","code:" + code + ",msg:" + msg);
		try 
		{
			JSONObject json = new JSONObject().put("code", code);
			if(msg != null)
				json.put("msg", msg);
			if(UnityPlayerActivity.class.isAssignableFrom(StarSDK.currentActivity.getClass()))
		    	UnityPlayer.UnitySendMessage(ObserverGameObject, GameInterFace.STARSDK_CHECKORDER_CALLBACK, json.toString());
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	
	public void SendMessage(String func , String message)
	{
		log("SendMessage",func + "," + message);
		if(UnityPlayerActivity.class.isAssignableFrom(StarSDK.currentActivity.getClass()))
			UnityPlayer.UnitySendMessage(ObserverGameObject, func, message);
	}
	
	/**
	 * Both message kinds go to "StarSDKCallBacks" as the JSON from toJobj.
	 */
	public void SendMessage(SendMsgVo msg)
	{
		SendMessage("StarSDKCallBacks",msg.toJobj().toString());
	}
	
	public void SendMessage(ISendMsgVo msg)
	{
		SendMessage("StarSDKCallBacks",msg.toJobj().toString());
	}
	
	// ------------------------------------------------------------------------------
	
	public String getNotifyURL(String orderId)
	{
		return NotifyURL + StarUtils.getPlatformType(StarSDK.currentActivity) 
				     + "/" + StarUtils.getACId(StarSDK.currentActivity) + "/" + orderId + "/" + SdkPayVersion();
	}
	
	public void finishGame()
	{
        // Reports "Type_Quit" to analytics with no pay info before leaving.
        StarExtendDataInfo data = new StarExtendDataInfo();
        data.type = "Type_Quit";
        TrxqAnalytics.SubmitExtendData(data, null);
        
        // The Handler binds to the calling thread's Looper, so call this from a thread that has
        // one, such as the UI thread.
        Handler mHandler = new Handler();
        // After 1000 ms the activity is finished if still set and the process exits with status 0.
        mHandler.postDelayed(new Runnable()
        {
               @Override
               public void run()
               {
            		   if(StarSDK.currentActivity != null)
            			   StarSDK.currentActivity.finish();
            		   System.exit(0);
               }
        }, 1000);
	}
	
	/**
	 * Callback run by InitSuccess after the init message is sent.
	 */
	public static interface AwakeListener
	{
		public void run();
	}
	// ------------------------------------------------------------------------------
	private void log(String str)
	{
		Func.log("StarSDK." + str);
	}
	
	private void log(String str,String arg)
	{
		Func.log("StarSDK." + str,arg);
	}
}
