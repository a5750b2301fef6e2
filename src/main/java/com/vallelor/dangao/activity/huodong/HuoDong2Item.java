package com.vallelor.dangao.activity.huodong;

/**
 * 活动页2的商品
 */
public class HuoDong2Item {
	private String img;// 图片
	private String proname;// 名称
	private String price;// 价格
	private String pcate;// 分类
	private String proid;// 商品ID

	public String getImg() {
		return img;
	}

	public String getProname() {
		return proname;
	}

	public String getPrice() {
		return price;
	}

	public String getPcate() {
		return pcate;
	}

	public String getProid() {
		return proid;
	}
}
