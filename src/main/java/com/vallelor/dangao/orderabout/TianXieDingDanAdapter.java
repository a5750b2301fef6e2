/*
 * Binds ProductItem entries to cart-style rows that show image, name, quantity, price and extras.
 * Each row's delete, decrement and increment taps are forwarded, with the row position, to the
 * hosting TianXieDingDanActivity. The adapter keeps the caller's list reference rather than its
 * own copy, so rows change only after the activity edits that list and notifies the adapter. It
 * must be built with a TianXieDingDanActivity as its context, because the constructor casts the
 * context to that type.
 */
package com.vallelor.dangao.orderabout;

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

public class TianXieDingDanAdapter extends BaseAdapter {
    private List<ProductItem> list;
    private LayoutInflater inflater;
    private BitmapUtils bitmapUtils;
    private TianXieDingDanActivity activity;
    private Context context;

    public TianXieDingDanAdapter(Context context, List<ProductItem> list) {
        this.list = list;
        this.context = context;
        bitmapUtils = new BitmapUtils(context);
        // This cast throws ClassCastException if the adapter is created from any other kind of
        // context.
        activity = (TianXieDingDanActivity) context;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // position is final so each listener reports the row it was bound for; all three listeners
        // are set again on every bind, so a recycled row never keeps an older position.
        final ProductItem item = list.get(position);
        final Holder holder;
        // View lookups run only when a row is first inflated; a recycled row carries its Holder in
        // its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_car_product, null);
            holder = new Holder();
            holder.headIv = (ImageView) convertView.findViewById(R.id.iv_car_product_head);
            holder.nameTv = (TextView) convertView.findViewById(R.id.tv_car_product_name);
            holder.numberTv = (TextView) convertView.findViewById(R.id.tv_car_product_number);
            holder.fujiaTv = (TextView) convertView.findViewById(R.id.tv_car_product_fujia);
            holder.priceTv = (TextView) convertView.findViewById(R.id.tv_car_product_price);
            holder.delIv = (ImageView) convertView.findViewById(R.id.iv_product_del);
            holder.addIv = (ImageView) convertView.findViewById(R.id.iv_product_add);
            holder.deleteTv = (TextView) convertView.findViewById(R.id.tv_car_product_delete);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        bitmapUtils.display(holder.headIv, item.getLitpic());
        holder.nameTv.setText("名称：" + item.getProname());
        // Joining with "" hands setText text; a bare int would instead be treated as a string
        // resource id.
        holder.numberTv.setText(item.getNumber() + "");
        holder.priceTv.setText(item.getPrice() + "");
        holder.fujiaTv.setText("附加：" + item.getFujiashow());
        holder.deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the quantity buttons, delete also passes the context along to the
                // activity.
                activity.deleteProduct(position, context);
            }
        });

        holder.delIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.delNumber(position);
            }
        });

        holder.addIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.addNumber(position);
            }
        });
        return convertView;
    }

    /**
     * Caches the eight child views of one row so that getView does not repeat findViewById on
     * recycled rows.
     */
    class Holder {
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
