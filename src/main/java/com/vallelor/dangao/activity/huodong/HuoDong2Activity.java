/*
 * Lists the products of a second promotion, fetched by one POST with no parameters, and opens a
 * product's detail screen on tap. onCreate builds the tools first, then finds the views, wires the
 * back image and the item clicks, and sends the request. On success the JSON array replaces list2
 * and a new HuoDong2Adapter is set on the list; on failure only the waiting dialog is closed.
 */
package com.vallelor.dangao.activity.huodong;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.vallelor.dangao.activity.productdetails.ProductDetailsActivity;
import com.vallelor.dangao.activity.productdetails.ProductDetailsHuaActivity;
import com.vallelor.dangao.basetools.LogTagTools;
import com.vallelor.dangao.basetools.URLString;
import com.ixnemex.dingxianhua.R;

import java.util.ArrayList;

/**
 * 活动2 商品列表
 *
 */
public class HuoDong2Activity extends Activity {

	private ImageView backIv;
	private ListView listView;
	private HuoDong2Adapter adapter2;

	private ArrayList<HuoDong2Item> list2;

	/** 网络请求工具 */
	private HttpUtils httpUtils;
	/** 图片加载工具 */
	private BitmapUtils bitmapUtils;
	/** 请求等待框 */
	private ProgressDialog progressDialog;
	/** json数据解析工具 */
	private Gson gson;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huodong2);
		// initView runs before the request, so progressDialog, gson and httpUtils exist when
		// getContentPost uses them.
		initView();
		backIv = (ImageView) findViewById(R.id.iv_huodong_back2);
		listView = (ListView) findViewById(R.id.lv_huodong_2);
		setListerner();
		getContentPost();
		
	}

	
	private void setListerner(){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// list2 is assigned only in onSuccess, and rows exist only after that, so a click
				// always indexes a loaded list; the list has no header, so the row position is the
				// list index.
				HuoDong2Item item2 = list2.get(position);
				Intent intent;
				// pcate 1 opens ProductDetailsActivity and any other number opens
				// ProductDetailsHuaActivity, both receiving proid; for example, pcate "2" goes to
				// the Hua screen.
				if (Integer.parseInt(item2.getPcate()) == 1) {

					intent = new Intent(HuoDong2Activity.this,
							ProductDetailsActivity.class);
				} else {
					intent = new Intent(HuoDong2Activity.this,
							ProductDetailsHuaActivity.class);
				}
				intent.putExtra("proid", item2.getProid());
				startActivity(intent);
			}
		});
		backIv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	/** 初始化各控件工具设施 */
	private void initView() {
		httpUtils = new HttpUtils();
		bitmapUtils = new BitmapUtils(this);
		gson = new Gson();
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("请稍候...");
		// Not cancelable, so the dialog stays until a request callback cancels it.
		progressDialog.setCancelable(false);
	}
	/** 获取网络数据 */
	private void getContentPost() {
		progressDialog.show();
		// The params are empty, so the POST carries no body fields, unlike the jsonstr payloads
		// sent by the search and first promotion screens.
		RequestParams params = new RequestParams();

		httpUtils.send(HttpRequest.HttpMethod.POST, URLString.HUO_DONG2,
				params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogTagTools.logShuChu(arg0.result);

						// The array reply is parsed into a new list that replaces list2, the same
						// field the click listener indexes.
						list2 = gson.fromJson(
								arg0.result,
								new TypeToken<ArrayList<HuoDong2Item>>() {
								}.getType());
						adapter2 = new HuoDong2Adapter(HuoDong2Activity.this,
								list2);
						// Setting a new adapter replaces whatever was shown before; the request
						// runs once, from onCreate.
						listView.setAdapter(adapter2);
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
					}
				});
	}

}
