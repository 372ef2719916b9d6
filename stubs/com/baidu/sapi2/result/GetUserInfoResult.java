// Stand-in for the passport sign-in SDK's GetUserInfoResult (com.baidu.sapi2.result).
package com.baidu.sapi2.result;

public class GetUserInfoResult extends SapiResult {

    public String secureMobile;
}
