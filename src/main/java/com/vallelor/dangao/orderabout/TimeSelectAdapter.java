/*
 * An ArrayAdapter of time-slot strings, each shown in tv_item_select_time of
 * list_item_select_time.
 */
package com.vallelor.dangao.orderabout;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.ixnemex.dingxianhua.R;

import java.util.List;

/**
 * 配送时段选择
 */
public class TimeSelectAdapter extends ArrayAdapter<String> {

	public TimeSelectAdapter(Context context, List<String> list) {
		super(context, R.layout.list_item_select_time, R.id.tv_item_select_time, list);
	}
}
