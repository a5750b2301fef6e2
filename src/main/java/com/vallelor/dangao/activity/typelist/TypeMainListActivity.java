/*
 * Shows a paged product grid for one category and reloads it whenever the sort, a filter or the
 * submenu changes. Almost every change resets page to 0, empties the shared list and calls
 * getListPost, which posts all filter fields as one JSON string and appends the returned items to
 * the list the adapter shows. A web page at the top, chosen by category, can push new filter
 * values through the "myObj" bridge. A horizontal menu built from getTypePost's response swaps the
 * url parameter, and a separate selection screen can return a url through onActivityResult. Pull
 * down restarts at page 0, and pull up requests the next page and appends it.
 */
package com.vallelor.dangao.activity.typelist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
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
import com.vallelor.dangao.horizontalscrollmenu.HorizontalScrollMenu;
import com.vallelor.dangao.horizontalscrollmenu.MyBaseAdapter;
import com.ixnemex.dingxianhua.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener only for the filter text, which opens the selection screen for a
 * result.
 */
public class TypeMainListActivity extends Activity implements View.OnClickListener {

	/**
	 * Category from the intent, 0 if absent. It picks the top page and the detail screen, and it
	 * is sent with every list request; the web page may overwrite it.
	 */
	private int pcate;
	/**
	 * Both page and pagecount are sent unchanged with each list request; page starts at 0.
	 */
	private int pagecount = 20;
	private int page = 0;
	/**
	 * Price clicks toggle between 2 and 3, the radio group sets 1 or 4, and the web bridge may set
	 * any value.
	 */
	private int order = 1;// 1：新品，2：价格升序，3：价格降序，4：畅销

	/**
	 * Sent as the url field of every list request; starts from the intent and is replaced by the
	 * menu or the selection screen.
	 */
	private String url;
	/**
	 * The five filter keys start as "all" and change only when the web page calls setpKey.
	 */
	private String pkey = "all";
	private String pkey2 = "all";
	private String pkey3 = "all";
	private String pkey4 = "all";
	private String pkey5 = "all";

	private PullToRefreshGridView gridView;
	private WebView typeWv;
	private HorizontalScrollMenu hsm_container;
	private TextView shaixuanTv;
	private RadioGroup typeRg;
	private RadioButton priceRb;
	private HttpUtils httpUtils;
	private BitmapUtils bitmapUtils;
	private Gson gson;
	/**
	 * Backs the adapter. Reload paths clear it before requesting so the response fills an empty
	 * grid, while pull up keeps it and appends.
	 */
	private List<ProductItem> list;
	private HomeGridAdapter adapter;
	private ProgressDialog progressDialog;
	private List<TypeTopItem> topItems;
	private List<String> topStrs;
	private Handler mHandler;

	/**
	 * Y of the last touch down and up on the grid, written by the touch listener and read when
	 * scrolling settles.
	 */
	private float down, up;
	private TypeTopGsonItem gsonItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_type_main_list);

		initView();
		mHandler = new Handler();
		// 从前面界面获取的数据 pcate 商品分类，url 分类二级动态展示
		pcate = getIntent().getIntExtra("pcate", 0);
		url = getIntent().getStringExtra("url");

		typeWv = (WebView) findViewById(R.id.wv_type_list_top);
		typeRg = (RadioGroup) findViewById(R.id.rg_type);
		priceRb = (RadioButton) findViewById(R.id.tv_typel_jiage);
		shaixuanTv = (TextView) findViewById(R.id.tv_typel_shaixuan);
		hsm_container = (HorizontalScrollMenu) findViewById(R.id.hsm_container);

		hsm_container.setSwiped(false);

		list = new ArrayList<ProductItem>();
		gridView = (PullToRefreshGridView) findViewById(R.id.gv_type_main_list);

		// The adapter holds this same list instance, so changes to list appear after
		// notifyDataSetChanged.
		adapter = new HomeGridAdapter(this, list);

		gridView.setAdapter(adapter);
		shaixuanTv.setOnClickListener(this);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = null;
				// Only category 1 opens ProductDetailsActivity; any other pcate, including one set
				// by the web page, opens ProductDetailsHuaActivity.
				if (pcate == 1) {
					intent = new Intent(TypeMainListActivity.this,
							ProductDetailsActivity.class);
				} else {
					intent = new Intent(TypeMainListActivity.this,
							ProductDetailsHuaActivity.class);
				}

				intent.putExtra("proid", list.get(position).getProid());
				startActivity(intent);
			}
		});

		gridView.getRefreshableView().setOnScrollListener(
				new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						switch (scrollState) {
						// With down 500 and up 200 the finger moved up, so the top page hides;
						// with equal values nothing changes.
						case SCROLL_STATE_IDLE:
							// 手指上滑时隐藏顶部分类，下滑时显示
							if (up < down) {
								typeWv.setVisibility(View.GONE);

							} else if (up > down) {

								typeWv.setVisibility(View.VISIBLE);
							}

							break;
						case SCROLL_STATE_FLING:
							break;

						default:
							break;
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
					}
				});
		gridView.getRefreshableView().setOnTouchListener(
				new View.OnTouchListener() {
					private float First_ScrollY_Move, ScrollY_Move, ScrollY_Up,
							cha;
					boolean isFrist = true;

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Only records positions; returning false lets the grid still receive the
						// touch and scroll.
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							down = event.getY();
							break;
						case MotionEvent.ACTION_MOVE:

							break;
						case MotionEvent.ACTION_UP:
							up = event.getY();
							break;

						default:
							break;
						}
						return false;
					}
				});
		priceRb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// From any other order the first click sets 2; repeated clicks flip between 2 and
				// 3 and update the label, e.g. 4 → 2 → 3 → 2. Each click reloads from page 0.
				if (order == 2 || order == 3) {
					if (order == 2) {
						order = 3;
						priceRb.setText("价格↓");
					} else if (order == 3) {
						order = 2;
						priceRb.setText("价格↑");
					}
				} else {
					order = 2;
					priceRb.setText("价格↑");
				}
				list.clear();
				page = 0;
				getListPost();
			}
		});
		typeRg
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The guards skip a reload when the checked button already matches order.
						// onPageChanged and onActivityResult set order to 1 before checking the
						// new-product button, so that callback sends no second request.
						switch (checkedId) {
						case R.id.tv_typel_changxiao:
							if (order != 4) {
								order = 4;
								page = 0;
								list.clear();
								getListPost();
							}
							break;
						case R.id.tv_typel_xinpin:
							if (order != 1) {
								order = 1;
								page = 0;
								list.clear();
								getListPost();
							}
							break;
						default:
							break;
						}
					}
				});

		// Runs after pcate is read from the intent, since the top page and the menu request both
		// depend on it.
		topWebViewMethord();
		setRefreshMethord();
		getTypePost();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void topWebViewMethord() {
		WebSettings webSettings = typeWv.getSettings();
		// JavaScript is needed because the page calls back into JavaScriptObject under the name
		// "myObj".
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		typeWv.addJavascriptInterface(new JavaScriptObject(), "myObj");
		// WebView加载web资源
		typeWv.setWebViewClient(new WebViewClient());
		typeWv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isShopPage(url)) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse(url)));
					} catch (ActivityNotFoundException e) {
						Log.i("shuchu", "no activity for " + url);
					}
				}
				return true;
			}
		});
		// pcate 0 to 8 each picks a page; any other value leaves the top view empty.
		switch (pcate) {
		case 0:
			typeWv
					.loadUrl(URLString.XIAN_HUA);
			break;
		case 1:
			typeWv.loadUrl(URLString.DAN_GAO);
			break;
		case 2:
			typeWv.loadUrl(URLString.HONG_JIU);
			break;
		case 3:
			typeWv.loadUrl(URLString.QIAO_KELI);
			break;
		case 4:
			typeWv.loadUrl(URLString.KATONG_HUASHU);
			break;
		case 5:
			typeWv.loadUrl(URLString.MAORONG_WANJU);
			break;
		case 6:
			typeWv.loadUrl(URLString.SHANGYE_HUALAN);
			break;
		case 7:
			typeWv.loadUrl(URLString.GUO_LAN);
			break;
		case 8:
			typeWv.loadUrl(URLString.LANGMAN_ZUHE);
			break;

		default:
			break;
		}
	}

	private static boolean isShopPage(String url) {
		if (url == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		return ("http".equalsIgnoreCase(scheme) || "https"
				.equalsIgnoreCase(scheme))
				&& Uri.parse(URLString.URL_BASE).getHost().equalsIgnoreCase(uri.getHost());
	}

	private class JavaScriptObject {
		@JavascriptInterface
		public void getHeight(int h) {

		}

		@JavascriptInterface
		public void setpKey(final String json) {
			// Called on the page's own thread: the list and the filter change on the main thread.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					page = 0;
					list.clear();
					Log.i("shuchu", json);
					gsonItem = gson.fromJson(json, TypeTopGsonItem.class);
					pcate = gsonItem.getPcate();
					pkey = gsonItem.getPkey();
					pkey2 = gsonItem.getPkey2();
					pkey3 = gsonItem.getPkey3();
					pkey4 = gsonItem.getPkey4();
					pkey5 = gsonItem.getPkey5();
					order = gsonItem.getOrder();
					getListPost();
				}
			});
		}

	}

	private void initView() {
		httpUtils = new HttpUtils();
		bitmapUtils = new BitmapUtils(this);
		gson = new Gson();
		// One dialog is shared by both requests; each callback cancels it only if it is still
		// showing, and back can dismiss it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 设置风格为环形进度条
		progressDialog.setMessage("请稍候...");// 设置关于内容
		progressDialog.setCancelable(true); // 设置是否可以按退出按钮取消>
	}

	private void setRefreshMethord() {
		// BOTH enables pull down (restart) and pull up (next page).
		gridView.setMode(PullToRefreshBase.Mode.BOTH);
		gridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Also restores the top page if scrolling hid it. Notifying right after
						// clear empties the grid before the response arrives.
						if (typeWv.getVisibility() == View.GONE) {
							typeWv.setVisibility(View.VISIBLE);
						}
						page = 0;
						list.clear();
						adapter.notifyDataSetChanged();
						getListPost();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Increments before the request, so the following page's items are
						// appended to those already shown.
						page++;
						getListPost();
					}
				});
	}

	private void getListPost() {
		progressDialog.show();
		Map<String, Object> map = new HashMap<String, Object>();
		// pcate goes as a string and the other numbers as numbers. Gson turns the map into one
		// JSON object such as {"pcate":"1","page":0,...} with unordered keys, and with default
		// settings a null url is left out.
		map.put("pcate", pcate + "");
		map.put("page", page);
		map.put("pagecount", pagecount);
		map.put("order", order);
		map.put("pkey", pkey);
		map.put("pkey2", pkey2);
		map.put("pkey3", pkey3);
		map.put("pkey4", pkey4);
		map.put("pkey5", pkey5);
		map.put("url", url);
		RequestParams params = new RequestParams();
		params.addBodyParameter("jsonstr", gson.toJson(map));
		Log.i("shuchu", map.toString());
		httpUtils.send(HttpRequest.HttpMethod.POST, URLString.MAIN_TYPE_LIST, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// The list keeps whatever state the caller left it in, usually just
						// cleared; only the toast, dialog and refresh animation are handled.
						Toast.makeText(TypeMainListActivity.this, "网络请求失败",
								Toast.LENGTH_SHORT).show();
						if (progressDialog.isShowing())
							progressDialog.cancel();
						if (gridView.isRefreshing())
							gridView.onRefreshComplete();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Expects a JSON array of ProductItem. A null result adds nothing but
						// still notifies, so a preceding clear shows as an empty grid.
						List<ProductItem> items = gson.fromJson(
								responseInfo.result,
								new TypeToken<ArrayList<ProductItem>>() {
								}.getType());
						if (items != null) {
							list.addAll(items);
							adapter.notifyDataSetChanged();
						} else {
							adapter.notifyDataSetChanged();
						}
						if (progressDialog.isShowing())
							progressDialog.cancel();
						if (gridView.isRefreshing())
							gridView.onRefreshComplete();
					}
				});
	}

	private void getTypePost() {
		progressDialog.show();
		Map<String, Object> map = new HashMap<String, Object>();
		// Only pcate is sent; the reply is expected as a JSON array of TypeTopItem.
		map.put("pcate", pcate + "");
		RequestParams params = new RequestParams();
		params.addBodyParameter("jsonstr", gson.toJson(map));
		httpUtils.send(HttpRequest.HttpMethod.POST,
				URLString.TYPE_LIST_TOP, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(TypeMainListActivity.this, "网络请求失败",
								Toast.LENGTH_SHORT).show();
						if (progressDialog.isShowing())
							progressDialog.cancel();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogTagTools
								.logShuChu("ccccccc**********&&&&&&&&&&&"
										+ responseInfo.result);
						topItems = gson.fromJson(responseInfo.result,
								new TypeToken<ArrayList<TypeTopItem>>() {
								}.getType());

						// topStrs stays parallel to topItems, so the label at index i belongs to
						// the item whose url onPageChanged reads at i.
						topStrs = new ArrayList<String>();

						for (int i = 0; i < topItems.size(); i++) {
							topStrs.add(topItems.get(i).getTxt());
						}
						// The adapter reads topStrs through getMenuItems, so the labels must be
						// built before this call.
						hsm_container.setAdapter(new MenuAdapter());
					}
				});
	}

	/**
	 * Feeds menu labels to the horizontal menu and turns a tab selection into a reload with that
	 * tab's url.
	 */
	class MenuAdapter extends MyBaseAdapter {
		// 菜单标签数据
		@Override
		public List<String> getMenuItems() {

			return topStrs;// 使用外部的Bean处理菜单标签数据源

		}

		@Override
		public void onPageChanged(int position, boolean visitStatus) {
			page = 0;
			list.clear();
			order = 1;
			// 不用 typeRg.check：它会先为原来选中的按钮（如"畅销"）回调一次，多发请求
			((RadioButton) findViewById(R.id.tv_typel_xinpin)).setChecked(true);
			// The tapped tab's url replaces the current one; the five filter keys stay as they
			// are.
			url = topItems.get(position).getUrl();
			getListPost();

		}

		@Override
		public List<View> getContentViews() {
			return null;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK applies, and data must carry "url". Cancelling leaves the grid unchanged.
		if (resultCode == RESULT_OK) {
			url = data.getStringExtra("url");
			page = 0;
			list.clear();
			// order becomes 1 before the button is checked, so the group listener sees no change
			// and getListPost runs once.
			order = 1;
			((RadioButton) findViewById(R.id.tv_typel_xinpin)).setChecked(true);
			getListPost();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_typel_shaixuan:
			// Request code 1, though onActivityResult treats any OK result the same way.
			Intent intent = new Intent(this, TypeListSelectActivity.class);
			intent.putExtra("pcate", pcate);
			startActivityForResult(intent, 1);
			break;

		default:
			break;
		}
	}

	/**
	 * Public with a single View parameter, the signature a layout onClick attribute calls; closes
	 * this screen.
	 */
	public void onbaack(View v) {
		finish();
	}
}
