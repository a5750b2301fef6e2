package com.vallelor.dangao.activity.typelist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallelor.dangao.myview.MyGridView;
import com.ixnemex.dingxianhua.R;

import java.util.List;

/**
 * 筛选列表：每组一个标题和一格格的选项，点选项把结果交回 TypeListSelectActivity
 */
public class TypeListSelectAdapter extends BaseAdapter {
	private TypeListSelectActivity activity;
	private List<ListSelectItem> list;
	private LayoutInflater inflater;

	public TypeListSelectAdapter(TypeListSelectActivity activity, List<ListSelectItem> list) {
		this.activity = activity;
		this.list = list;
		inflater = LayoutInflater.from(activity);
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
		final ListSelectItem item = list.get(position);
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_select, null);
			holder = new Holder();
			holder.nameTv = (TextView) convertView.findViewById(R.id.tv_type_select_name);
			holder.selectMgv = (MyGridView) convertView.findViewById(R.id.mgv_type_select);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.nameTv.setText(item.getName());
		holder.selectMgv.setAdapter(new ArrayAdapter<TypeTopItem>(activity, R.layout.list_item_select_item,
				R.id.tv_select_type_item, item.getList()));
		holder.selectMgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				activity.setSeled(item.getKey(), item.getList().get(position).getUrl());
			}
		});
		return convertView;
	}

	class Holder {
		private TextView nameTv;
		private MyGridView selectMgv;
	}
}
