/*
 * Builds a cash request with action code 389 and AES encryption that carries three version
 * strings, and turns the reply into an OrderResponse. The private constructor leaves create as the
 * only entry point; create sets the codes and keeps the versions that buildRequestJson writes
 * later. parseResult puts its result in statusPair.second.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinWalletRequest extends CashRequest<OrderResponse> {
    private String pluginSdkVersion;
    private String pluginVersion;
    private String weixinVersion;

    private WeixinWalletRequest(Context context, ConfigParam<?> configParam, AccountInfo4 accountInfo) {
        super(context, configParam, accountInfo);
    }

    public static WeixinWalletRequest create(Context context, ConfigParam<?> configParam, AccountInfo4 accountInfo,
                                             String pluginSdkVersion, String pluginVersion, String weixinVersion) {
        WeixinWalletRequest request = new WeixinWalletRequest(context, configParam, accountInfo);

        request.setActCode((short) 389);
        request.setEncryptType(ENCRYPT_AES);
        request.setNotifyType(0);
        request.pluginSdkVersion = pluginSdkVersion;
        request.pluginVersion = pluginVersion;
        request.weixinVersion = weixinVersion;

        return request;
    }

    @Override
    protected JSONObject buildRequestJson(SdkCore sdkCore) throws JSONException {
        JSONObject json = super.buildRequestJson(sdkCore);
        // Base fields come first; a null version string drops its key, since JSONObject.put with
        // null removes the mapping.
        json.put("WeiXinPlugInSDKVersion", pluginSdkVersion);
        json.put("WeiXinPlugInVersion", pluginVersion);
        json.put("WeiXinVersion", weixinVersion);
        return json;
    }

    @Override
    protected boolean parseResult(SdkCore sdkCore, int resultCode, Pair2<String, OrderResponse> statusPair, JSONObject json) {
        String orderSerial = JsonUtils.getString(json, "CashOrderSerial");
        String param = JsonUtils.getString(json, "Parameter");
        String url = JsonUtils.getString(json, "UpgradeUrl");
        // A missing UpgradeVersion yields null here, so setUpgradeVersion is skipped and the value
        // stays 0.
        Number version = JsonUtils.getNumber(json, "UpgradeVersion");

        OrderResponse jumpResult = new OrderResponse();
        jumpResult.setCashOrderSerial(orderSerial);
        jumpResult.setParameter(param);
        jumpResult.setUpgradeUrl(url);
        if (version != null) {
            jumpResult.setUpgradeVersion(version.intValue());
        }
        statusPair.second = jumpResult;

        // Always true, whatever resultCode is; statusPair.second is filled even when some fields
        // are absent.
        return true;
    }
}
