/*
 * Renders each HuoDong1Item section as a list row holding an optional image and a grid of its
 * products. For every row, the grid gets a new HuoDong12Adapter over the section's proarr and a
 * click listener. The listener opens a product detail screen chosen by pcate, started from the
 * adapter's context. Holder only groups the row's two views within a single call.
 */
package com.vallelor.dangao.activity.huodong;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.vallelor.dangao.activity.productdetails.ProductDetailsActivity;
import com.vallelor.dangao.activity.productdetails.ProductDetailsHuaActivity;
import com.vallelor.dangao.myview.MyGridView;
import com.ixnemex.dingxianhua.R;

import java.util.ArrayList;
import java.util.List;

public class HuoDong1Adapter extends BaseAdapter {
	/** 商品集合 */
	private List<HuoDong1Item> list;
	private ArrayList<HuoDong12Item> items;
	/** 上下文 */
	private Context context;
	private LayoutInflater inflater;
	private BitmapUtils bitmapUtils;

	/**
	 * context is kept for the nested adapters and for startActivity on grid clicks;
	 * HuoDong1Activity passes itself, so detail screens start from an activity context.
	 */
	public HuoDong1Adapter(Context context, List<HuoDong1Item> list) {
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
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HuoDong1Item item = list.get(position);
		final Holder holder;
		// 每次都重新创建视图，内嵌的GridView需要新的适配器
		convertView = inflater.inflate(R.layout.list_item_huodong1, null);
		holder = new Holder();
		holder.huodong1Iv = (ImageView) convertView
				.findViewById(R.id.iv_huodong1);
		// A null f_img hides the image with GONE, so the row leaves no room for it; otherwise the
		// image is loaded and made visible.
		if (item.getF_img() != null) {
			bitmapUtils.display(holder.huodong1Iv, item.getF_img());
			holder.huodong1Iv.setVisibility(View.VISIBLE);
		} else {
			holder.huodong1Iv.setVisibility(View.GONE);
		}

		holder.huodong1Mgv = (MyGridView) convertView
				.findViewById(R.id.mgv_huodong1);
		// Each row's grid gets a new HuoDong12Adapter bound to the section's proarr, so the number
		// of grid cells equals that list's size.
		HuoDong12Adapter adapter = new HuoDong12Adapter(context,
				item.getProarr());
		holder.huodong1Mgv.setAdapter(adapter);
		holder.huodong1Mgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This position belongs to the inner grid and shadows getView's row position,
				// while item is the captured section, so the lookup indexes that section's proarr.
				// pcate 1 opens ProductDetailsActivity, any other number opens the Hua screen, and
				// a non-numeric pcate makes parseInt throw.
				HuoDong12Item item2 = item.getProarr().get(position);
				Intent intent;
				if (Integer.parseInt(item2.getPcate()) == 1) {
					
					intent = new Intent(context,ProductDetailsActivity.class);
				} else {
					intent = new Intent(context,ProductDetailsHuaActivity.class);
				}
				intent.putExtra("proid", item2.getProid());
				context.startActivity(intent);

			}
		});

		convertView.setTag(holder);

		return convertView;
	}

	class Holder {
		private ImageView huodong1Iv;
		private MyGridView huodong1Mgv;
	}
}
