/*
 * Holds one district's numeric id and name. toString returns the name, so an ArrayAdapter such as
 * QuAdapter displays the name.
 */
package com.vallelor.dangao.fragment.my.two;

/**
 * 区县
 */
public class QuItem {
	private int quid;
	private String quname;

	public int getQuid() {
		return quid;
	}

	public String getQuname() {
		return quname;
	}

	@Override
	public String toString() {
		return quname;
	}
}
