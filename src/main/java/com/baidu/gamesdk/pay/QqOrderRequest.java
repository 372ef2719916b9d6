/*
 * Builds a cash order request for the QQ wallet and turns a successful response into a
 * QqOrderInfo. create sets the act code and AES encryption on the CashRequest base. The base then
 * calls parseResult with the server result code, a pair to fill and the response JSON.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Requests a QQ wallet cash order and parses the response into {@link QqOrderInfo}.
 */
public class QqOrderRequest extends CashRequest<QqOrderInfo>{
  private QqOrderRequest(Context context, ConfigParam<?> item, AccountInfo4 account) {
    super(context, item, account);
  }
  public static QqOrderRequest create(Context context, ConfigParam<?> item, AccountInfo4 account) {
    QqOrderRequest req = new QqOrderRequest(context, item, account);
    req.setActCode((short)0x179);
    req.setEncryptType(ENCRYPT_AES);
    return req;
  }
  /**
   * Parses Qq order information from the response
   */
  @Override
  protected boolean parseResult(SdkCore contextHolder, int resultCode, Pair2<String, QqOrderInfo> pair, JSONObject response) {
    // With a non-zero result code nothing is parsed and pair.second stays unset, yet true is
    // returned so that the code and message pass on unchanged.
    if (resultCode != 0) {
      return true;
    }
    // The required keys are checked in this order. The first one that is missing or empty sets
    // pair.first to getAbsentMessage for that key and returns false. For example, a response
    // lacking both TokenId and Sig reports only TokenId.
    String serialNumber = JsonUtils.getString(response, "CashOrderSerial");
    if (TextUtils.isEmpty(serialNumber)) {
      pair.first = getAbsentMessage("CashOrderSerial");
      return false;
    }
    String tokenId = JsonUtils.getString(response, "TokenId");
    if (TextUtils.isEmpty(tokenId)) {
      pair.first = getAbsentMessage("TokenId");
      return false;
    }
    String appId = JsonUtils.getString(response, "AppId");
    if (TextUtils.isEmpty(appId)) {
      pair.first = getAbsentMessage("AppId");
      return false;
    }
    String nonce = JsonUtils.getString(response, "Nonce");
    if (TextUtils.isEmpty(nonce)) {
      pair.first = getAbsentMessage("Nonce");
      return false;
    }
    // PubAcc is read but not required.
    String pubAcc = JsonUtils.getString(response, "PubAcc");
    String bargainorId = JsonUtils.getString(response, "BargainorId");
    if (TextUtils.isEmpty(bargainorId)) {
      pair.first = getAbsentMessage("BargainorId");
      return false;
    }
    String sig = JsonUtils.getString(response, "Sig");
    if (TextUtils.isEmpty(sig)) {
      pair.first = getAbsentMessage("Sig");
      return false;
    }
    String sigType = JsonUtils.getString(response, "SigType");
    if (TextUtils.isEmpty(sigType)) {
      pair.first = getAbsentMessage("SigType");
      return false;
    }
    QqOrderInfo qqInfo = new QqOrderInfo();
    qqInfo.setSerialNumber(serialNumber);
    qqInfo.setAppId(appId);
    qqInfo.setTokenId(tokenId);
    qqInfo.setNonce(nonce);
    qqInfo.setPubAcc(pubAcc);
    qqInfo.setBargainorId(bargainorId);
    qqInfo.setSig(sig);
    qqInfo.setSigType(sigType);
    pair.second = qqInfo;
    return true;
  }
}
