/*
 * Binds a list of KaHaoItem entries to rows that show the bank name, card number and payee, using
 * a view holder so that recycled rows skip findViewById. Each row's button calls txPhone on the
 * hosting BuJiaoHuoKuanActivity. The context passed in must therefore be that activity, or the
 * cast fails when the button is clicked.
 */
package com.vallelor.dangao.fragment.my.one;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.ixnemex.dingxianhua.R;

import java.util.List;

public class KaHaoAdapter extends BaseAdapter {
	private List<KaHaoItem> list;
	private Context context;
	private BitmapUtils bitmapUtils;
	private LayoutInflater inflater;

	public KaHaoAdapter(Context context, List<KaHaoItem> list) {
		super();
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
		// The row position doubles as the id, so ids are not stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final KaHaoItem item = list.get(position);
		Holder holder;
		// A new row is inflated and its holder cached only when there is no recycled view;
		// otherwise the cached holder is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_kahao, null);
			holder = new Holder();
			holder.contentTv = (TextView) convertView
					.findViewById(R.id.tv_bank_content);
			holder.nameTv = (TextView) convertView
					.findViewById(R.id.tv_bank_name);
			holder.sendBn = (Button) convertView.findViewById(R.id.bn_bank_send);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.nameTv.setText(item.getBankname() + "：" + item.getNo());
		holder.contentTv.setText("收  款  人：" + item.getName());
		// The listener is replaced on every bind, so a recycled row never sends the previous
		// item's card. For example, bank name "X" and number "123" pass "X 123" to txPhone.
		holder.sendBn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((BuJiaoHuoKuanActivity) context).txPhone(item.getBankname()
						+ " " + item.getNo());
			}
		});
		return convertView;
	}

	class Holder {
		TextView nameTv;
		TextView contentTv;
		Button sendBn;
	}

}
