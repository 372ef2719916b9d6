// Stand-in for the WeChat open SDK (AAR only, not rebuilt): a request to the WeChat app, written
// into the extras of the intent that opens it.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt("wx_req_type", getType());
    }
}
