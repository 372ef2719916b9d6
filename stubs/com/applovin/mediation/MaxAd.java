// Stand-in for AppLovin MAX (ad service, not rebuilt).
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();
}
