/*
 * Holds one province's numeric id and name. toString returns the name, so ShengAdapter shows it as
 * row text.
 */
package com.vallelor.dangao.fragment.my.two;

/**
 * 省
 */
public class ShengItem {
	private int shengid;
	private String sname;

	public int getShengid() {
		return shengid;
	}

	public String getSname() {
		return sname;
	}

	@Override
	public String toString() {
		return sname;
	}
}
