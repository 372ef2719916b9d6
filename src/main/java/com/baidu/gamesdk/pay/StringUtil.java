/*
 * Trims account input. A null argument throws NullPointerException from trim.
 */
package com.baidu.gamesdk.pay;

/**
 * 输入文本处理
 */
public class StringUtil {

    /**
     * 去掉帐号输入首尾的空白
     */
    public static String normalize(String text) {
        return text.trim();
    }
}
