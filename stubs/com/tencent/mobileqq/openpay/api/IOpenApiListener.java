// Stand-in for com.tencent.mobileqq.openpay.api.IOpenApiListener (QQ wallet open-pay SDK): receives the wallet's answer.
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public interface IOpenApiListener {
    void onOpenResponse(BaseResponse response);
}
