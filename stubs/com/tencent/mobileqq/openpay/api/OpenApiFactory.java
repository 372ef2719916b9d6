// Stand-in for com.tencent.mobileqq.openpay.api.OpenApiFactory (QQ wallet open-pay SDK): checks for the QQ app; a pay is never started, so it stays unpaid.
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

public class OpenApiFactory {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    public static IOpenApi getInstance(final Context context, final String appId) {
        return new IOpenApi() {
            @Override
            public boolean isMobileQQInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean isMobileQQSupportApi(String api) {
                return isMobileQQInstalled() && "pay".equals(api);
            }

            @Override
            public boolean execApi(PayApi api) {
                // No QQ wallet to hand the order to: the call fails and nothing is paid.
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IOpenApiListener listener) {
                // No pay was made, so the answer is always "cancelled" (-1).
                BaseResponse response = new BaseResponse();
                response.retCode = -1;
                response.retMsg = "";
                listener.onOpenResponse(response);
                return true;
            }
        };
    }
}
