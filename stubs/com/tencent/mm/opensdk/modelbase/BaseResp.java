// Stand-in for the WeChat open SDK (AAR only, not rebuilt): an answer of the WeChat app, read
// from the extras of the intent it opens the app's wxapi activity with.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
    public int errCode;
    public String errStr;

    public abstract int getType();

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("wx_resp_errcode");
        errStr = bundle.getString("wx_resp_errstr");
    }
}
