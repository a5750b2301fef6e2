/*
 * Binds KeFuItem objects to rows of list_item_base_text, writing each item's text into the tv_abc
 * view.
 */
package com.vallelor.dangao.orderabout;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.ixnemex.dingxianhua.R;

import java.util.List;

/**
 * 客服选择框：每行一个昵称（名称由条目的toString给出）
 */
public class KefuAdapter extends ArrayAdapter<KeFuItem> {

	public KefuAdapter(Context context, List<KeFuItem> list) {
		super(context, R.layout.list_item_base_text, R.id.tv_abc, list);
	}
}
