/*
 * A write-only pair of a record id and a reminder flag, set before it is sent.
 */
package com.vallelor.dangao.shengri;

/**
 * 提交的提醒设置
 */
public class TiXingItem {
	private int id;
	private int type;// 是否提醒

	public void setId(int id) {
		this.id = id;
	}

	public void setType(int type) {
		this.type = type;
	}
}
