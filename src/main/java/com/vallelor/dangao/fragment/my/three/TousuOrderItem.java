package com.vallelor.dangao.fragment.my.three;

/**
 * 可投诉的订单
 */
public class TousuOrderItem {
	private String newOID;// 订单号
	private String shouhuaName;// 收货人

	public String getNewOID() {
		return newOID;
	}

	public String getShouhuaName() {
		return shouhuaName;
	}
}
