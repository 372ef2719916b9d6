// Stand-in for the passport sign-in SDK's StatEvent (com.baidu.sapi2.utils).
package com.baidu.sapi2.utils;

public enum StatEvent {
    PV_LOGIN, OP_LOGIN, OP_QUICK_USER_REG
}
