/*
 * Formats display text. Address and phone get a label prefix, or an empty string for null or empty
 * input. Distance turns metres into a 米 or 公里 string.
 */
package com.galdara.tool;

import java.util.Locale;

public class StringFormatTool {

	/**
	 * 地址显示格式：地址：xxx
	 */
	public static String addrFormat(String addr) {
		if (addr == null || addr.length() == 0) {
			return "";
		}
		return "地址：" + addr;
	}

	/**
	 * 电话显示格式：电话：xxx
	 */
	public static String telFormat(String tel) {
		if (tel == null || tel.length() == 0) {
			return "";
		}
		return "电话：" + tel;
	}

	/**
	 * 距离显示格式：不足1000米显示"850米"，否则显示"1.2公里"（保留一位小数）
	 */
	public static String distanceFormat(String distance) {
		// Non-numeric input throws NumberFormatException. Examples: "999" gives "999米", and "1234"
		// gives 1.234, shown as "1.2公里".
		int meter = Integer.parseInt(distance.trim());
		if (meter < 1000) {
			return meter + "米";
		}
		return String.format(Locale.CHINA, "%.1f公里", meter / 1000.0);
	}
}
