package com.vallelor.dangao.activity.typelist;

/**
 * 分类顶部的子分类
 */
public class TypeTopItem {
	private String txt;// 名称
	private String url;// 分类地址
	private boolean click;// 是否选中（本地）

	public String getTxt() {
		return txt;
	}

	public String getUrl() {
		return url;
	}

	public boolean isClick() {
		return click;
	}

	// 筛选选项的格子里显示名称
	@Override
	public String toString() {
		return txt;
	}
}
