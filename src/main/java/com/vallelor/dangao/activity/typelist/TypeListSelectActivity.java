/*
 * Screen that fetches selectable entries for one category and hands the chosen one back to its
 * caller. onCreate reads the "pcate" extra, then getListPost shows a spinner and POSTs that value
 * wrapped in JSON. The callbacks either build a TypeListSelectAdapter from the parsed reply or
 * show a failure toast. setSeled returns "key" and "url" as the result and closes the screen.
 */
package com.vallelor.dangao.activity.typelist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.vallelor.dangao.basetools.LogTagTools;
import com.vallelor.dangao.basetools.URLString;
import com.ixnemex.dingxianhua.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TypeListSelectActivity extends Activity {
	private ListView listView;
	private List<ListSelectItem> list;
	private Gson gson;
	private TypeListSelectAdapter adapter;
	private BitmapUtils bitmapUtils;
	private HttpUtils httpUtils;
	private ProgressDialog progressDialog;
	private int pcate = 1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_type_list_select);
		// Must run before getListPost, which uses the http client, Gson and dialog created there.
		initView();
		// A missing extra yields 1, the same as the field's initial value.
		pcate = getIntent().getIntExtra("pcate", 1);
		list = new ArrayList<ListSelectItem>();
		// Looked up before the request starts because the success callback sets its adapter.
		listView = (ListView) findViewById(R.id.lv_type_select);
		getListPost();
	}

	private void initView() {
		httpUtils = new HttpUtils();
		bitmapUtils = new BitmapUtils(this);
		gson = new Gson();
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("请稍候...");
		// Back can dismiss the spinner, but nothing here ties that to the request, which still
		// completes and fills the list.
		progressDialog.setCancelable(true);
	}

	private void getListPost() {
		progressDialog.show();
		Map<String, Object> map = new HashMap<String, Object>();
		// The value is sent as a string, so pcate 3 becomes the form field jsonstr={"pcate":"3"}.
		map.put("pcate", String.valueOf(pcate));
		RequestParams params = new RequestParams();
		params.addBodyParameter("jsonstr", gson.toJson(map));
		httpUtils.send(HttpRequest.HttpMethod.POST, URLString.TYPE_LIST_SELECT, params,
				new RequestCallBack<String>() {
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(TypeListSelectActivity.this, "网络请求失败",
								Toast.LENGTH_SHORT).show();
						// Checked so a dialog the user already dismissed is not cancelled again.
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
					}

					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogTagTools.logShuChu(responseInfo.result);
						// The reply must be a bare JSON array; if it is not, Gson throws. An empty
						// body gives no list, shown as an empty one.
						list = gson.fromJson(responseInfo.result,
								new TypeToken<ArrayList<ListSelectItem>>() {
								}.getType());
						if (list == null) {
							list = new ArrayList<ListSelectItem>();
						}
						adapter = new TypeListSelectAdapter(
								TypeListSelectActivity.this, list);
						listView.setAdapter(adapter);
						Log.i("shuchu", list.toString());
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
					}
				});
	}

	public void setSeled(String key, String url) {
		// Reuses the launching intent as the result data, so its original extras, such as pcate,
		// travel back along with key and url.
		Intent intent = getIntent();
		intent.putExtra("key", key);
		intent.putExtra("url", url);
		// The result is set before finish so the caller receives RESULT_OK with this data.
		setResult(RESULT_OK, intent);
		finish();
	}
}
