// Stand-in for com.tencent.mobileqq.openpay.data.base.BaseResponse (QQ wallet open-pay SDK): the result code and message.
package com.tencent.mobileqq.openpay.data.base;

public class BaseResponse {
    public int retCode;
    public String retMsg;
}
