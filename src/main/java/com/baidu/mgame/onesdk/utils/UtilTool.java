/*
 * Converts fen strings to yuan text; "5" becomes "0.05" after moving two places.
 */
package com.baidu.mgame.onesdk.utils;

import java.math.BigDecimal;

public class UtilTool {
	/**
	 * 分转元，保留两位小数，如 "199" -> "1.99"
	 */
	public static String fromFenToYuan(String fen) {
		return new BigDecimal(fen).movePointLeft(2).setScale(2).toPlainString();
	}
}
