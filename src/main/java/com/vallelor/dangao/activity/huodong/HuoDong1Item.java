package com.vallelor.dangao.activity.huodong;

import java.util.ArrayList;

/**
 * 活动页1的一个楼层：楼层图片和商品
 */
public class HuoDong1Item {
	private String f_img;// 楼层图片
	private ArrayList<HuoDong12Item> proarr;// 楼层商品

	public String getF_img() {
		return f_img;
	}

	public ArrayList<HuoDong12Item> getProarr() {
		return proarr;
	}
}
