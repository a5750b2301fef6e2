/*
 * Binds OrderDetailProductItem entries to read-only rows showing product image, name, unit price,
 * quantity and extras; the rows carry no click handling. The adapter uses the caller's list
 * reference, so whoever owns the list must call notifyDataSetChanged after changing it.
 */
package com.vallelor.dangao.orderlist;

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

public class OrderDetailAdapter extends BaseAdapter {
    private Context context;
    private List<OrderDetailProductItem> list;
    private LayoutInflater inflater;
    private BitmapUtils utils;

    public OrderDetailAdapter(Context context, List<OrderDetailProductItem> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        utils = new BitmapUtils(context);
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
        // The id is just the position, so ids are not stable if the list is reordered or shrinks.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderDetailProductItem oitem = list.get(position);
        ViewHolder holder;
        // Inflating with a null parent means the row layout's root layout_* attributes are
        // ignored, and the ListView applies default layout params instead.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_order_detail_product, null);
            holder = new ViewHolder();
            holder.mingchengTv = (TextView) convertView.findViewById(R.id.tv_orderdt_mingcheng);
            holder.jiageTv = (TextView) convertView.findViewById(R.id.tv_orderdt_jiage);
            holder.shuliangTv = (TextView) convertView.findViewById(R.id.tv_orderdt_shuliang);
            holder.fujiaTv = (TextView) convertView.findViewById(R.id.tv_orderdt_fujia);
            holder.imgIv = (ImageView) convertView.findViewById(R.id.iv_orderdt_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // display is called on every bind, so a recycled row's ImageView is pointed at this item's
        // picture rather than the previous one.
        utils.display(holder.imgIv, oitem.getLitpic());
        holder.mingchengTv.setText("名称：" + oitem.getProductName());
        // Each label is a fixed prefix plus the value's string form; a null value shows as the
        // text "null".
        holder.jiageTv.setText("价格：" + oitem.getUnitPrice());
        holder.shuliangTv.setText("数量：" + oitem.getQuantity());
        holder.fujiaTv.setText("附加：" + oitem.getProductFujia());
        return convertView;
    }

    /**
     * Caches the five child views of one row in the row's tag.
     */
    class ViewHolder {
        private ImageView imgIv;
        private TextView mingchengTv;
        private TextView jiageTv;
        private TextView shuliangTv;
        private TextView fujiaTv;
    }
}
