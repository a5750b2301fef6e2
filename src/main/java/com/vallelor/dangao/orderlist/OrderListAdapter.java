/*
 * Binds OrderItem entries to order summary rows showing the first product's image, order number,
 * amount, status, recipient name and time. Each row's details button opens OrderDetailsActivity
 * for that order and reads bzhao from the context cast to AllOrderActivity. The adapter can
 * therefore only be created by AllOrderActivity, and it shares that activity's list by reference.
 */
package com.vallelor.dangao.orderlist;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.ixnemex.dingxianhua.R;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {
    private Context context;
    private List<OrderItem> list;
    private LayoutInflater inflater;
    private BitmapUtils utils;

    public OrderListAdapter(Context context, List<OrderItem> list) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // oitem is final so the click listener, which is set again on every bind, opens the order
        // the row currently shows.
        final OrderItem oitem = list.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_order_list, null);
            holder = new ViewHolder();
            holder.lookBn = (Button) convertView.findViewById(R.id.bn_look_details);
            holder.zhifuBn = (Button) convertView.findViewById(R.id.bn_order_zhifu);
            holder.bianhaoTv = (TextView) convertView.findViewById(R.id.tv_order_bianhao);
            holder.jineTv = (TextView) convertView.findViewById(R.id.tv_order_jine);
            holder.zhuangtaiTv = (TextView) convertView.findViewById(R.id.tv_order_zhuangtai);
            holder.xingmingTv = (TextView) convertView.findViewById(R.id.tv_order_xingming);
            holder.shijianTv = (TextView) convertView.findViewById(R.id.tv_order_shijian);
            holder.imgIv = (ImageView) convertView.findViewById(R.id.iv_order_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Requires every order to have at least one detail entry; the picture of detail element 0
        // becomes the row image.
        utils.display(holder.imgIv, oitem.getDetail().get(0).getLitpic());
        holder.bianhaoTv.setText("订单号：" + oitem.getNewOID());
        holder.jineTv.setText("金额：" + oitem.getPrice());
        holder.zhuangtaiTv.setText("状态：" + oitem.getOzt());
        holder.xingmingTv.setText("姓名：" + oitem.getShouhuaName());
        holder.shijianTv.setText("时间：" + oitem.getOtime());
        holder.lookBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderDetailsActivity.class);
                intent.putExtra("OID", oitem.getNewOID());
                // The cast throws for any other context type; bzhao is null unless the list came
                // from the "cxd" lookup.
                intent.putExtra("ding", ((AllOrderActivity) context).bzhao);
                // The context is an activity, so starting from it needs no FLAG_ACTIVITY_NEW_TASK.
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Holds one row's child views, looked up once at inflation and reused through the tag.
     */
    class ViewHolder {
        private ImageView imgIv;
        private Button lookBn;
        private TextView bianhaoTv;
        private TextView jineTv;
        private TextView zhuangtaiTv;
        private TextView xingmingTv;
        private TextView shijianTv;
        private Button zhifuBn;
    }
}
