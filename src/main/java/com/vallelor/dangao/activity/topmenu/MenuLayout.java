/*
 * Drop-down menu panel that must be inflated inside MainActivity, since the constructor casts its
 * context to that class and any other host throws ClassCastException. One shared listener serves
 * the login button and seven entries. Each tap switches MainActivity's page through changeIndex,
 * opens another activity, or logs in or out. Afterwards the tap hides MainActivity's menuLayout.
 */
package com.vallelor.dangao.activity.topmenu;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vallelor.dangao.activity.help.OrderFindActivity;
import com.vallelor.dangao.activity.loginabout.LoginActivity;
import com.vallelor.dangao.fragment.my.one.BuJiaoHuoKuanActivity;
import com.vallelor.dangao.main.MainActivity;
import com.ixnemex.dingxianhua.R;

public class MenuLayout extends RelativeLayout {
	private final int LOGIN = 101;

	private LinearLayout spflLl, ddcxLl, ddfkLl, cjwtLl, zxyhLl, wdqcLl, hdsyLl;
	/**
	 * Static, so it holds the button of the most recently built menu and is reachable without an
	 * instance.
	 */
	public static Button loginBn;

	private MainActivity mainActivity;

	public MenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mainActivity = (MainActivity) context;
		LayoutInflater.from(context).inflate(R.layout.activity_top_menu, this);
		
		loginBn = (Button)findViewById(R.id.bn_list_login);
		spflLl = (LinearLayout) findViewById(R.id.ll_splb);
		ddcxLl = (LinearLayout) findViewById(R.id.ll_ddcx);
		ddfkLl = (LinearLayout) findViewById(R.id.ll_ddfk);
		cjwtLl = (LinearLayout) findViewById(R.id.ll_cjwt);
		zxyhLl = (LinearLayout) findViewById(R.id.ll_zxyh);
		wdqcLl = (LinearLayout) findViewById(R.id.ll_wdqc);
		hdsyLl = (LinearLayout) findViewById(R.id.ll_hdsy);
		
		loginBn.setOnClickListener(listener);
		spflLl.setOnClickListener(listener);
		ddcxLl.setOnClickListener(listener);
		ddfkLl.setOnClickListener(listener);
		cjwtLl.setOnClickListener(listener);
		zxyhLl.setOnClickListener(listener);
		wdqcLl.setOnClickListener(listener);
		hdsyLl.setOnClickListener(listener);
	}

	/**
	 * Field initializers run before the rest of the constructor body, so this listener already
	 * exists when the constructor registers it.
	 */
	OnClickListener listener = new OnClickListener() {
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.bn_list_login:
				// A null userInfo is treated as logged out, so the button opens login; otherwise
				// the same button logs out and returns to page 0.
				if (MainActivity.userInfo == null) {
					intent = new Intent(getContext(), LoginActivity.class);
					getContext().startActivity(intent);
				} else {
					MainActivity.exitLogin(getContext());
					mainActivity.changeIndex(0);
				}
				break;
			case R.id.ll_splb:
				mainActivity.changeIndex(1);
				break;
			case R.id.ll_ddcx:
				intent = new Intent(getContext(), OrderFindActivity.class);
				getContext().startActivity(intent);
				break;
			case R.id.ll_ddfk:
				intent = new Intent(getContext(),
						BuJiaoHuoKuanActivity.class);
				getContext().startActivity(intent);
				break;
			case R.id.ll_cjwt:
				mainActivity.changeIndex(4);
				break;
			case R.id.ll_zxyh:
				// This entry does nothing itself, but the tap still falls through to closing the
				// menu.
				break;
			case R.id.ll_wdqc:
				mainActivity.changeIndex(3);
				break;
			case R.id.ll_hdsy:
				mainActivity.changeIndex(0);
				break;
			default:
				break;
			}
			// Hide the menu after any selection
			// Runs after every branch, including default, so any tap closes the menu.
			mainActivity.menuLayout.setVisibility(View.GONE);
		}
	};
}
