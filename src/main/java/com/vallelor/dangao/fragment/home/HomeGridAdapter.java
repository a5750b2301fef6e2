package com.vallelor.dangao.fragment.home;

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
 * 商品网格：图片、名称、价格
 */
public class HomeGridAdapter extends BaseAdapter {
	private List<ProductItem> list;
	private LayoutInflater inflater;
	private BitmapUtils bitmapUtils;

	public HomeGridAdapter(Context context, List<ProductItem> list) {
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
		ProductItem item = list.get(position);
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_home_grid, null);
			holder = new Holder();
			holder.imgIv = (ImageView) convertView.findViewById(R.id.iv_homep_img);
			holder.nameTv = (TextView) convertView.findViewById(R.id.tv_homep_name);
			holder.priceTv = (TextView) convertView.findViewById(R.id.tv_homep_price);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// 复用的格子先清掉上一个商品的图片
		holder.imgIv.setImageDrawable(null);
		bitmapUtils.display(holder.imgIv, item.getLitpic());
		holder.nameTv.setText(item.getProname());
		holder.priceTv.setText("￥" + item.getPrice());
		return convertView;
	}

	class Holder {
		private ImageView imgIv;
		private TextView nameTv, priceTv;
	}
}
