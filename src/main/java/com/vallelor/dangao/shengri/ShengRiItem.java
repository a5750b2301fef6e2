/*
 * A summary row for a friend's birthday. After parsing, only iswarn can change, through its
 * setter, which lets the reminder be toggled.
 */
package com.vallelor.dangao.shengri;

/**
 * 好友生日
 */
public class ShengRiItem {
	private int id;
	private String name;// 姓名
	private String gdate;// 生日显示文字
	private int iswarn;// 是否提醒 0不需要 1需要

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getGdate() {
		return gdate;
	}

	public int getIswarn() {
		return iswarn;
	}

	public void setIswarn(int iswarn) {
		this.iswarn = iswarn;
	}
}
