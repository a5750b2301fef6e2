package com.vallelor.dangao.activity.huodong;

import java.util.ArrayList;

/**
 * 活动页1：顶部图片和各楼层
 */
public class HuoDongItem1Object {
	private String banner;// 顶部图片
	private ArrayList<HuoDong1Item> pros;// 楼层

	public String getBanner() {
		return banner;
	}

	public ArrayList<HuoDong1Item> getPros() {
		return pros;
	}
}
