// Stand-in for the maker's util jar (not served): reads the application meta-data through the
// game's activity, a number as its text.
package com.xinglong.starutil;

import com.xl.lrbattle.StarSDK;
import com.xl.utils.StarUtils;

public class StarUtil {
    public static String getMeta(String key) {
        return StarUtils.getMeta(StarSDK.currentActivity, key);
    }
}
