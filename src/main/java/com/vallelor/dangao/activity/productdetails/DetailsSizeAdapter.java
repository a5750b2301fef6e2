/*
 * Lists the size options of a product and marks one position, seled, with a red background and a
 * corner image, while the other rows get a grey background. Row views are recycled through a
 * Holder kept in the view tag.
 */
package com.vallelor.dangao.activity.productdetails;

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

public class DetailsSizeAdapter extends BaseAdapter {
    private Context context;
    private List<DetailsSizeItem> list;
    private LayoutInflater inflater;
    private BitmapUtils bitmapUtils;
    /**
     * Position of the marked row; the default 0 marks the first row, and a value outside 0 to
     * count minus one marks none.
     */
    private int seled = 0;

    public DetailsSizeAdapter(Context context, List<DetailsSizeItem> list) {
        this.list = list;
        this.context = context;
        bitmapUtils = new BitmapUtils(context);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only stores the index; rows repaint when getView runs again, such as after
     * notifyDataSetChanged.
     */
    public void setSeled(int sel){
        this.seled = sel;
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
        DetailsSizeItem item = list.get(position);
        Holder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_details_size, null);
            holder = new Holder();
            holder.sizeTv = (TextView) convertView.findViewById(R.id.tv_details_size);
            holder.jiaoIv = (ImageView) convertView.findViewById(R.id.iv_right_jiao);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Both branches set background and visibility, since a recycled row may still show the
        // state of the row it last displayed.
        if (position == seled) {
            holder.sizeTv.setBackground(context.getResources().getDrawable(R.drawable.line_back_red));
            holder.jiaoIv.setVisibility(View.VISIBLE);
        } else {
            holder.sizeTv.setBackground(context.getResources().getDrawable(R.drawable.line_back_hui));
            holder.jiaoIv.setVisibility(View.GONE);
        }

        holder.sizeTv.setText(item.getShow());
        return convertView;
    }


    class Holder {
        private TextView sizeTv;
        private ImageView jiaoIv;
    }
}
