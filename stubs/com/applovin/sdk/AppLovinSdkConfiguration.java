// Stand-in for the AppLovin SDK (ad service, not rebuilt).
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
