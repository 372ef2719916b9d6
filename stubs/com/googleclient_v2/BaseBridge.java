// Stand-in for the store bridge library (Play or ONE store billing, not rebuilt). It keeps the
// purchases it made until they are consumed. Billing answers unpaid: doPay cancels unless a test's
// own call to setPurchaseApproved(true) lets the next purchase through.
package com.googleclient_v2;

import android.app.Activity;

import com.xl.lrbattle.google.GooglePayLocalData;
import com.xl.lrbattle.google.PayInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class BaseBridge {
    private final List<GooglePayLocalData> purchases = new ArrayList<GooglePayLocalData>();
    private boolean approved = false;

    public interface GoogleBridge_LogincallBack {
        void Logout(String jsonValue);

        void Success(String openid, String token, String jsonValue);

        void Fail(String jsonValue);

        void Cancel();
    }

    public interface GoogleBridge_PaycallBack {
        void Success(String purchaseData, String signature);

        void Fail(String jsonValue);

        void Cancel();
    }

    public interface GoogleBridge_CheckOrdercallBack {
        void Success(boolean exist, GooglePayLocalData local, int index, int total);

        void Fail();
    }

    public interface GoogleBridge_GetSkucallBack {
        void Success(List<JSONObject> array);

        void Fail(String str);
    }

    public interface GoogleBridge_InitcallBack {
        void Success();

        void Fail();
    }

    public void setPurchaseApproved(boolean approved) {
        this.approved = approved;
    }

    /**
     * Succeeds at once here, without connecting to any store's billing service as the library
     * would.
     */
    public void onCreate(Activity activity, GoogleBridge_InitcallBack callBack) {
        callBack.Success();
    }

    public void onDestroy(Activity activity) {
    }

    public void doPay(Activity activity, PayInfo info, GoogleBridge_PaycallBack callBack) {
        if (!approved) {
            callBack.Cancel();
            return;
        }
        approved = false;
        try {
            JSONObject purchase = new JSONObject();
            purchase.put("orderId", "GPA." + UUID.randomUUID());
            purchase.put("productId", info.fpid);
            purchase.put("purchaseToken", UUID.randomUUID().toString());
            purchase.put("developerPayload", info.sign);
            purchase.put("purchaseTime", System.currentTimeMillis());
            GooglePayLocalData local = new GooglePayLocalData();
            local.SetJsonData(purchase);
            // A hash of the purchase JSON, not the store's RSA signature, so checking it against
            // the app's store key fails.
            local.signature = Integer.toHexString(local.purchaseData.hashCode());
            synchronized (purchases) {
                purchases.add(local);
            }
            callBack.Success(local.purchaseData, local.signature);
        } catch (JSONException e) {
            callBack.Fail(e.getMessage());
        }
    }

    public void doConsume(Activity activity, String token) {
        synchronized (purchases) {
            for (GooglePayLocalData p : purchases) {
                if (p.token.equals(token)) {
                    purchases.remove(p);
                    break;
                }
            }
        }
    }

    public void doCheckOrder(Activity activity, GoogleBridge_CheckOrdercallBack callBack) {
        List<GooglePayLocalData> pending;
        synchronized (purchases) {
            pending = new ArrayList<GooglePayLocalData>(purchases);
        }
        if (pending.isEmpty()) {
            callBack.Success(false, null, 0, 0);
        }
        for (int i = 0; i < pending.size(); i++) {
            callBack.Success(true, pending.get(i), i + 1, pending.size());
        }
    }

    public void doGetSku(Activity activity, List<String> skus, GoogleBridge_GetSkucallBack callBack) {
        List<JSONObject> details = new ArrayList<JSONObject>();
        try {
            for (String sku : skus) {
                // Only the id and type here; Play's SKU details also carry price, title and
                // description.
                details.add(new JSONObject().put("productId", sku).put("type", "inapp"));
            }
        } catch (JSONException e) {
            callBack.Fail(e.getMessage());
            return;
        }
        callBack.Success(details);
    }
}
