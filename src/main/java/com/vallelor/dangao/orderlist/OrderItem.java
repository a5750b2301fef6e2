/*
 * One order in a list: its number, amount, status, consignee, order time and product lines. The
 * product lines use the same OrderDetailProductItem shape as the detail screen. The fields are
 * only read, through the getters.
 */
package com.vallelor.dangao.orderlist;

import java.util.List;

/**
 * 订单
 */
public class OrderItem {
	private String newOID;// 订单号
	private String price;// 金额
	private String ozt;// 状态
	private String shouhuaName;// 收货人
	private String otime;// 下单时间
	private List<OrderDetailProductItem> detail;// 商品

	public String getNewOID() {
		return newOID;
	}

	public String getPrice() {
		return price;
	}

	public String getOzt() {
		return ozt;
	}

	public String getShouhuaName() {
		return shouhuaName;
	}

	public String getOtime() {
		return otime;
	}

	public List<OrderDetailProductItem> getDetail() {
		return detail;
	}
}
