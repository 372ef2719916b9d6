// Stand-in for the TopOn (AnyThink) ad SDK (ad service, not rebuilt): what a shown ad was.
package com.anythink.core.api;

public class ATAdInfo {
    private final String text;

    public ATAdInfo(String placementId, Object customData) {
        text = "{placementId:" + placementId + ", user_custom_data:" + customData + "}";
    }

    @Override
    public String toString() {
        return text;
    }
}
