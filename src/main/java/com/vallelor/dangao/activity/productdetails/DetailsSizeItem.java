package com.vallelor.dangao.activity.productdetails;

/**
 * 商品尺寸
 */
public class DetailsSizeItem {
	private String show;// 显示名称
	private String text;// 尺寸key
	private String price;// 价格

	public String getShow() {
		return show;
	}

	public String getText() {
		return text;
	}

	public String getPrice() {
		return price;
	}
}
