/*
 * Binds a list of HuoDong12Item to grid cells that show an image, a name, a hot-word text and a
 * price. Recycled cells are reused through a Holder stored as the view's tag. The list is kept as
 * passed in, so the count and positions follow it directly, and images load through a BitmapUtils
 * made for this adapter.
 */
package com.vallelor.dangao.activity.huodong;

import android.annotation.SuppressLint;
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

public class HuoDong12Adapter extends BaseAdapter {
	/** 商品集合 */
	private List<HuoDong12Item> list;
	/** 上下文 */
	private Context context;
	
	private LayoutInflater inflater;
	private BitmapUtils bitmapUtils;
	

	/**
	 * Creates its own BitmapUtils and LayoutInflater from the given context; list must not be
	 * null, because getCount reads its size.
	 */
	public HuoDong12Adapter(Context context, List<HuoDong12Item> list) {
		super();
		this.list = list;
		this.context = context;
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
		// Ids are just positions, so they do not stay with an item when the list changes.
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HuoDong12Item item12 = list.get(position);
		Holder holder;
		// A null convertView means there is no cell to recycle, so one is inflated and its four
		// child views are cached in a Holder tag; otherwise the tag from an earlier inflate is
		// reused and findViewById is skipped.
		if (convertView == null) {

			// With a null parent, the item layout's root layout params are not resolved against a
			// parent at inflate time.
			convertView = inflater.inflate(R.layout.list_item_huodong12, null);

			holder = new Holder();
			holder.imgIv = (ImageView) convertView.findViewById(R.id.iv_huodong_img);
			holder.nameTv = (TextView) convertView.findViewById(R.id.tv_huodong_name);
			holder.jieTv = (TextView) convertView.findViewById(R.id.tv_huodong_text);
			holder.priceTv = (TextView) convertView.findViewById(R.id.tv_huodong_price);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Every field is rebound on each call, recycled or not, so a reused cell never keeps the
		// previous item's image or text.
		bitmapUtils.display(holder.imgIv, item12.getZimg());
		holder.nameTv.setText(item12.getProname());
		holder.jieTv.setText(item12.getHotword());
		holder.priceTv.setText(item12.getPrice());
		return convertView;
	}
	
	class Holder{
		private ImageView imgIv;
		private TextView nameTv,jieTv,priceTv;
	}
}
