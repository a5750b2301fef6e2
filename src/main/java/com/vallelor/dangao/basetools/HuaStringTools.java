package com.vallelor.dangao.basetools;

/**
 * 字符串校验
 */
public class HuaStringTools {

	// 手机号：1开头，第二位3-9，共11位
	public static boolean isMobileNO(String mobiles) {
		if (mobiles == null) {
			return false;
		}
		return mobiles.matches("1[3-9]\\d{9}");
	}
}
