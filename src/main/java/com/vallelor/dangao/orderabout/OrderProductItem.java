package com.vallelor.dangao.orderabout;

/**
 * 下单成功页的商品行（暂无数据）
 */
public class OrderProductItem {
}
