/*
 * Shows the products that match a keyword in a pull-to-refresh grid, fetched page by page from a
 * POST endpoint. onCreate reads the keyword from the launching intent's content extra, builds the
 * tools and the adapter, and requests page 0. Pulling down resets page to 0 and empties the shared
 * list before fetching again; pulling up advances page and appends the next batch to the same
 * list. Each reply is a JSON array of ProductItem added to list, and tapping a cell opens one of
 * two detail screens, chosen by the item's pcate.
 */
package com.vallelor.dangao.activity.help;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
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
import com.vallelor.dangao.fragment.home.HomeGridAdapter;
import com.vallelor.dangao.fragment.home.ProductItem;
import com.ixnemex.dingxianhua.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 搜索界面 */

public class SearchActivity extends Activity {
	/** 当前相关的PullToRefreshGridView控件 */
	private PullToRefreshGridView gridView;
	/** 列表list */
	private List<ProductItem> list;
	/** 列表适配器 */
	private HomeGridAdapter adapter;
	/** 网络请求工具 */
	private HttpUtils httpUtils;
	/** 图片加载工具 */
	private BitmapUtils bitmapUtils;
	/** 请求等待框 */
	private ProgressDialog progressDialog;
	/** json数据解析工具 */
	private Gson gson;
	/** 页码数 */
	private int page;
	/** 页面数 */
	private int pagecount;
	/** 关键词 */
	private String keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		// Paging starts at 0, the same value a pull-down resets it to.
		page = 0;

		gridView = (PullToRefreshGridView) findViewById(R.id.gv_search);
		keyword = getIntent().getStringExtra("content");
		initView();
		// list is never reassigned after this point; refreshes only change its contents and then
		// call notifyDataSetChanged on the adapter built from it.
		list = new ArrayList<ProductItem>();
		adapter = new HomeGridAdapter(this, list);
		gridView.setAdapter(adapter);
		setRefreshMethord();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// pcate must be numeric text, because a non-numeric value makes parseInt throw.
				// The value 1 opens ProductDetailsActivity and any other number, such as 2, opens
				// ProductDetailsHuaActivity; both receive the product id as proid.
				int pcate = Integer.parseInt(list.get(position).getPcate());
				if (pcate == 1) {
					Intent intent = new Intent(SearchActivity.this,
							ProductDetailsActivity.class);
					intent.putExtra("proid", list.get(position).getProid());
					startActivity(intent);
				} else {
					Intent intent = new Intent(SearchActivity.this,
							ProductDetailsHuaActivity.class);
					intent.putExtra("proid", list.get(position).getProid());
					startActivity(intent);
				}
			}
		});
		// The first page is requested only after list and adapter exist, because the callback adds
		// to list and notifies the adapter.
		getContentPost();

	}

	/** 初始化各控件工具设施 */
	private void initView() {
		httpUtils = new HttpUtils();
		bitmapUtils = new BitmapUtils(this);
		gson = new Gson();
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("请稍候...");
		progressDialog.setCancelable(true);
	}

	/** 设置列表刷新方法 */
	private void setRefreshMethord() {
		// Mode BOTH turns on both gestures that the listener below handles.
		gridView.setMode(PullToRefreshBase.Mode.BOTH);
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Pull-down restarts from page 0 and clears the old rows first, so the reply
				// replaces them instead of duplicating them.
				page = 0;
				list.clear();
				adapter.notifyDataSetChanged();
				getContentPost();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Pull-up asks for the next page; for example, after pages 0 and 1 it sends page
				// 2, and the reply is appended after the rows already shown.
				page+=1;
				getContentPost();
			}
		});
	}
	/**返回键监听*/
	public void onbaack(View v){
		finish();
	}

	/** 获取网络数据 */
	private void getContentPost() {
		// The dialog is cancelable, so the user can dismiss it while the request is still running;
		// both callbacks therefore close it only if it is still showing.
		progressDialog.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("keyword", keyword);
		map.put("page", page);
		map.put("pagecount", pagecount);

		RequestParams params = new RequestParams();
		// The whole query goes in one form field, jsonstr, holding the map serialized as a JSON
		// object with keyword, page and pagecount.
		params.addBodyParameter("jsonstr", gson.toJson(map));
		Log.i("shuchu", map.toString());	
		httpUtils.send(HttpRequest.HttpMethod.POST, URLString.SEARCH_POST,
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(SearchActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
						if (gridView.isRefreshing()) {
							gridView.onRefreshComplete();
						}
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogTagTools.logShuChu("**********&&&&&&&&&&&"+responseInfo.result);
						// The body is parsed as a JSON array of ProductItem; an empty body yields
						// null, which leaves the list as it was, while malformed JSON makes Gson
						// throw.
						List<ProductItem> items = gson.fromJson(
								responseInfo.result,
								new TypeToken<ArrayList<ProductItem>>() {
								}.getType());
						if(items!=null){
							list.addAll(items);
							adapter.notifyDataSetChanged();
						}
						
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
						// A pull gesture leaves the grid refreshing until onRefreshComplete hides
						// the header; the first load in onCreate is not a pull, hence the
						// isRefreshing check.
						if (gridView.isRefreshing()) {
							gridView.onRefreshComplete();
						}
					}
				});
	}
}
