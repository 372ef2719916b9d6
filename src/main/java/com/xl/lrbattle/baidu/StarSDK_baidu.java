/*
 * Adapts the StarSDK handler hooks to BDGameSDK calls and turns the SDK's integer result codes
 * into the "0" or "-1" status strings that the base class's Send*Message methods carry. Init
 * registers two listeners, both of which can report a logout, and then reports success at once.
 * Login, pay and the float view forward to BDGameSDK. Result codes that a switch does not list are
 * dropped, so the game gets no message for them.
 */
package com.xl.lrbattle.baidu;

import com.baidu.android.common.logging.Log;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.ICallback;
import com.baidu.gamesdk.PayOrderInfo;
import com.xl.lrbattle.StarSDK;

public class StarSDK_baidu extends StarSDK {
    /**
     * Only OnShowFloatViewHandler writes this flag, so every call after the first show does
     * nothing.
     */
    private boolean showFloatView = false;

    @Override
    protected void OnInitHandler() {
        // Fires from the SDK's suspended window: code 0 sends logout "0", code -21 sends logout
        // "-1", and any other code sends nothing.
        BDGameSDK.setSuspendWindowChangeAccountListener(currentActivity, new ICallback<Void>() {

            @Override
            public void onCallback(int resultCode, String resultDesc, Void extraData) {
                Log.e("BaiduSDKUtil", "setSuspendWindowChangeAccountListener=================" + resultCode+"=="+resultDesc);
                switch (resultCode) {
                    case 0:
                        SendLogoutMessage("0");
                        break;
                    case -21:
                        SendLogoutMessage("-1");
                        break;
                    default:
                }
            }
        });

        // Only result code 0 from the session-invalid listener produces a logout message; other
        // codes are ignored.
        BDGameSDK.setSessionInvalidListener(new ICallback<Void>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Void extraData) {
                if (resultCode == 0) {
                    SendLogoutMessage("0");
                }
            }
        });

        // Success is reported right after the listeners are registered, without waiting for any
        // SDK callback.
        SendInitMessage("0");
    }

    @Override
    protected boolean OnIsLoginHandler() {
        return BDGameSDK.isLogined();
    }

    @Override
    protected void OnLoginHandlerByType(String type) {
        // The type argument is not used. On code 0 the uid and token are read back from BDGameSDK
        // through the static getters below, code -21 reports failure with no ids, and code -20
        // calls the base login() again.
        ICallback loginResponse = new ICallback<Void>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Void extraData) {

                switch (resultCode) {
                    case 0:
                        SendLoginMessage("0",getLoginUid(),getLoginAccessToken(),null);
                        break;
                    case -21:
                        SendLoginMessage("-1",null,null,null);
                        break;
                    case -20:
                        login();
                        break;
                    default:
                }
            }
        };
        BDGameSDK.login(loginResponse);
    }

    @Override
    protected void OnLogoutHandler() {
        BDGameSDK.logout();
        // Logout is reported as success right after BDGameSDK.logout() returns, with no SDK
        // callback involved.
        SendLogoutMessage("0");
    }

    @Override
    protected void OnPayHandler() {
        PayOrderInfo orderInfo = new PayOrderInfo();
        // The price string is scaled by 100 into cents, so "12.5" gives 1250. It is rounded to the
        // nearest cent, and a string that cannot be parsed throws here, before any order is built.
        Double price = Double.parseDouble(payInfo.price)*100;
        long price_cent = Math.round(price);
        System.out.println("price:" + price_cent);
        // The order serial comes from cporderid and the CP uid from openid; the third pay argument
        // is passed as null.
        orderInfo.setCooperatorOrderSerial(payInfo.cporderid);
        orderInfo.setProductName(payInfo.productName);
        orderInfo.setTotalPriceCent(price_cent);
        orderInfo.setRatio(1);
        orderInfo.setExtInfo("");
        orderInfo.setCpUid(payInfo.openid);
        BDGameSDK.pay(
                currentActivity,
                orderInfo,
                null,
                new ICallback<PayOrderInfo>() {
                    @Override
                    public void onCallback(int resultCode, String resultDesc, PayOrderInfo extraData) {
                        // Code 0 reports success with resultDesc, -30 reports a cancel, -31
                        // reports failure with resultDesc, and other codes send nothing.
                        switch (resultCode) {
                            case 0:
                                SendPayMessage("0",resultDesc);
                                break;
                            case -30:
                                SendPayCancelMessage("0");
                                break;
                            case -31:
                                SendPayMessage("-1",resultDesc);
                                break;
                            default:
                        }
                    }
                });

    }

    @Override
    protected void OnShowFloatViewHandler() {
        if (!showFloatView) {
            BDGameSDK.showFloatView(currentActivity);
            showFloatView = true;
        }
    }

    /**
     * Static wrappers so the login callback can read the current uid and token from the SDK.
     */
    public static String getLoginUid() {
        return BDGameSDK.getLoginUid();
    }

    public static String getLoginAccessToken() { return BDGameSDK.getLoginAccessToken(); }

    /**
     * Hiding is a no-op here, and showFloatView is left as it is.
     */
    @Override
    protected void OnHideFloatViewHandler() {
    }
}
