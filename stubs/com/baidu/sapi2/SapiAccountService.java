// Stand-in for the passport sign-in SDK's account service (com.baidu.sapi2): there is no passport
// server here, so no captcha key is ever issued and every server query ends in onFailure.
package com.baidu.sapi2;

import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.GetCaptchaResult;
import com.baidu.sapi2.result.GetUserInfoResult;

public class SapiAccountService {

    /**
     * Issued by the passport server with a login that needs a captcha; none here.
     */
    private String captchaKey;

    synchronized void clear() {
        captchaKey = null;
    }

    public synchronized String getCaptchaKey() {
        return captchaKey;
    }

    public void getCaptcha(SapiCallback<GetCaptchaResult> callback) {
        GetCaptchaResult result = new GetCaptchaResult();
        result.setResultCode(GetCaptchaResult.ERROR_CODE_NO_SERVER);
        result.setResultMsg("passport server unavailable");
        callback.onStart();
        callback.onFailure(result);
        callback.onFinish();
    }

    public void getUserInfo(GetUserInfoCallback callback, String bduss) {
        GetUserInfoResult result = new GetUserInfoResult();
        result.setResultCode(GetUserInfoResult.ERROR_CODE_NO_SERVER);
        result.setResultMsg("passport server unavailable");
        callback.onStart();
        callback.onFailure(result);
        callback.onFinish();
    }
}
