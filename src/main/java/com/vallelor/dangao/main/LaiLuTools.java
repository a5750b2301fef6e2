/*
 * Returns one constant source label, so every caller gets the same value.
 */
package com.vallelor.dangao.main;

/**
 * 下单和启动时上报的来路（渠道）
 */
public class LaiLuTools {
	private static final String LAILU = "android";

	public static String getLaiLu() {
		return LAILU;
	}
}
