/*
 * Hosts the top menu, the cart-count badge and five bottom tabs, and swaps in a new fragment for
 * each tab through changeIndex. onCreate records the first-launch time, restores a saved login
 * when "auto" is set, shows the badge, starts fetching the service phone, QQ and consultation
 * address, and then opens the home tab. Static fields share the login, the cart count and a
 * pending-tab request with other screens. onResume acts on type 100 or 200 once and then resets it
 * to 0. The static cart methods change numbers and refresh numberTv once it has been set.
 */
package com.vallelor.dangao.main;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.vallelor.dangao.activity.topmenu.MenuLayout;
import com.vallelor.dangao.basetools.LogTagTools;
import com.vallelor.dangao.basetools.PhoneQQTools;
import com.vallelor.dangao.basetools.URLString;
import com.vallelor.dangao.fragment.car.CarFragment;
import com.vallelor.dangao.fragment.help.HelpFragment;
import com.vallelor.dangao.fragment.home.HomeFragment;
import com.vallelor.dangao.fragment.my.MyFragment;
import com.vallelor.dangao.fragment.type.TypeFragment;
import com.ixnemex.dingxianhua.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面：顶部搜索栏和菜单，下方五个标签（0首页，1分类，2购物车，3我的，4帮助）
 */
public class MainActivity extends Activity implements View.OnClickListener {
//	登录用户，未登录为null
	public static LoginInfo userInfo;
//	100打开帮助，200打开购物车
	public static int type = 0;
//	购物车商品数量
	public static int numbers = 0;
	/**
	 * Static so the static cart methods can reach the badge. It is null until onCreate runs, and
	 * until then showNumber does nothing.
	 */
	public static TextView numberTv;
//	在线咨询地址
	public static String mzxk;

	public MenuLayout menuLayout;
	private TextView menuTv;
	/**
	 * Kept in the same order as changeIndex's cases, from 0 (home) to 4 (help).
	 */
	private LinearLayout[] tabLls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		menuLayout = (MenuLayout) findViewById(R.id.ml_menu);
		menuTv = (TextView) findViewById(R.id.iv_top_menu);
		numberTv = (TextView) findViewById(R.id.unread_car_number);
		tabLls = new LinearLayout[] { (LinearLayout) findViewById(R.id.ll_main_home),
				(LinearLayout) findViewById(R.id.ll_main_type),
				(LinearLayout) findViewById(R.id.ll_main_car),
				(LinearLayout) findViewById(R.id.ll_main_my),
				(LinearLayout) findViewById(R.id.ll_main_help) };
		for (LinearLayout ll : tabLls) {
			ll.setOnClickListener(this);
		}
		menuTv.setOnClickListener(this);

		SharedPreferences first = getSharedPreferences("FIRST", 0);
		// Written only when missing, so it keeps the first launch time that getTime measures from.
		if (!first.contains("time")) {
			first.edit().putLong("time", System.currentTimeMillis()).commit();
		}
//		自动登录
		SharedPreferences preferences = getSharedPreferences("USERINFO", MODE_PRIVATE);
		if (preferences.getBoolean("auto", false)) {
			// A missing key falls back to an empty string. The user is rebuilt from preferences
			// alone, with no server call.
			userInfo = new LoginInfo(preferences.getString("name", ""),
					preferences.getString("id", ""), preferences.getString("nicheng", ""));
			MenuLayout.loginBn.setText("退出登录");
		}
		showNumber();
		getPeiZhiPost();
		changeIndex(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (type == 100) {
			changeIndex(4);
		} else if (type == 200) {
			changeIndex(2);
		}
		// Reset after use so a later resume keeps the current tab.
		type = 0;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_top_menu) {
			menuLayout.setVisibility(menuLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			return;
		}
		for (int i = 0; i < tabLls.length; i++) {
			// Matched by view reference; the matching position becomes the tab index.
			if (tabLls[i] == v) {
				changeIndex(i);
			}
		}
	}

	/**
	 * 显示第index个标签的页面并标记该标签
	 */
	public void changeIndex(int index) {
		Fragment fragment;
		switch (index) {
		case 1:
			fragment = new TypeFragment();
			break;
		case 2:
			fragment = new CarFragment();
			break;
		case 3:
			fragment = new MyFragment();
			break;
		case 4:
			fragment = new HelpFragment();
			break;
		// Any index outside 1 to 4, including 0, shows the home page.
		default:
			fragment = new HomeFragment();
			break;
		}
		// A new fragment instance replaces the old one each time, so a tab's page is rebuilt on
		// every switch.
		getFragmentManager().beginTransaction().replace(R.id.rl_fragment_container, fragment).commit();
		for (int i = 0; i < tabLls.length; i++) {
			// Only the tab at index is marked selected. An out-of-range index shows home but
			// leaves every tab unselected.
			tabLls[i].setSelected(i == index);
		}
	}

	public static void addNumber() {
		numbers++;
		showNumber();
	}

	public static void deleteNumber(int n) {
		// numbers is not clamped: an n larger than the current count makes it negative, and the
		// badge then stays visible.
		numbers -= n;
		showNumber();
	}

	public static void clearNumber() {
		numbers = 0;
		showNumber();
	}

	private static void showNumber() {
		if (numberTv != null) {
			numberTv.setText(numbers + "");
			// The badge is hidden only when the count is exactly zero.
			numberTv.setVisibility(numbers == 0 ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * 退出登录，清除保存的登录信息
	 */
	public static void exitLogin(Context context) {
		userInfo = null;
		// Clearing the whole file also drops "auto", so the next launch does not restore the user.
		context.getSharedPreferences("USERINFO", Context.MODE_PRIVATE).edit().clear().commit();
		MenuLayout.loginBn.setText("登录");
	}

	/**
	 * 当前是否在首次启动后的days天之内
	 */
	public static boolean getTime(Context context, int days) {
		long first = context.getSharedPreferences("FIRST", 0).getLong("time", System.currentTimeMillis());
		// Example: days = 7 gives 7 * 86,400,000 = 604,800,000 ms. The 24L keeps the product in
		// long arithmetic. With no stored time, first is about now, so the result is true for any
		// positive days.
		return System.currentTimeMillis() - first < days * 24L * 60 * 60 * 1000;
	}

	/**
	 * 获取基础配置：客服电话、QQ和在线咨询地址
	 */
	private void getPeiZhiPost() {
		RequestParams params = new RequestParams();
		// The body is an empty JSON object sent in the jsonstr form field.
		params.addBodyParameter("jsonstr", new Gson().toJson(new HashMap<String, Object>()));
		new HttpUtils().send(HttpRequest.HttpMethod.POST, URLString.BASE_PEIZHI, params,
				new RequestCallBack<String>() {
					// A failure is ignored, so the static contact fields keep their previous
					// values.
					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogTagTools.logShuChu(responseInfo.result);
						try {
							JSONObject jb = new JSONObject(responseInfo.result);
							// getString throws if a key is missing. Fields set before that key
							// keep their new values, and the later ones are left unchanged.
							mzxk = jb.getString("mzxk");
							PhoneQQTools.phone = jb.getString("phone");
							PhoneQQTools.qq = jb.getString("qq");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
