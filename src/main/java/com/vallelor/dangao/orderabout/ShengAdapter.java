/*
 * Binds ShengItem objects to rows of list_item_base_text, putting each province name into the
 * tv_abc view.
 */
package com.vallelor.dangao.orderabout;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.vallelor.dangao.fragment.my.two.ShengItem;
import com.ixnemex.dingxianhua.R;

import java.util.List;

/**
 * 省份选择框：每行一个名称（名称由条目的toString给出）
 */
public class ShengAdapter extends ArrayAdapter<ShengItem> {

	public ShengAdapter(Context context, List<ShengItem> list) {
		super(context, R.layout.list_item_base_text, R.id.tv_abc, list);
	}
}
