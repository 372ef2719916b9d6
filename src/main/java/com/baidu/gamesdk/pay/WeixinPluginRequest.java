/*
 * Builds a cash request with action code 386 and AES encryption that also sends three version
 * strings, and parses the reply into an OrderResponse. The constructor is private, so create is
 * the only way in: it sets the codes and stores the versions that buildRequestJson adds later.
 * parseResult keeps its result in statusPair.second.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinPluginRequest extends CashRequest<OrderResponse> {
    private String pluginSdkVersion;
    private String pluginVersion;
    private String weixinVersion;

    private WeixinPluginRequest(Context context, ConfigParam<?> configParam, AccountInfo4 accountInfo) {
        super(context, configParam, accountInfo);
    }

    public static WeixinPluginRequest create(Context context, ConfigParam<?> configParam, AccountInfo4 accountInfo,
                                             String pluginSdkVersion, String pluginVersion, String weixinVersion) {
        WeixinPluginRequest request = new WeixinPluginRequest(context, configParam, accountInfo);

        request.setActCode((short) 386);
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
        // Added on top of the base fields; a null version leaves its key out, because
        // JSONObject.put with a null value removes the mapping.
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
        // UpgradeVersion is applied only when a number is present, so a missing one leaves the
        // OrderResponse at 0.
        Number version = JsonUtils.getNumber(json, "UpgradeVersion");

        OrderResponse jumpResult = new OrderResponse();
        jumpResult.setCashOrderSerial(orderSerial);
        jumpResult.setParameter(param);
        jumpResult.setUpgradeUrl(url);
        if (version != null) {
            jumpResult.setUpgradeVersion(version.intValue());
        }
        statusPair.second = jumpResult;

        // Returns true for every resultCode; the parsed object is set even when fields are
        // missing.
        return true;
    }
}
