/*
 * Grid adapter over a list of TypeTopItem that only styles each cell. It reuses cells through a
 * Holder kept in the view tag and hides the divider image at the start of each row of five. Items
 * whose isClick is true get a selected background with white text, and all others get plain black
 * text. Item ids are simply positions.
 */
package com.vallelor.dangao.activity.typelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.vallelor.dangao.fragment.home.HomeGridAdapter;
import com.ixnemex.dingxianhua.R;

import java.util.List;

public class TopTypeMgvAdapter extends BaseAdapter {
	/**
	 * Held as given, so getCount and getView see later changes to the list, such as a flipped
	 * isClick, once the grid redraws.
	 */
	private List<TypeTopItem> list;
	private LayoutInflater inflater;
	private Context context;
	private BitmapUtils bitmapUtils;
	private HomeGridAdapter gridAdapter;
	
	public TopTypeMgvAdapter(Context context, List<TypeTopItem> list) {
		this.list = list;
		this.context = context;
		bitmapUtils = new BitmapUtils(context);
		inflater = LayoutInflater.from(context);
	}
	
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		TypeTopItem item = list.get(position);
		if(convertView == null) {
			// Inflated with a null parent, so the cell is not attached here; the grid adds it
			// itself.
			convertView = inflater.inflate(R.layout.list_item_type_main_top, null);
			holder = new Holder();
			holder.nameTv = (TextView)convertView.findViewById(R.id.tv_type_top_name);
			holder.lineIv = (ImageView)convertView.findViewById(R.id.iv_type_top_line);
			convertView.setTag(holder);
		} else {
			holder = (Holder)convertView.getTag();
		}
		// Hide the divider at the start of each row of five
		if((position != 0) && ((position % 5) == 0)) {
			// Position 0 is excluded explicitly because 0 % 5 is also 0; positions 5, 10 and 15
			// hide their divider, while positions such as 1 or 6 show it.
			holder.lineIv.setVisibility(View.INVISIBLE);
		} else {
			// Both branches set visibility because a recycled cell may still carry INVISIBLE from
			// an earlier position.
			holder.lineIv.setVisibility(View.VISIBLE);
		}
		if(item.isClick()) {
			holder.nameTv.setBackground(context.getResources().getDrawable(R.drawable.top_grid_item_back));
			holder.nameTv.setTextColor(context.getResources().getColor(R.color.pure_white));
		} else {
			// Clearing the background matters for the same reason: a reused cell may keep the
			// selected drawable from a previous item.
			holder.nameTv.setBackground(null);
			holder.nameTv.setTextColor(context.getResources().getColor(R.color.pure_black));
		}
		return convertView;
	}
	
	class Holder{
		private TextView nameTv;
		private ImageView lineIv;
	}
}
