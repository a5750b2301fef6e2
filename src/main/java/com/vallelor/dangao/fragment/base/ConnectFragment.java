/*
 * Shows a bottom contact bar with QQ, phone and WeChat entries. The QQ and phone entries hand the
 * host activity to PhoneQQTools, while the WeChat entry opens a dialog whose OK button closes it.
 * Views are inflated in onCreateView, but the bar's listeners and the dialog are set up in
 * onActivityCreated, so dialog stays null until then.
 */
package com.vallelor.dangao.fragment.base;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.vallelor.dangao.basetools.PhoneQQTools;
import com.ixnemex.dingxianhua.R;

/**
 * 此类作用：页面下方联系方式
 */
public class ConnectFragment extends Fragment implements View.OnClickListener{
//	qq联系
	private LinearLayout qqLl;
//	电话联系
	private LinearLayout phoneLl;
//	微信联系
	private LinearLayout weixinLl;
	
	private View dialogView;
	private Button okBn;
	
	private Dialog dialog = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_base_connect, container,false);
		qqLl = (LinearLayout) view.findViewById(R.id.ll_bottom_qq);
		phoneLl = (LinearLayout) view.findViewById(R.id.ll_bottom_phone);
		weixinLl = (LinearLayout) view.findViewById(R.id.ll_bottom_weixin);

		// Inflated with no parent because it only becomes the content of the Dialog created later
		// in onActivityCreated.
		dialogView = inflater.inflate(R.layout.dialog_base, null);
		okBn = (Button) dialogView.findViewById(R.id.bn_dialog_base_ok);
		okBn.setOnClickListener(this);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		qqLl.setOnClickListener(this);
		phoneLl.setOnClickListener(this);
		weixinLl.setOnClickListener(this);
		
		dialog = new Dialog(getActivity(), R.style.dialog);
		dialog.setTitle(null);
		dialog.setContentView(dialogView);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers a fragment destroyed before onActivityCreated ever built the
		// dialog.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// One listener serves the three bar entries and the dialog's OK button, told apart by view
		// id.
		switch (v.getId()) {
		case R.id.ll_bottom_qq:
			PhoneQQTools.QQ(getActivity());
			break;
		case R.id.ll_bottom_phone:
			PhoneQQTools.callPhone(getActivity());
			break;
		case R.id.ll_bottom_weixin:
			dialog.show();
			break;
		case R.id.bn_dialog_base_ok:
			dialog.dismiss();
			break;
		}
	}
}
