/*
 * Runs Baidu Passport setup when a login flow succeeds or a session starts. Both paths build a
 * SapiConfiguration from the app info held by SdkCore and hand it to SapiAccountManager.
 * Subclasses must supply onFailure. Cancellation and finish do nothing here.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;

import com.baidu.gamesdk.BDPlatformSetting;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiConfiguration;
import com.baidu.sapi2.utils.enums.Domain;

/**
 * Baidu Passport login callback.
 */
public abstract class BasePassportInit extends BaseLoginCallback {

    public BasePassportInit(Context context) {
        super(context);
    }

    @Override
    protected void onSuccess(Context context) {
        // onSuccess and onSessionStart both go through initPassport, so setup is the same either
        // way.
        initPassport(context);
    }

    protected void onSessionStart(Context context) {
        initPassport(context);
    }

    /**
     * Final and empty, so no subclass can attach work to cancellation through this method.
     */
    @Override
    public final void cancel() {
    }

    @Override
    protected abstract void onFailure(Context context, int code, String error);

    @Override
    protected void onFinish(Context context) {
    }

    protected void initPassport(Context context) {
        PassportAppInfo listener = SdkCore.getInstance().getListener();
        // With no app info in SdkCore, setup is skipped after a log line and no failure is
        // reported.
        if (listener == null) {
            Logger.info("BaiduPlatformSDK", "baidu passport init failed");
            return;
        }
        Logger.info("BaiduPlatformSDK", "baidu passport init");
        // The environment is always online. Only the debug flag follows SdkConfig.domain, and it
        // is true just for DOMAIN_DEBUG.
        SapiConfiguration config = new SapiConfiguration.Builder(context)
                .setProductLineInfo(listener.getTpl(), listener.getAppId()
                        , listener.getAppKey()).setRuntimeEnvironment(Domain.DOMAIN_ONLINE).enableQuickUser(true)
                .debug(SdkConfig.domain == BDPlatformSetting.Domain.DOMAIN_DEBUG).build();
        SapiAccountManager.getInstance().init(config);
    }
}
