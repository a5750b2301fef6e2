/*
 * Shows nine category tiles and, when one is tapped, opens TypeMainListActivity with that tile's
 * index as "pcate" and its URL as "url". onCreateView makes this fragment the click listener for
 * every id in IDS. onClick finds the tapped view's position in IDS and uses the same position in
 * URLS, so the two arrays must keep the same length and order.
 */
package com.vallelor.dangao.fragment.type;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallelor.dangao.activity.typelist.TypeMainListActivity;
import com.vallelor.dangao.basetools.URLString;
import com.ixnemex.dingxianhua.R;

/**
 * 分类：九个商品分类，点击进入分类商品列表
 */
public class TypeFragment extends Fragment implements View.OnClickListener {
	/**
	 * Tile order fixes each category's pcate number: the first id sends 0 and the last sends 8.
	 */
	private static final int[] IDS = { R.id.ll_typef_xianhua, R.id.ll_typef_dangao,
			R.id.ll_typef_hongjiu, R.id.ll_typef_qkl, R.id.ll_typef_kths, R.id.ll_typef_mrwj,
			R.id.ll_typef_syhl, R.id.ll_typef_guolan, R.id.ll_typef_lmzh };
	// 与IDS一一对应，下标即分类号pcate
	private static final String[] URLS = { URLString.XIAN_HUA, URLString.DAN_GAO,
			URLString.HONG_JIU, URLString.QIAO_KELI, URLString.KATONG_HUASHU,
			URLString.MAORONG_WANJU, URLString.SHANGYE_HUALAN, URLString.GUO_LAN,
			URLString.LANGMAN_ZUHE };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View allView = inflater.inflate(R.layout.fragment_main_type, container, false);
		for (int id : IDS) {
			allView.findViewById(id).setOnClickListener(this);
		}
		return allView;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < IDS.length; i++) {
			// Matching is by view id; a view whose id is not in IDS starts nothing.
			if (IDS[i] == v.getId()) {
				Intent intent = new Intent(getActivity(), TypeMainListActivity.class);
				intent.putExtra("pcate", i);
				intent.putExtra("url", URLS[i]);
				startActivity(intent);
			}
		}
	}
}
