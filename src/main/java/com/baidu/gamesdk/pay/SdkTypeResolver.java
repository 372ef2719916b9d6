/*
 * Returns the build-time SdkConfig.SDK_TYPE and does not consult the context.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;

/**
 * 请求头SDKType的取值，-1表示不带此头。
 */
public class SdkTypeResolver {

    public static int getSdkType(Context context) {
        return SdkConfig.SDK_TYPE;
    }
}
