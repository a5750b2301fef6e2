package com.vallelor.dangao.activity.productdetails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.ixnemex.dingxianhua.R;

import java.util.List;

/**
 * 商品详情图片列表
 */
public class DetailsImgAdapter extends BaseAdapter {
	private List<String> list;
	private LayoutInflater inflater;
	private BitmapUtils bitmapUtils;

	public DetailsImgAdapter(Context context, List<String> list) {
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
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_details_img, null);
			holder = new Holder();
			holder.imgIv = (ImageView) convertView.findViewById(R.id.iv_details_det);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.imgIv.setImageDrawable(null);
		bitmapUtils.display(holder.imgIv, list.get(position));
		return convertView;
	}

	class Holder {
		private ImageView imgIv;
	}
}
