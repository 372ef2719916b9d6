package com.xl.lrbattle.google;

import org.json.JSONObject;

/**
 * A purchase as the store returned it: the purchase JSON, its signature and its token.
 */
public class GooglePayLocalData {
    public String purchaseData;
    public String signature;
    public String token;

    public void SetJsonData(JSONObject purchase) {
        if (purchase == null)
            return;
        purchaseData = purchase.toString();
        token = purchase.optString("purchaseToken");
    }
}
