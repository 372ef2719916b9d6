/*
 * Adapts the game's StarSDK bridge to the OneSDK channel. Requests from the game side (login,
 * logout, SKU lookup, pay, exit, channel ids, extra commands) become OneSDK function calls, most
 * guarded by isSupportFunction. OneSDK answers arrive through the single onCallBack entry, which
 * routes numeric codes to handlers that reply with StarSDK Send* messages, mostly using "0" for
 * success, "-1" for failure and "-3" for cancel. Initialization completes only after both the
 * StarSDK side and OneSDK have reported in, in either order. Role data kept in the inherited
 * payInfo is filled by Adjust commands and reused for pay and extendInfoSubmit calls, and paid
 * orders are confirmed against a server with a bounded retry.
 */
package com.xl.lrbattle.one;

import android.os.Handler;

import com.baidu.mgame.onesdk.OneSDK;
import com.baidu.mgame.onesdk.callbacks.OneSDKListener;
import com.xl.data.StarSDKLoginType;
import com.xl.lrbattle.StarSDK;
import com.xl.lrbattle.one.ad.AdHandle;
import com.xl.module.rangers.Rangers;
import com.xl.module.rangers.enums.RangerType;
import com.xl.module.retClient.model.Api4Client;
import com.xl.module.retClient.model.CodeStar;
import com.xl.module.retClient.model.excuteType.ExcTypeSuppleOrderVo;
import com.xl.module.retClient.model.excuteType.ExcuteType;
import com.xl.module.retClient.model.msg.CanLogoutMsg;
import com.xl.module.retClient.sendMsg.SendMsgVo;
import com.xl.util.Func;
import com.xl.utils.ReqTask;
import com.xl.utils.StarUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StarSDK_one extends StarSDK implements OneSDKListener {
    /**
     * Set by endInit; together with _initEndOneSdk it gates InitSuccess, so the success message
     * goes out only once both sides are ready.
     */
    private boolean _initEnd = false;//StarSDK的初始化已结束

    /**
     * Set only on OneSDK code 1; after a failed init (code 2) it stays false, so InitSuccess is
     * not reached unless a later code 1 arrives, and the game receives "-1" instead.
     */
    private boolean _initEndOneSdk = false;//onesdk初始化成功

    @Override
    public void onCallBack(int i, String s) {
        log("onCallBack", "code:" + i + ",msg:" + s);
        // Single dispatch point for OneSDK callbacks: codes are grouped by range (1–2 init, 11–13
        // login, 21–23 logout, selected codes from 31 to 44 pay, 45–46 product details, 81–83
        // account switch, 91 exit), and any unlisted code is only logged.
        switch (i) {

            //初始化结果
            case 1:// 初始化成功
                onSdkCbInitSuccess();
                break;
            case 2: // 初始化失败
                onSdkCbInitFail();
                break;


            //登陆
            case 11://登录成功
            case 12://登录失败
            case 13://取消登录
                onSdkCbLogin(i,s);
                break;

            //登出结果
            case 21://登出成功
            case 22://登出失败
            case 23://取消登出
                onSdkCbLogout(i,s);
                break;

            //切换账号
            case 81://切换账号成功
            case 82://切换账号失败
            case 83://取消切换账号
                onAccountSwitch(i,s);
                break;

            //获取商品详情
            case 45://获取商品详情成功
            case 46://获取商品详情失败
                onProductDetail(i,s);
                break;

            //退出游戏
            case 91://退出游戏
                // Code 91 means OneSDK's own exit flow finished, so the game is told to exit
                // directly.
                SendDoExitMessage();
                break;

            //支付
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 39:
            case 42:
            case 44:
                onSdkCbPay(i,s);
                break;

            default:
                break;
        }

        return ;
    }
    @Override
    protected void endInit(){
        // Called from the StarSDK side; either this or onSdkCbInitSuccess may run last, and
        // onEndInit checks both flags each time.
        log("endInit");
        _initEnd = true;
        onEndInit();
    }
    private void onSdkCbInitSuccess(){
        log("onSdkCbInitSuccess");
        _initEndOneSdk = true;
        // currentActivity must be a UnityPlayerActivity or the cast throws; initAfterOnesdk runs
        // before onEndInit so the activity's post-OneSDK setup precedes any InitSuccess.
        UnityPlayerActivity realActivity = (UnityPlayerActivity)currentActivity;
        realActivity.initAfterOnesdk();
        onEndInit();
    }
    private void onEndInit(){
        // Example: OneSDK code 1 arrives first while _initEnd is still false, so nothing is sent;
        // later endInit sets _initEnd and this call fires InitSuccess.
        if(_initEnd && _initEndOneSdk)
        InitSuccess();
    }
    private void onSdkCbInitFail(){
        log("onSdkCbInitFail");
        // Init failure is reported as "-1" immediately, without waiting for endInit.
        StarSDK.getInstance().SendInitMessage("-1");
    }

    @Override
    protected void OnLoginHandlerByType(String loginType) {
        log("OnLoginHandlerByType",loginType);

        //从manifest的meta-data中读取登录界面配置
        Object value = StarUtils.getObjectFromApplicationMetaData(currentActivity, "Star_loginSelectUI") ;
        String loginSelectUI = value != null ? value.toString() : null;
        //如果为"0"则使用onesdk提供的页面，否则默认为"1"用unity自己的界面
        boolean useOtherLoginUI =  (loginSelectUI != null && loginSelectUI.equals("0")) ? false: true;

        if( loginType.equals(StarSDKLoginType.LoginType_None)){
            //没有指定登陆方式，打开账号选择界面
            if(useOtherLoginUI){
                // "-4" asks the Unity side to show its account-selection screen; no OneSDK call is
                // made.
                SendLoginMessage("-4",null, null,"");
            }else{
                // logintype is recorded as Others even when openLogin is unsupported, in which
                // case nothing else happens.
                logintype = StarSDKLoginType.LoginType_Others;
                if (OneSDK.getInstance().isSupportFunction("openLogin")){
                    OneSDK.getInstance().callFunction("openLogin");
                }
            }
        }else{
            if (OneSDK.getInstance().isSupportFunction("openLogin")){
                // Every explicit login type is recorded as Guest here, and the whole branch is
                // skipped when openLogin is unsupported.
                logintype = StarSDKLoginType.LoginType_Guest;

                Map<String,String> param = new HashMap<String,String>();
                //处理one渠道不同的登陆渠道
                String onesdkLoginType = "1";
                if (loginType.equals(StarSDKLoginType.LoginType_Google)) {
                    //google登陆转为游客登陆
                    onesdkLoginType = "1";
                }else if (loginType.equals(StarSDKLoginType.LoginType_Facebook)) {
                    onesdkLoginType = "2";
                }else if (loginType.equals(StarSDKLoginType.LoginType_Guest)) {
                    onesdkLoginType = "1";
                }
                param.put("loginType", onesdkLoginType);
                OneSDK.getInstance().callFunction("openLogin",param);
            }
        }
    }


    /**login  callback*/
    private void onSdkCbLogin(int code,String msg) {
        log("onSdkCbLogin","code="+ code + ",msg=" + msg);
        switch (code) {
            //登录成功
            case 11:
                try {
                    // On success msg is a JSON object; a missing "uid" or "token" throws
                    // JSONException, which is only logged, so the game then receives no login
                    // reply for this callback.
                    JSONObject loginInfo = new JSONObject(msg);
                    String loginUin = loginInfo.getString("uid");
                    String loginToken = loginInfo.getString("token");
                    StarSDK.getInstance().SendLoginMessage("0",loginUin, loginToken,"");

                } catch (JSONException e) {
                    log("onSdkCbLogin","err");
                }
                break;

            //登录失败
            case 12:
                // Failure and cancel pass the raw OneSDK message through as the last argument,
                // with null uid and token.
                StarSDK.getInstance().SendLoginMessage("-1",null, null,msg);
                break;

            //取消登录
            case 13:
                StarSDK.getInstance().SendLoginMessage("-3",null, null,msg);
                break;
            default:
                break;
        }
    }

    @Override
    protected void OnLogoutHandler(){
        log("OnLogoutHandler");
        // If logout is unsupported nothing is called and no logout message is sent back.
        if (OneSDK.getInstance().isSupportFunction("logout")){
            OneSDK.getInstance().callFunction("logout");
        }
    }

    /**登出CallBack*/
    private void onSdkCbLogout(int code,String msg) {
        log("onSdkCbLogout");
        switch (code) {
            // Logout codes map to "0", "-1" and "-3", matching the login success, failure and
            // cancel convention.
            case 21:
                SendLogoutMessage("0");
                break;
            case 22:
                SendLogoutMessage("-1");
                break;
            case 23:
                SendLogoutMessage("-3");
                break;
            default:
                break;
        }
    }
    @Override
    protected void OnGetSkuDetailsHandler(String[] productIds){
        log("OnGetSkuDetailsHandler",productIds.toString());
        // Joins ids with "|", e.g. {"gem1","gem2"} gives "gem1|gem2"; an empty array yields "",
        // which is still sent.
        String listStr = "";
        for(String productId : productIds){
            if (listStr.length() > 0)
            {
                listStr += "|";
            }
            listStr += productId;
        }

        Map<String, String> param = new HashMap<String, String>();
        param.put("productId", listStr);
        // No subscription ids are requested.
        param.put("subsProductId", "");
        if (OneSDK.getInstance().isSupportFunction("getProductDetails")) {
            OneSDK.getInstance().callFunction("getProductDetails", param);
        }
    }
    private void onProductDetail(int code, String msg) {
        log("onProductDetail","code:"+code+",msg:"+msg);
        // Only code 45 is handled; on code 46 the game receives no SKU reply.
        if(code == 45) {
            try {
                JSONArray pdArray = new JSONArray(msg);
                List<JSONObject> itemDetails = new ArrayList<JSONObject>();
                int pdArrayLength = pdArray.length();
                for (int i = 0; i < pdArrayLength; i++) {
                    JSONObject pdAData = pdArray.getJSONObject(i);
                    JSONObject jsonInfo = new JSONObject();
                    jsonInfo.put("fpid",pdAData.getString("ProductNo"));//产品编号
                    jsonInfo.put("price_info",pdAData.getString("Price"));         //包括汇率符号的价格信息
                    // MicrosPrice is in millionths of the currency unit, e.g. "4990000" becomes
                    // 4.99.
                    jsonInfo.put("price",Double.parseDouble(pdAData.getString("MicrosPrice"))/1000000);              //不包括汇率符号的真实价格
                    jsonInfo.put("currency",pdAData.getString("Currency"));          //货币编号

                    itemDetails.add(jsonInfo);
                }
                // A malformed item throws and aborts the whole loop, so either every item is sent
                // or none are.
                SendSkuDetailsMessage("0",itemDetails);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void onAccountSwitch(int code,String msg) {
        log("onAccountSwitch", "code:" + code + ",msg:" + msg);
        // Uses the same "0", "-1", "-3" result codes as login and logout; any other code sends
        // nothing.
        switch (code) {
            //切换成功
            case 81:
                SendAccountSwitch("0");
                break;

            //切换失败
            case 82:
                SendAccountSwitch("-1");
                break;

            //切换已取消
            case 83:
                SendAccountSwitch("-3");
        }
    }

    @Override
    public void OnShowExitDialogHandler() {
        log("OnShowExitDialogHandler");
        // When exitSDK is supported, the game is told to exit only later, through callback code
        // 91.
        if (OneSDK.getInstance().isSupportFunction("exitSDK")) {
            OneSDK.getInstance().callFunction("exitSDK");
        }else{
            // 当渠道无该功能时,执行游戏退出操作
            SendDoExitMessage();
        }
    }
    @Override
    protected void OnPayHandler() {
        log("OnPayHandler");

        // 服务器上报信息
        if( OneSDK.getInstance().isSupportFunction("extendInfoSubmit")){

            // Role info is submitted with type userPay before the pay call, using the values
            // updateUserVo stored from Adjust "login" and "lvup" commands.
            Map<String, String> param = new HashMap<String, String>();
            param.put("roleId",payInfo.userId);
            param.put("roleName",payInfo.userName);
            param.put("roleLevel",payInfo.userLv);
            param.put("roleCTimeroleCTime",payInfo.userCreateT);
            param.put("serverId",payInfo.userServerId);
            param.put("serverName",payInfo.userServerName);
            param.put("type","userPay");

            OneSDK.getInstance().callFunction("extendInfoSubmit", param);
        }
        if (OneSDK.getInstance().isSupportFunction("pay")) {

            HashMap<String, Object> param = new HashMap<String, Object>();
            // 订单号
            param.put("orderNo", payInfo.cporderid);

            param.put("productId", payInfo.fpid);
            // 金额以分为单位，比如1.00则为100
            BigDecimal priceInt = new BigDecimal(payInfo.price);
            // BigDecimal avoids float rounding, and intValue drops any fraction: "1.99" gives 199
            // and "1.999" also gives 199.
            param.put("money", (priceInt.multiply(new BigDecimal("100"))).intValue());
            // 充值的商品名称
            param.put("productName", payInfo.productName);
            // 商品描述
            param.put("productDesc", payInfo.productInfo);
            // 此次交易的商品次数
            param.put("count", "1");
            // 商品单位
            param.put("productUnit", "");
            // 额外信息
            param.put("extendInfo", "");

            // The outcome arrives asynchronously as one of the pay codes routed from onCallBack.
            OneSDK.getInstance().callFunction("pay", param);

        }
    }



    /**CallBack*/
    private void onSdkCbPay(int i, String s) {
        log("onSdkCbPay");

        // Codes 31 and 32 both count as paid and go to server verification; the game gets "0" only
        // after the server confirms.
        switch (i) {
            //支付成功，向服务器校验订单
            case 31:
            case 32:
                detailPayment2(s);
                break;

            //支付失败
            case 33:
            case 34:
            case 35:
            case 36:
            case 39:
                // Every failure code collapses into one "-1" with an empty message.
                SendPayMessage("-1","");
                break;

            //支付请求被取消
            case 42:
                SendPayCancelMessage("0");
                break;

            //保存订单
            case 44:
                // For code 44, s itself is posted as the transaction id without being parsed.
                SaveOrder(s);
                break;

            default:
                break;
        }
    }
    //向服务器校验订单，未成功时延时重试
    private void detailPayment2(String s){
        log("detailPayment2");
        try {
            // s must be JSON holding gameTradeNo; a parse failure is only logged and the game gets
            // no pay reply.
            JSONObject d = new JSONObject(s);
            final String orderId = d.getString("gameTradeNo");

            final HashMap<String, String> postParameters = new HashMap<String, String>();
            postParameters.put("orderid", orderId);
            // The verification endpoint is read from the application meta-data key CheckOrder_URL.
            Object value = StarUtils.getObjectFromApplicationMetaData(currentActivity, "CheckOrder_URL") ;
            String url = value.toString();
            ReqTask.Delegate payDelegate = new ReqTask.Delegate() {
                @Override
                public void execute(String d) {
                    log("payDelegate.execute","re="+d);
                    try {
                        JSONObject dd = new JSONObject(d);
                        int code = dd.getInt("code");
                        // Server code 0 confirms the order; numCheck is reset so the next order
                        // starts its count from 1.
                        if (code == 0) {
                            numCheck = 1;
                            SendPayMessage("0","pay success");
                        }else {
                            // Once numCheck reaches maxCheck, the server's msg, or "err" if it has
                            // none, is sent as a check-order failure.
                            if(numCheck >= maxCheck){
                                numCheck = 1;
                                String nsg = dd.has("msg") ? dd.getString("msg") : "err";
                                SendCheckOrderMessage("-1",nsg);
                            }else{
                                numCheck++;
                                // Delay is 1.5^min(3,numCheck) seconds truncated to whole seconds:
                                // attempt 2 waits 2 s (from 2.25), attempts 3 and later wait 3 s
                                // (from 3.375); with maxCheck at 4 there are four requests in all.
                                long delayMillis = TimeUnit.SECONDS.toMillis((long)Math.pow(1.5d, Math.min(3,numCheck)));
                                // The Handler binds to the Looper of the thread running this
                                // delegate, and the retry re-parses the original s.
                                new Handler().postDelayed(new Runnable(){
                                    @Override
                                    public void run() {
                                        detailPayment2(s);
                                    }
                                }, delayMillis);
                            }
                        }
                    } catch (JSONException e) {
                        log("payDelegate",e.toString());
                        numCheck = 1;
                        SendCheckOrderMessage("-1","err");
                    }
                }
            };
            new ReqTask(payDelegate, postParameters,  url, "POST").execute();

        } catch (JSONException e) {
            log("detailPayment2",e.toString());
        }
    }

    /**
     * Attempt counter for detailPayment2; it is 1 for the first request and is reset to 1 on
     * success, on final failure and on an unparsable response.
     */
    private int numCheck = 1;
    private int maxCheck = 4;

    @Override
    protected void OnExcuteOtherHandler(String type, String jsonValue) {
        log("OnExcuteOtherHandler","type:"+type+",jsonValue"+jsonValue);

        try {
            ExcuteType excuteType = ExcuteType.valuesOf(type);
            // Only JSONException is caught here; each type expects its own jsonValue format, and
            // only Ad, AdOld, Adjust and SuppleOrder do anything.
            switch (excuteType) {
                //广告相关
                case Ad:
                    // Ad takes a comma-separated id list, e.g. "a1,a2" becomes {"a1","a2"}; an
                    // empty string skips caching.
                    if(jsonValue.length()>0){
                        String[] idsStr = jsonValue.split(",");
                        if(AdHandle.getInstance() != null){
                            AdHandle.getInstance().caches(idsStr);
                        }
                    }
                    break;
                case AdOld:
                    // AdOld expects a JSON object and, like Ad, skips the call when AdHandle is
                    // not available.
                    JSONObject jsonObj = new JSONObject(jsonValue);
                    if(AdHandle.getInstance() != null){
                        AdHandle.getInstance().requireShow(jsonObj);
                    }
                    break;

                //Adjust
                case Adjust:
                    // The Adjust payload is {"key":..., "param":...}, where param is itself a JSON
                    // string parsed separately.
                    JSONObject adjust = new JSONObject(jsonValue);
                    String keyA = adjust.getString("key");
                    String paramA = adjust.getString("param");
                    JSONObject jsonObjA = new JSONObject(paramA);
                    // payInfo is updated first so that the following extendInfoSubmit for a
                    // "login" key already carries the new role data.
                    updateUserVo(keyA,jsonObjA);
                    Rangers.getInstance().report(keyA,jsonObjA);
                    onExtendInfoSubmit(keyA,paramA);

                    break;
                case SuppleOrder:
                    SuppleOrder(jsonValue);
                    break;

                default:
                    log("OnExcuteOtherHandler","default");
                    break;
            }
        } catch (JSONException e) {
            log("OnExcuteOtherHandler",e.getMessage());
        }
    }
    private void SuppleOrder(String jsonValue){
        try{
            if (OneSDK.getInstance().isSupportFunction("queryOrderDetail")) {
                // The id from the JSON bean is sent as orderNumber; any exception, parse errors
                // included, is logged and not rethrown.
                ExcTypeSuppleOrderVo vo = Func.jsonToBean(jsonValue,ExcTypeSuppleOrderVo.class);
                Map<String, String> param = new HashMap<String, String>();
                param.put("orderNumber", vo.getId());
                OneSDK.getInstance().callStringFunction("queryOrderDetail", param);
            }
        }catch (Exception e){
            log("SuppleOrder",e.getMessage());
        }

    }
    private void updateUserVo(String key,JSONObject jsonObj){
        try {
        // Only "login" and "lvup" change payInfo; numeric fields are read as ints and stored as
        // strings, and a missing field stops the update partway, leaving earlier fields already
        // changed.
        if(key.equals("login")){
            payInfo.userId = jsonObj.getString("uid");
            payInfo.userName = jsonObj.getString("name");
            payInfo.userLv = String.valueOf(jsonObj.getInt("lv"));
            payInfo.userCreateT = String.valueOf(jsonObj.getInt("timeCreate"));
            payInfo.userServerId = String.valueOf(jsonObj.getInt("serverId"));
            payInfo.userServerName = jsonObj.getString("serverName");

        }else if(key.equals("lvup")){
            payInfo.userLv = String.valueOf(jsonObj.getInt("lv"));
        }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void SaveOrder(String s){
        final HashMap<String, String> postParameters = new HashMap<String, String>();
        postParameters.put("uid", payInfo.userId);
        postParameters.put("transactionid", s);
        // The delegate ignores the response, and nothing about the save is reported to the game.
        ReqTask.Delegate payDelegate = new ReqTask.Delegate() {
            @Override
            public void execute(String d) {}
        };
        Object value = StarUtils.getObjectFromApplicationMetaData(currentActivity, "PayOrderSave_URL") ;
        String url = value.toString();
        new ReqTask(payDelegate, postParameters,  url, "POST").execute();
    }
    private void onExtendInfoSubmit(String key,String jsonValue){
        // Only Pay, CreateRole, Lvup, Login and Logout produce a submission; other keys, or a
        // channel without extendInfoSubmit, do nothing.
        RangerType rangerType = RangerType.valuesOf(key);
        if (OneSDK.getInstance().isSupportFunction("extendInfoSubmit"))
        {
            if (rangerType == RangerType.Pay || rangerType == RangerType.CreateRole
                    || rangerType == RangerType.Lvup || rangerType == RangerType.Login
                    || rangerType == RangerType.Logout){
                Map<String, Object> param = new HashMap<String, Object>();
                param.put("roleId", payInfo.userId);
                param.put("roleName", payInfo.userName);
                try {
                    // Falls back to level 1 when userLv does not parse as an integer, e.g. when it
                    // is null or empty.
                    param.put("roleLevel", Integer.parseInt(payInfo.userLv));
                }
                catch(Exception err)
                {
                    param.put("roleLevel",1);
                }
                param.put("roleCTimeroleCTime", payInfo.userCreateT);
                param.put("serverId", payInfo.userServerId);
                param.put("serverName", payInfo.userServerName);

                String type = "";
                // Ranger types map to OneSDK event names; Login becomes enterServer and Logout
                // becomes exitServer.
                switch (rangerType){
                    case Pay:
                        type = "userPay";
                        break;
                    case CreateRole:
                        type = "createRole";
                        break;
                    case Lvup:
                        type = "levelUp";
                        break;
                    case Login:
                        type = "enterServer";
                        break;
                    case Logout:
                        type = "exitServer";
                        break;
                    default:
                        type = "";
                        break;
                }
                param.put("type",type);

                OneSDK.getInstance().callFunction("extendInfoSubmit", param);
            }
        }

    }

    @Override
    public SendMsgVo canLogout(){
        SendMsgVo sendMsgVo = new SendMsgVo();
        sendMsgVo.setApi(Api4Client.CanLogout);
        sendMsgVo.setCode(CodeStar.Success);

        CanLogoutMsg canLogoutMsg = new CanLogoutMsg();
        // open is 1 when the channel supports either logout or switchAccount, else 0; a
        // serialization failure still returns the Success vo, only without a msg.
        canLogoutMsg.setOpen((OneSDK.getInstance().isSupportFunction("logout") || OneSDK.getInstance().isSupportFunction("switchAccount")) ? 1 : 0);

        try {
            sendMsgVo.setMsg(Func.beanTojson(canLogoutMsg));
        } catch (Exception e) {
            log("canLogout err");
            e.printStackTrace();
        }

        return sendMsgVo;
    }

    @Override
    protected String OnGetChannelIdHandler() {
        String channelId = "";
        if (OneSDK.getInstance().isSupportFunction("getSdkChannel")) {
            // Both channel getters return "" when the channel lacks the function.
            channelId = OneSDK.getInstance().callStringFunction("getSdkChannel");
        }
        return channelId;
    }
    @Override
    protected String OnGetSubChannelIdHandler() {
        String channelId = "";
        if (OneSDK.getInstance().isSupportFunction("getSubSdkChannel")) {
            channelId = OneSDK.getInstance().callStringFunction("getSubSdkChannel");
        }
        return channelId;
    }

    private void log(String mathod){
        // Prefixes each log tag with the class name so output from this bridge can be filtered.
        Func.log("StarSDK_one."+mathod);
    }
    private void log(String mathod,String context){
        Func.log("StarSDK_one."+mathod,context);
    }
    @Override
    public String SdkPayVersion(){
        // Fixed pay-flow version string reported to the caller.
        return "v1";
    }

}
