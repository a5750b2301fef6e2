/*
 * Binds the contact list owned by ManageContactActivity to list rows showing name, phone, address
 * and a default marker. The context passed in must be that activity, because each row's default,
 * edit and delete buttons call its setMoRen, changePost and delPost. Rows are recycled with a
 * ViewHolder kept in the view's tag.
 */
package com.vallelor.dangao.fragment.my.two;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnemex.dingxianhua.R;

import java.util.List;

/**
 * 管理联系人的 适配器
 */
public class ManageContactAdapter extends BaseAdapter {
    private Context context;
    /**
     * The activity's own list instance, so getCount and getView always reflect its latest
     * contents.
     */
    private List<ContactItem> list;
    private LayoutInflater inflater;//转化类
    private ManageContactActivity activity;

    public ManageContactAdapter(List<ContactItem> list, Context context) {
        this.list = list;
        this.context = context;
        // The cast throws if the adapter is built with any other context than
        // ManageContactActivity.
        activity = (ManageContactActivity) context;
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
        // The position doubles as the ID, so IDs follow list order and are not address IDs.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        final ContactItem item = list.get(position);
        // A new row is inflated only when there is no view to recycle; otherwise the holder stored
        // in the tag gives back the same child views without another lookup.
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.list_item_contact_item, null);
            //找控件
            holder.nameTv = (TextView) view.findViewById(R.id.tv_lcontact_name);
            holder.phoneTv = (TextView) view.findViewById(R.id.tv_lcontact_phone);
            holder.addrTv = (TextView) view.findViewById(R.id.tv_lcontact_address);
            holder.morenLl = (LinearLayout) view.findViewById(R.id.ll_lcontact_moren);
            holder.changeLl = (LinearLayout) view.findViewById(R.id.ll_lcontact_change);
            holder.delLl = (LinearLayout) view.findViewById(R.id.ll_lcontact_del);
            holder.morenIv = (ImageView) view.findViewById(R.id.iv_lcontact_moren);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        //设置数据
        holder.nameTv.setText(item.getHname());
        holder.phoneTv.setText(item.getHtel());
        holder.addrTv.setText(item.getAddr());
        // Both branches set an image, so a recycled row never keeps the marker of the contact it
        // showed before; 1 means default.
        if (item.getMoren() == 1) {
            holder.morenIv.setImageResource(R.drawable.add_select_ok);
        } else {
            holder.morenIv.setImageResource(R.drawable.add_select_no);
        }
        //全部都设置和监听
        holder.morenLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default and edit buttons look up the item at click time, while delete uses
                // the item captured when the row was bound.
                activity.setMoRen(list.get(position).getId());
            }
        });
        holder.changeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.changePost(list.get(position));
            }
        });
        holder.delLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.delPost(item.getId());
            }
        });
        return view;
    }

    /**
     * 内部类
     */
    class ViewHolder {
        private TextView nameTv;
        private TextView phoneTv;
        private TextView addrTv;
        private LinearLayout morenLl;
        private LinearLayout changeLl;
        private LinearLayout delLl;
        private ImageView morenIv;
    }
}
