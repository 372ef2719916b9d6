// Stand-in for the TopOn (AnyThink) ad SDK (ad service, not rebuilt).
package com.anythink.rewardvideo.api;

import com.anythink.core.api.ATAdInfo;

public interface ATRewardVideoExListener extends ATRewardVideoListener {
    void onDeeplinkCallback(ATAdInfo info, boolean isSuccess);
}
