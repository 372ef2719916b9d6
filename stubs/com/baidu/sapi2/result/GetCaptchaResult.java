// Stand-in for the passport sign-in SDK's GetCaptchaResult (com.baidu.sapi2.result).
package com.baidu.sapi2.result;

public class GetCaptchaResult extends SapiResult {

    public byte[] captchaImage;
}
