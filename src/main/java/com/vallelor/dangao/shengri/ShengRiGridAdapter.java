/*
 * Feeds a grid with one cell per birthday plus one extra "add" cell at the end. getCount reports
 * one more than the list size, and getView treats position == list.size() as that add cell, giving
 * it a plus background, an empty name and the text 添加. The list is kept by reference, so changes
 * the owner makes to it appear after the grid is redrawn. Inflated cells are reused through a
 * Holder stored in the view tag.
 */
package com.vallelor.dangao.shengri;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.ixnemex.dingxianhua.R;

import java.util.List;

/**
 * 生日Gridview适配器
 */
public class ShengRiGridAdapter extends BaseAdapter{
	private BitmapUtils bitmapUtils;
	private LayoutInflater inflater;
	private Context context;
	private List<ShengRiItem> list;
	public ShengRiGridAdapter(Context context,List<ShengRiItem> list){
		this.list=list;
		this.context=context;
		bitmapUtils=new BitmapUtils(context);
		inflater=LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// For example, 3 birthdays give 4 cells: positions 0 to 2 show entries and position 3 is
		// the add cell; an empty list gives the add cell alone.
		return list.size()+1;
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
		if(convertView==null){
			//加载布局
			convertView=inflater.inflate(R.layout.list_item_shengri, null);
			//得到holder
			holder=new Holder();
			holder.nameTv=(TextView) convertView.findViewById(R.id.tv_srlb_name);
			holder.timeTv=(TextView) convertView.findViewById(R.id.tv_srlb_time);
			//初始化item
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		
		//当位置不是最后一个时显示正常数据
		if(position!=list.size()){
			ShengRiItem item=list.get(position);
			//显示数据
			holder.nameTv.setBackgroundResource(R.drawable.yuan2);
			holder.nameTv.setText(item.getName());
			holder.timeTv.setText(item.getGdate());
		}else{//当位置是线性结构中最后一个位置时
			holder.nameTv.setBackgroundResource(R.drawable.plus);
			// Clears any name left over from a recycled entry cell.
			holder.nameTv.setText("");
			holder.timeTv.setText("添加");
		}
		
		
		return convertView;
	}
	
	/*创建holder类，相当于吧每个item中的组件实体化（findviewbyid），
	 * 缓存每个item的组件，加快速度，提高性能，防止卡顿，非常重要！
	 */
	class Holder{
		private TextView nameTv;//姓名
		private TextView timeTv;//时间
		
	}

}
