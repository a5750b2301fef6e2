/*
 * Shows one promotion page, with a banner image as the list header above sections of products, all
 * from a single POST request. onCreate reads hddir from the intent, prepares a header ImageView,
 * the tools and the back listener, then sends hddir as JSON. On success the reply becomes a
 * HuoDongItem1Object: its banner fills the header and its pros feed HuoDong1Adapter, which draws
 * each section with its own nested grid.
 */
package com.vallelor.dangao.activity.huodong;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HuoDong1Activity extends Activity {
	private ImageView backIv,topImg;
	/** 列表控件 */
	private ListView listView;
	/** 网络请求工具 */
	private HttpUtils httpUtils;
	/** 图片加载工具 */
	private BitmapUtils bitmapUtils;
	/** 请求等待框 */
	private ProgressDialog progressDialog;
	/** json数据解析工具 */
	private Gson gson;
	private HuoDongItem1Object object;
	private ArrayList<HuoDong1Item> list1;
	private HuoDong1Adapter adapter1;
	//获取上一个页面传过来的hddir值
	private String hddir;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huodong_1);
		hddir=getIntent().getStringExtra("hddir");
	
		backIv = (ImageView) findViewById(R.id.iv_huodong_back);
		listView = (ListView) findViewById(R.id.lv_huodong_1);
		
		// The header image is built in code rather than found in the layout. Full width with wrap
		// height, adjustViewBounds and FIT_CENTER let its height follow the banner's aspect ratio;
		// for example, a 2:1 banner in a 1080 px wide list ends up about 540 px tall.
		topImg= new ImageView(this);
		topImg.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,AbsListView.LayoutParams.WRAP_CONTENT));
		topImg.setAdjustViewBounds(true);
		topImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// initView must run before getContentPost, which uses progressDialog, gson and httpUtils.
		initView();
		setListerner();
		getContentPost();
	}

	/** 初始化控件 */
	private void initView() {
		httpUtils = new HttpUtils();
		bitmapUtils = new BitmapUtils(this);
		gson = new Gson();
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("请稍候...");
		// Not cancelable, so the dialog stays until one of the request callbacks cancels it.
		progressDialog.setCancelable(false);
	}

	/** 设置点击监听 */
	private void setListerner() {
		backIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back image behaves like the system back key.
				onBackPressed();
			}
		});
	}

	/** 获取网络数据 */
	private void getContentPost() {
		progressDialog.show();
		Map<String, Object> map=new HashMap<String, Object>();
		// hddir is the only key in the jsonstr payload; it is whatever the launching intent put
		// under hddir.
		map.put("hddir",hddir);
		RequestParams params = new RequestParams();
		params.addBodyParameter("jsonstr",gson.toJson(map));
		httpUtils.send(HttpRequest.HttpMethod.POST, URLString.HUO_DONG,params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A failure only closes the dialog; the list stays empty and no message is
						// shown.
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogTagTools.logShuChu(arg0.result);
						// The response must be a single object; an empty body gives none, and the
						// dialog is closed with nothing shown.
						object = gson.fromJson(arg0.result,
								HuoDongItem1Object.class);
						if (object == null) {
							progressDialog.cancel();
							return;
						}
						list1=object.getPros();
						adapter1 = new HuoDong1Adapter(HuoDong1Activity.this,list1);	
						// BitmapUtils loads the banner asynchronously into topImg, so the header
						// can appear before its image does.
						bitmapUtils.display(topImg,object.getBanner());
						// The header is added before setAdapter, the order that older Android
						// versions require for ListView headers; the request runs only once, from
						// onCreate, so the header is added once.
						listView.addHeaderView(topImg);
						listView.setAdapter(adapter1);
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
					}
				});
	}

}
