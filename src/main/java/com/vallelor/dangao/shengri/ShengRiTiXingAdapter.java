/*
 * Feeds a list of people with an SMS-reminder check mark for each. Each row shows the name and a
 * checked or unchecked image chosen from the item's iswarn value. Tapping the row's ll_check_all
 * area calls changeCheck(position) on the context, so the adapter must be built with a
 * ShengRiActivity. The adapter never changes iswarn itself; the image updates only when getView
 * runs again for that row.
 */
package com.vallelor.dangao.shengri;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.ixnemex.dingxianhua.R;

import java.util.List;

/**
 * 生日短信提醒适配器
 */
public class ShengRiTiXingAdapter extends BaseAdapter{
	private BitmapUtils bitmapUtils;
	private LayoutInflater inflater;
	private Context context;
	private List<ShengRiItem> list;
	/**
	 * The context must be a ShengRiActivity, because the row click listener casts it to that type.
	 */
	public ShengRiTiXingAdapter(Context context,List<ShengRiItem> list){
		this.list=list;
		this.context=context;
		bitmapUtils=new BitmapUtils(context);
		inflater=LayoutInflater.from(context);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		
		// Read before the view is prepared so that new and recycled rows use the same item.
		ShengRiItem item=list.get(position);
		if(convertView==null){
			//加载布局
			convertView=inflater.inflate(R.layout.list_item_shengri_duanxin, null);
			//得到holder
			holder=new Holder();
			holder.checkIv=(ImageView) convertView.findViewById(R.id.iv_sheng_check);
			holder.nameTv=(TextView) convertView.findViewById(R.id.tv_sheng_cname);
			holder.checkAll=(LinearLayout) convertView.findViewById(R.id.ll_check_all);
			//初始化item
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		
		//是否选中
		if(item.getIswarn()==1){//0不需要  1需要
			holder.checkIv.setImageResource(R.drawable.sheng_check_ok);
		}else{
			holder.checkIv.setImageResource(R.drawable.sheng_check);
		}
		//点击后改变短信提醒状态
		holder.checkAll.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				((ShengRiActivity) context).changeCheck(position);
			}
		});
		
		//显示姓名
		holder.nameTv.setText(item.getName());
		
		
		return convertView;
	}
	
	/*创建holder类，相当于吧每个item中的组件实体化（findviewbyid），
	 * 缓存每个item的组件，加快速度，提高性能，防止卡顿，非常重要！
	 */
	class Holder{
		private ImageView checkIv;//是否短信提醒
		private TextView nameTv;//姓名
		private LinearLayout checkAll;
		
	}

}
