/*
 * Builds a complaint form tied to one of the user's orders. onCreate reads the username from
 * MainActivity.userInfo and requests that user's orders. setOrders then turns the reply into
 * display labels held in orders, index-aligned with items. Tapping the order text opens a picker
 * that uses the chosen index to set newOID and the label. Submitting checks name, phone, the
 * picked order and the message in that order, then posts everything and finishes when the server
 * returns status 1.
 */
package com.vallelor.dangao.fragment.my.three;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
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

public class TouSuLiuYanActivity extends Activity implements View.OnClickListener {
	private BitmapUtils bitmapUtils;
	private HttpUtils httpUtils;
	private Gson gson;
	private ProgressDialog progressDialog;
	private EditText nameEt;
	private EditText phoneEt;
	private EditText contentEt;
	private Button okBn;
	private TextView orderTv;

	private String uname;
	private String utel;
	private String content;
	/**
	 * Starts as "" rather than null so that newOID.isEmpty() in onClick can detect that no order
	 * has been picked yet.
	 */
	private String newOID = "";
	private List<TousuOrderItem> items;
	private String[] orders;
	private String Husername;// 手机号码
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tousu_liuyan);
		initView();
		nameEt = (EditText) findViewById(R.id.et_tousu_name);
		phoneEt = (EditText) findViewById(R.id.et_tousu_phone);
		orderTv = (TextView) findViewById(R.id.tv_tousu_order);
		contentEt = (EditText) findViewById(R.id.et_tousu_content);
		okBn = (Button) findViewById(R.id.bn_tousu_ok);
		okBn.setOnClickListener(this);
		orderTv.setOnClickListener(this);
		// Read once here; getOrderPost sends this value as "Husername" to fetch the order list.
		Husername = MainActivity.userInfo.getHusername();
		getOrderPost();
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

	private void sendTouSu() {
		progressDialog.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("newOID", newOID);
		map.put("uname", uname);
		map.put("utel", utel);
		map.put("content", content);
		RequestParams params = new RequestParams();
		params.addBodyParameter("jsonstr", gson.toJson(map));
		httpUtils.send(HttpRequest.HttpMethod.POST, URLString.SEND_TOUSU,
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(TouSuLiuYanActivity.this, "网络请求失败",
								Toast.LENGTH_SHORT).show();
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> rio) {
						LogTagTools.logShuChu(rio.result);
						try {
							JSONObject jb = new JSONObject(rio.result);
							Toast.makeText(TouSuLiuYanActivity.this,
									jb.getString("msg"), Toast.LENGTH_SHORT)
									.show();
							if (jb.getInt("status") == 1) {
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
					}
				});
	}

	/**
	 * 获取下拉框订单号
	 */
	private void getOrderPost() {
		progressDialog.show();
		Map<String, Object> map = new HashMap<String, Object>();
		// Body is {"Husername": <value>} under "jsonstr"; the reply is expected to be a JSON array
		// of TousuOrderItem.
		map.put("Husername", Husername);
		RequestParams params = new RequestParams();
		params.addBodyParameter("jsonstr", gson.toJson(map));
		httpUtils.send(HttpRequest.HttpMethod.POST, URLString.SEND_TOUSU_ORDER,
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(TouSuLiuYanActivity.this, "网络请求失败",
								Toast.LENGTH_SHORT).show();
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> rio) {
						LogTagTools.logShuChu(rio.result);
						try {
							items = gson
									.fromJson(
											rio.result,
											new TypeToken<ArrayList<TousuOrderItem>>() {
											}.getType());
						} catch (JsonSyntaxException e) {
							items = null;
						}
						if (items != null) {
							setOrders();
						}
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
					}
				});
	}

	/**
	 * Builds one label per item in the same index order, so orders[i] describes items.get(i). For
	 * example, newOID "A1" and shouhuaName "X" give "A1(X)".
	 */
	public void setOrders() {
		List<String> ods = new ArrayList<String>();
		for (int i = 0; i < items.size(); i++) {
			ods.add(items.get(i).getNewOID() + "(" + items.get(i).getShouhuaName()
					+ ")");
		}
		orders = ods.toArray(new String[items.size()]);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tousu_order:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择投诉订单号");
			builder.setItems(orders, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which indexes both arrays because setOrders kept them aligned; the picked id
					// goes into newOID for sendTouSu, and the label goes into orderTv.
					newOID = items.get(which).getNewOID();
					orderTv.setText(orders[which]);
				}
			});
			builder.show();
			break;
		case R.id.bn_tousu_ok:
			uname = nameEt.getText().toString();
			utel = phoneEt.getText().toString();
			content = contentEt.getText().toString();
			if (uname.isEmpty()) {
				Toast.makeText(this, "请输入您的姓名", Toast.LENGTH_SHORT).show();
			} else if (utel.isEmpty()) {
				Toast.makeText(this, "请输入您的电话", Toast.LENGTH_SHORT).show();
			} else if (newOID.isEmpty()) {
				Toast.makeText(this, "请选择订单编号", Toast.LENGTH_SHORT).show();
			} else if (content.isEmpty()) {
				Toast.makeText(this, "请输入留言内容", Toast.LENGTH_SHORT).show();
			} else {
				// sendTouSu posts newOID, uname, utel and content as one JSON object under
				// "jsonstr".
				sendTouSu();
			}
			break;
		default:
			break;
		}

	}

	public void onbaack(View view) {
		finish();
	}
}
