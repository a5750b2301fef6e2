/*
 * List adapter for cart rows that wraps the list reference given to it. Because that is
 * CarFragment's static list, edits made there appear after notifyDataSetChanged. getView reuses
 * rows through a Holder stored in each view's tag. Each row's delete, minus and plus controls
 * forward the row position to CarFragment's static methods.
 */
package com.vallelor.dangao.fragment.car;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.vallelor.dangao.fragment.home.ProductItem;
import com.ixnemex.dingxianhua.R;

import java.util.List;

/**
 * 此类作用：购物车中商品适配
 */
public class CarProductAdapter extends BaseAdapter{
//	商品
	private List<ProductItem> list;
//	图片加载
	private BitmapUtils bitmapUtils;
//	填充
	private LayoutInflater inflater;
	
	/**
	 * Kept for deleteProduct, whose confirmation dialog needs a Context.
	 */
	private Context context;
	
	public CarProductAdapter(Context context,List<ProductItem> list) {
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
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids change when items are removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ProductItem item = list.get(position);
		Holder holder = null;
		if (convertView == null) {
			// Inflated with a null root; the row is attached to the list later by the ListView.
			convertView = inflater.inflate(R.layout.list_item_car_product, null);
			holder = new Holder();
//			头像
			holder.headIv = (ImageView) convertView.findViewById(R.id.iv_car_product_head);
//			名称
			holder.nameTv = (TextView) convertView.findViewById(R.id.tv_car_product_name);
//			数量
			holder.numberTv = (TextView) convertView.findViewById(R.id.tv_car_product_number);
//			附加
			holder.fujiaTv = (TextView) convertView.findViewById(R.id.tv_car_product_fujia);
//			价格
			holder.priceTv = (TextView) convertView.findViewById(R.id.tv_car_product_price);
//			减少
			holder.delIv = (ImageView) convertView.findViewById(R.id.iv_product_del);
//			增加
			holder.addIv = (ImageView) convertView.findViewById(R.id.iv_product_add);
//			删除
			holder.deleteTv = (TextView) convertView.findViewById(R.id.tv_car_product_delete);
			
			convertView.setTag(holder);
		}else {
			// A recycled row already has its child views cached in the Holder, so no lookups are
			// repeated.
			holder = (Holder) convertView.getTag();
		}
		
//		展示数据
		bitmapUtils.display(holder.headIv, item.getLitpic());
		holder.nameTv.setText("名称：" + item.getProname());
		holder.numberTv.setText(item.getNumber() + "");
		holder.priceTv.setText(item.getPrice() + "" );
		holder.fujiaTv .setText("附加：" + item.getFujiashow());
		
		// Listeners are set again on every call because a recycled row may now show another
		// position. Each listener captures the current position, replacing the one left from the
		// row's earlier use.
		holder.deleteTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CarFragment.deleteProduct(position,context);
			}
		});
		
		holder.delIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
//				商品减少
				CarFragment.delNumber(position);
			}
		});
		holder.addIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
//				商品增加
				CarFragment.addNumber(position);
			}
		});
		return convertView;
	}
//	内部类 存放View的容器
	class Holder{
		/**
		 * Caches the row's child views so findViewById runs only when a row is first inflated.
		 */
		private ImageView headIv;
		private TextView nameTv;
		private TextView numberTv;
		private TextView fujiaTv;
		private TextView priceTv;
		private ImageView delIv;
		private ImageView addIv;
		private TextView deleteTv;
	}
}
