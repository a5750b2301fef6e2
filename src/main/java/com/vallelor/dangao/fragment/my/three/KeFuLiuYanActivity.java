/*
 * Collects a name, phone and message, validates them, and posts them to the customer-service
 * endpoint. initView creates the HTTP client, Gson and the shared progress dialog that sendKeFu
 * uses. onClick copies the three fields into members before validating, and sendKeFu reads those
 * members. The server's "msg" is always toasted when present, and a status of 1 closes the screen.
 */
package com.vallelor.dangao.fragment.my.three;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.vallelor.dangao.basetools.LogTagTools;
import com.vallelor.dangao.basetools.URLString;
import com.ixnemex.dingxianhua.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KeFuLiuYanActivity extends Activity implements View.OnClickListener {
	private BitmapUtils bitmapUtils;
	private HttpUtils httpUtils;
	private Gson gson;
	private ProgressDialog progressDialog;
	private EditText nameEt;
	private EditText phoneEt;
	private EditText contentEt;
	private Button okBn;

	private String uname;
	private String utel;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kefu_liuyan);
		initView();
		nameEt = (EditText) findViewById(R.id.et_kefu_name);
		phoneEt = (EditText) findViewById(R.id.et_kefu_phone);
		contentEt = (EditText) findViewById(R.id.et_kefu_content);
		okBn = (Button) findViewById(R.id.bn_kefu_ok);
		// Only okBn is registered, so onClick does not need to check the view id.
		okBn.setOnClickListener(this);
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
		uname = nameEt.getText().toString();
		utel = phoneEt.getText().toString();
		content = contentEt.getText().toString();
		// Only emptiness is checked, first name, then phone, then content; no phone-format
		// validation is applied here, unlike the supplement-payment screen.
		if (uname.isEmpty()) {
			Toast.makeText(this, "请输入您的姓名", Toast.LENGTH_SHORT).show();
		} else if (utel.isEmpty()) {
			Toast.makeText(this, "请输入您的电话", Toast.LENGTH_SHORT).show();
		} else if (content.isEmpty()) {
			Toast.makeText(this, "请输入留言内容", Toast.LENGTH_SHORT).show();
		} else {
			sendKeFu();
		}
	}

	private void sendKeFu() {
		progressDialog.show();
		// Body is {"uname", "utel", "content"} as JSON under the form field "jsonstr".
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uname", uname);
		map.put("utel", utel);
		map.put("content", content);
		RequestParams params = new RequestParams();
		params.addBodyParameter("jsonstr", gson.toJson(map));
		httpUtils.send(HttpRequest.HttpMethod.POST, URLString.SEND_KEFU,
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(KeFuLiuYanActivity.this, "网络请求失败",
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
							// If "msg" is missing, getString throws before the status check, so
							// the screen stays open even on success.
							Toast.makeText(KeFuLiuYanActivity.this,
									jb.getString("msg"), Toast.LENGTH_SHORT)
									.show();
							// Only status exactly 1 finishes the activity; any other value, such
							// as 0, leaves the form filled in so that it can be resent.
							if (jb.getInt("status") == 1) {
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Placed after the try/catch so that the spinner is dismissed on every
						// success path, including parse errors.
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
					}
				});
	}

	public void onbaack(View view) {
		finish();
	}
}
