/*
 * Loads a list of bank-card entries from the server into a ListView through KaHaoAdapter, and
 * checks two phone numbers before opening AllOrderActivity with them. initView must run before
 * getBankNumber, because the request uses the HttpUtils, Gson and ProgressDialog that it creates.
 * Each row's button calls back into txPhone. txPhone stores the card text in content and asks for
 * a phone number, seeded from the user info read in onCreate. sendPhoneNumber then posts both
 * fields and shows the server's message. Both requests share one progress dialog, which each
 * callback cancels.
 */
package com.vallelor.dangao.fragment.my.one;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.vallelor.dangao.basetools.HuaStringTools;
import com.vallelor.dangao.basetools.ListViewTools;
import com.vallelor.dangao.basetools.LogTagTools;
import com.vallelor.dangao.basetools.URLString;
import com.vallelor.dangao.main.MainActivity;
import com.vallelor.dangao.orderlist.AllOrderActivity;
import com.ixnemex.dingxianhua.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BuJiaoHuoKuanActivity extends Activity implements View.OnClickListener {
	private Button okBn;
	private EditText shouEt;
	private EditText dingEt;
	private ListView listView;
	private BitmapUtils bitmapUtils;
	private HttpUtils httpUtils;
	private Gson gson;
	private ProgressDialog progressDialog;
	private List<KaHaoItem> list;
	private KaHaoAdapter adapter;
	/**
	 * Text of dingEt, validated first in onClick and forwarded as the "bzhao" extra.
	 */
	private String bzhao;
	private String shua;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bujiao_huokuan);
		listView = (ListView) findViewById(R.id.lv_bj_hk);
		dingEt = (EditText) findViewById(R.id.et_bujiao_ding);
		shouEt = (EditText) findViewById(R.id.et_bujiao_shou);
		okBn = (Button) findViewById(R.id.bn_bujiao_ok);
		okBn.setOnClickListener(this);
		// Must precede getBankNumber, which would otherwise dereference null httpUtils, gson and
		// progressDialog.
		initView();
		getBankNumber();
		// phone only seeds the txPhone dialog; if userInfo is null, phone stays null and the
		// dialog opens with an empty field.
		if (MainActivity.userInfo != null) {
			phone = MainActivity.userInfo.getHusername();
		}
	}

	private void initView() {
		httpUtils = new HttpUtils();
		bitmapUtils = new BitmapUtils(this);
		gson = new Gson();
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("请稍候...");
		progressDialog.setCancelable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bn_bujiao_ok:
			shua = shouEt.getText().toString();
			bzhao = dingEt.getText().toString();
			// Checks run in a fixed order and stop at the first failure: dingEt empty, then shouEt
			// empty, then either value rejected by isMobileNO.
			if (bzhao.isEmpty()) {
				Toast.makeText(this, "请填写订货人手机", Toast.LENGTH_SHORT).show();
			} else if (shua.isEmpty()) {
				Toast.makeText(this, "请填写收货人手机", Toast.LENGTH_SHORT).show();
			} else if (!HuaStringTools.isMobileNO(shua)
					|| !HuaStringTools.isMobileNO(bzhao)) {
				Toast.makeText(this, "输入手机号有误，请确认", Toast.LENGTH_SHORT).show();
			} else {
				// Reached only when both numbers pass isMobileNO; AllOrderActivity receives "cxd"
				// as its type together with both numbers.
				Intent intent = new Intent(this, AllOrderActivity.class);
				intent.putExtra("type", "cxd");
				intent.putExtra("bzhao", bzhao);
				intent.putExtra("shua", shua);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	// 得到银行卡信息
	private void getBankNumber() {
		progressDialog.show();
		Map<String, Object> map = new HashMap<String, Object>();
		RequestParams params = new RequestParams();
		// The map is empty, so Gson serialises it as "{}", and that is the whole request body
		// under the form field "jsonstr".
		params.addBodyParameter("jsonstr", gson.toJson(map));
		httpUtils.send(HttpRequest.HttpMethod.POST, URLString.BANK_NUMBER, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(BuJiaoHuoKuanActivity.this, "网络请求失败",
								Toast.LENGTH_SHORT).show();
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> rio) {
						LogTagTools.logShuChu(rio.result);
						// The response must be a JSON array of KaHaoItem objects. The adapter is
						// only created here, so after a network failure the list has no adapter.
						list = gson.fromJson(rio.result,
								new TypeToken<ArrayList<KaHaoItem>>() {
								}.getType());
						adapter = new KaHaoAdapter(BuJiaoHuoKuanActivity.this,
								list);
						listView.setAdapter(adapter);
						// Called after setAdapter so that the helper can see the newly bound rows.
						ListViewTools.setListViewHeightBasedOnChildren(listView);
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
					}
				});
	}

	private String content;
	private String phone;

	/**
	 * Invoked from a KaHaoAdapter row with text such as "BankName 6222"; content keeps it until
	 * the user confirms, and sendPhoneNumber reads it.
	 */
	public void txPhone(String kahao) {
		content = kahao;
		final EditText et = new EditText(this);
		if (phone != null) {
			et.setText(phone);
		}
		new AlertDialog.Builder(this)
				.setTitle("确认手机号")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(et)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Only exactly empty text is rejected; the dialog does not run any
						// phone-format check like the one in onClick.
						if (et.getText().toString().equals("")) {
							Toast.makeText(getApplicationContext(), "手机号码不能为空",
									Toast.LENGTH_LONG).show();
						} else {
							// Overwriting phone means the next txPhone dialog is seeded with the
							// last number the user confirmed.
							phone = et.getText().toString();
							sendPhoneNumber();
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	private void sendPhoneNumber() {
		progressDialog.show();
		Map<String, Object> map = new HashMap<String, Object>();
		// Body is {"phone": ..., "content": ...}, using the values set in txPhone, sent under
		// "jsonstr".
		map.put("phone", phone);
		map.put("content", content);
		RequestParams params = new RequestParams();
		params.addBodyParameter("jsonstr", gson.toJson(map));
		httpUtils.send(HttpRequest.HttpMethod.POST, URLString.SEND_PHONE_NUMBER,
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(BuJiaoHuoKuanActivity.this, "网络请求失败",
								Toast.LENGTH_SHORT).show();
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> rio) {
						LogTagTools.logShuChu(rio.result);
						try {
							// If the body is not a JSON object or lacks "msg", the exception is
							// only printed and no toast appears.
							JSONObject jb = new JSONObject(rio.result);
							Toast.makeText(BuJiaoHuoKuanActivity.this,
									jb.getString("msg"), Toast.LENGTH_SHORT)
									.show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Sits after the try/catch so that the spinner closes whether or not
						// parsing succeeded.
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
					}
				});
	}

	/**
	 * The public single-View signature is the form that an android:onClick attribute in a layout
	 * requires.
	 */
	public void onbaack(View view) {
		finish();
	}
}
