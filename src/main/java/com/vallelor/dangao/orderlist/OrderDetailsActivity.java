/*
 * Shows one order's fields and its product list, fetched with a single POST when the screen opens.
 * getDetailsPost sends OID, together with either the ding value to the lookup endpoint or the
 * logged-in user's phone to the account endpoint, as JSON in the jsonstr field. When status is 1,
 * onSuccess fills the text views, parses "detail" with Gson into an OrderDetailAdapter and resizes
 * the list. Otherwise it shows the server's msg as a toast. Both callbacks close the spinner.
 */
package com.vallelor.dangao.orderlist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.vallelor.dangao.basetools.ListViewTools;
import com.vallelor.dangao.basetools.LogTagTools;
import com.vallelor.dangao.basetools.URLString;
import com.vallelor.dangao.main.MainActivity;
import com.ixnemex.dingxianhua.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情：有"ding"（订货人手机）时按查询接口获取，否则按登录用户获取
 */
public class OrderDetailsActivity extends Activity {
	private TextView dingdanhaoTv, zhuangtaiTv, xingmingTv, dianhuaTv, dizhiTv, riqiTv,
			liuyanTv, yaoqiuTv, hejiTv, yhqTv;
	private ListView productLv;
	private ProgressDialog progressDialog;
	private Gson gson;
	private String OID, ding;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_details);
		OID = getIntent().getStringExtra("OID");
		ding = getIntent().getStringExtra("ding");
		dingdanhaoTv = (TextView) findViewById(R.id.tv_orderdt_dingdanhao);
		zhuangtaiTv = (TextView) findViewById(R.id.tv_orderdt_zhuangtai);
		xingmingTv = (TextView) findViewById(R.id.tv_orderdt_xingming);
		dianhuaTv = (TextView) findViewById(R.id.tv_orderdt_dianhua);
		dizhiTv = (TextView) findViewById(R.id.tv_orderdt_dizhi);
		riqiTv = (TextView) findViewById(R.id.tv_orderdt_riqi);
		liuyanTv = (TextView) findViewById(R.id.tv_orderdt_liuyan);
		yaoqiuTv = (TextView) findViewById(R.id.tv_orderdt_yaoqiu);
		hejiTv = (TextView) findViewById(R.id.tv_orderdt_heji);
		yhqTv = (TextView) findViewById(R.id.tv_orderdt_yhq);
		productLv = (ListView) findViewById(R.id.lv_orderdt_products);
		gson = new Gson();
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("请稍候...");
		progressDialog.setCancelable(true);
		getDetailsPost();
	}

	private void getDetailsPost() {
		progressDialog.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("OID", OID);
		String url;
		// Without ding, the request reads MainActivity.userInfo, so this path needs a logged-in
		// user.
		if (ding != null) {
			map.put("ding", ding);
			url = URLString.CXORDER_DETAILS;
		} else {
			map.put("Husername", MainActivity.userInfo.getHusername());
			url = URLString.ORDER_DETAILS;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("jsonstr", gson.toJson(map));
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(OrderDetailsActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
				if (progressDialog.isShowing()) {
					progressDialog.cancel();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogTagTools.logShuChu(responseInfo.result);
				try {
					JSONObject jb = new JSONObject(responseInfo.result);
					if (jb.getInt("status") == 1) {
						dingdanhaoTv.setText("订单号：" + jb.getString("newOID"));
						zhuangtaiTv.setText("订单状态：" + jb.getString("ozt"));
						xingmingTv.setText("收货人：" + jb.getString("ShouhuaName"));
						dianhuaTv.setText("收货人电话：" + jb.getString("ShouhuaPhone"));
						dizhiTv.setText("收货地址：" + jb.getString("address"));
						riqiTv.setText("配送时间：" + jb.getString("ShouhuaTime") + " " + jb.getString("ShouhuaShiduan"));
						// optString leaves these two lines with empty text when a key is missing,
						// whereas the getString lines throw.
						liuyanTv.setText("贺卡留言：" + jb.optString("ShouhuaLiuyan"));
						yaoqiuTv.setText("特殊要求：" + jb.optString("Teshuyaoqiu"));
						hejiTv.setText("合计：" + jb.getString("GrandTotal") + "元");
						// A "yhq" int extra from the caller takes precedence over the server's
						// yhje. yhje is still read first as the default, so a missing key throws
						// even when the extra is present.
						yhqTv.setText("优惠：" + getIntent().getIntExtra("yhq", jb.getInt("yhje")) + "元");
						List<OrderDetailProductItem> products = gson.fromJson(
								jb.getJSONArray("detail").toString(),
								new TypeToken<ArrayList<OrderDetailProductItem>>() {
								}.getType());
						productLv.setAdapter(new OrderDetailAdapter(OrderDetailsActivity.this, products));
						// Called after setAdapter so it works from the new rows.
						ListViewTools.setListViewHeightBasedOnChildren(productLv);
					} else {
						Toast.makeText(OrderDetailsActivity.this, jb.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A parse error leaves the views filled only up to the failing key; the dialog
					// is still closed below.
					e.printStackTrace();
				}
				// Checked because the dialog is cancelable and may already have been dismissed.
				if (progressDialog.isShowing()) {
					progressDialog.cancel();
				}
			}
		});
	}

	/**
	 * Takes a View so it fits the click-handler signature; it just closes the screen.
	 */
	public void onbaack(View v) {
		finish();
	}
}
