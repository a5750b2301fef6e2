package com.vallelor.dangao.activity.productdetails;

/**
 * 鲜花详情：花材、包装、花语、适用场合
 */
public class HuaCaiDetails {
	private String hc;// 花材
	private String bz;// 包装
	private String hy;// 花语
	private String sych;// 适用场合

	public String getHc() {
		return hc;
	}

	public String getBz() {
		return bz;
	}

	public String getHy() {
		return hy;
	}

	public String getSych() {
		return sych;
	}
}
