/*
 * Holds one city's numeric id and name. toString returns the name, so ShiAdapter shows it as row
 * text.
 */
package com.vallelor.dangao.fragment.my.two;

/**
 * 市
 */
public class ShiItem {
	private int shiid;
	private String mingcheng;

	public int getShiid() {
		return shiid;
	}

	public String getMingcheng() {
		return mingcheng;
	}

	@Override
	public String toString() {
		return mingcheng;
	}
}
