/*
 * Adapts a list of OrderProductItem to rows of list_item_order_ok_item. The count and items come
 * straight from the list, and each row's id is its position.
 */
package com.vallelor.dangao.orderabout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixnemex.dingxianhua.R;

import java.util.List;

/**
 * 下单成功页的商品列表
 */
public class OrderProductAdapter extends BaseAdapter {
	private List<OrderProductItem> list;
	private LayoutInflater inflater;

	public OrderProductAdapter(Context context, List<OrderProductItem> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is returned unchanged, so a new row is inflated only when none is
		// offered.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_order_ok_item, null);
		}
		return convertView;
	}
}
