package com.vallelor.dangao.activity.huodong;

/**
 * 活动页1楼层中的商品
 */
public class HuoDong12Item {
	private String zimg;// 图片
	private String proname;// 名称
	private String hotword;// 热词
	private String price;// 价格
	private String pcate;// 分类
	private String proid;// 商品ID

	public String getZimg() {
		return zimg;
	}

	public String getProname() {
		return proname;
	}

	public String getHotword() {
		return hotword;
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
