/*
 * Binds the shared list of DetailsReplayItem rows to a list view, showing each row's image, writer
 * and content, and opens a product detail screen when the image is tapped. Rows are recycled
 * through a Holder stored as the view tag.
 */
package com.vallelor.dangao.activity.productdetails;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.ixnemex.dingxianhua.R;

import java.util.List;

public class DetailsReplayAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so changes the owner makes to the list show after notifyDataSetChanged.
     */
    private List<DetailsReplayItem> list;
    private LayoutInflater inflater;
    private BitmapUtils bitmapUtils;

    public DetailsReplayAdapter(Context context, List<DetailsReplayItem> list) {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DetailsReplayItem item = list.get(position);
        Holder holder = null;
        // A row view is inflated only when there is none to reuse; otherwise the Holder saved in
        // its tag supplies the child views.
        if (convertView == null){
            convertView = inflater.inflate(R.layout.list_item_details_replay,null);
            holder = new Holder();
            holder.headIv = (ImageView) convertView.findViewById(R.id.iv_replay_product);
            holder.nameTv = (TextView) convertView.findViewById(R.id.tv_replay_nickname);
            holder.contentTv = (TextView) convertView.findViewById(R.id.tv_replay_content);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        // Set on every bind, not only on inflate, because a recycled row must open the item it now
        // shows, captured here as the final item.
        holder.headIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // pcate 1 opens ProductDetailsActivity and every other value, 0 included, opens
                // ProductDetailsHuaActivity; either screen receives the item's proid.
                if (item.getPcate() == 1){
                    intent = new Intent(context, ProductDetailsActivity.class);
                }else {
                    intent = new Intent(context, ProductDetailsHuaActivity.class);
                }
                intent.putExtra("proid", item.getProid());
                context.startActivity(intent);
            }
        });
        bitmapUtils.display(holder.headIv,item.getProimg());
        holder.nameTv.setText(item.getPWriter());
        holder.contentTv.setText(item.getPContent());
        return convertView;
    }

    class Holder {
        ImageView headIv;
        TextView nameTv;
        TextView contentTv;
    }
}
