/*
 * Integer result-code checks: membership in a list, where a null or empty list accepts every code,
 * and tests that treat -1 and -2 as not valid and -1 as unknown.
 */
package com.baidu.gamesdk.pay;

import java.util.List;

public class ErrorCodes {

    public static boolean isCodeInList(int code, List<Integer> codeList) {
        if (codeList == null || codeList.isEmpty()) {
            return true;
        }
        for (Integer integer : codeList) {
            if (code == integer) {
                return true;
            }
        }
        return false;
    }

    public static boolean isValidCode(int code) {
        return code != -1 && code != -2;
    }

    public static boolean isUnknownCode(int code) {
        return code == -1;
    }
}
