package com.vallelor.dangao.activity.typelist;

/**
 * 分类网页回传的筛选条件
 */
public class TypeTopGsonItem {
	private int pcate;
	private String pkey;
	private String pkey2;
	private String pkey3;
	private String pkey4;
	private String pkey5;
	private int order;

	public int getPcate() {
		return pcate;
	}

	public String getPkey() {
		return pkey;
	}

	public String getPkey2() {
		return pkey2;
	}

	public String getPkey3() {
		return pkey3;
	}

	public String getPkey4() {
		return pkey4;
	}

	public String getPkey5() {
		return pkey5;
	}

	public int getOrder() {
		return order;
	}
}
