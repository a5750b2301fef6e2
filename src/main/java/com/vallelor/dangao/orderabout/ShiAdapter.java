/*
 * Binds ShiItem objects to rows of list_item_base_text, putting each city name into the tv_abc
 * view.
 */
package com.vallelor.dangao.orderabout;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.vallelor.dangao.fragment.my.two.ShiItem;
import com.ixnemex.dingxianhua.R;

import java.util.List;

/**
 * 城市选择框：每行一个名称（名称由条目的toString给出）
 */
public class ShiAdapter extends ArrayAdapter<ShiItem> {

	public ShiAdapter(Context context, List<ShiItem> list) {
		super(context, R.layout.list_item_base_text, R.id.tv_abc, list);
	}
}
