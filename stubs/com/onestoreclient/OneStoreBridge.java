// Stand-in for the ONE store billing bridge (billing service, not rebuilt).
package com.onestoreclient;

import com.googleclient_v2.BaseBridge;

public class OneStoreBridge extends BaseBridge {
    private static final OneStoreBridge instance = new OneStoreBridge();

    public static OneStoreBridge getInstance() {
        return instance;
    }
}
