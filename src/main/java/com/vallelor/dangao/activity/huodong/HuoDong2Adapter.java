package com.vallelor.dangao.activity.huodong;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.ixnemex.dingxianhua.R;

import java.util.List;

/**
 * 活动页2商品列表：图片、名称、价格（点击由 HuoDong2Activity 处理）
 */
public class HuoDong2Adapter extends BaseAdapter {
	/** 商品集合 */
	private List<HuoDong2Item> list;
	private LayoutInflater inflater;
	private BitmapUtils bitmapUtils;

	public HuoDong2Adapter(Context context, List<HuoDong2Item> list) {
		this.list = list;
		bitmapUtils = new BitmapUtils(context);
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
		HuoDong2Item item = list.get(position);
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_huodong2, null);
			holder = new Holder();
			holder.imgIv = (ImageView) convertView.findViewById(R.id.iv_huodong2_img);
			holder.nameTv = (TextView) convertView.findViewById(R.id.tv_huodong2_name);
			holder.priceTv = (TextView) convertView.findViewById(R.id.tv_huodong2_price);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.imgIv.setImageDrawable(null);
		bitmapUtils.display(holder.imgIv, item.getImg());
		holder.nameTv.setText(item.getProname());
		holder.priceTv.setText("￥" + item.getPrice());
		return convertView;
	}

	class Holder {
		private ImageView imgIv;
		private TextView nameTv, priceTv;
	}
}
