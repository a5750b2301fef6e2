/*
 * One product line of an order, filled by Gson from the "detail" array in OrderDetailsActivity.
 * The price and size are kept as text and the quantity as an int.
 */
package com.vallelor.dangao.orderlist;

/**
 * 订单中的商品
 */
public class OrderDetailProductItem {
	private String litpic;// 图片
	private String productName;// 名称
	private String unitPrice;// 单价
	private int quantity;// 数量
	private String productFujia;// 附加（尺寸）

	public String getLitpic() {
		return litpic;
	}

	public String getProductName() {
		return productName;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public int getQuantity() {
		return quantity;
	}

	public String getProductFujia() {
		return productFujia;
	}
}
