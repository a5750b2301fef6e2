/*
 * Shows one flower product's detail page for the "proid" string passed in the launching intent.
 * onCreate starts two POST requests, one for the product details and one for its reviews, and
 * loads the detail-image page into a WebView; only after the details arrive does it request the
 * festival price. The parsed ProductItem is kept in `details`, and the buy-now and add-to-cart
 * branches of click hand that object to CarFragment's static list. The cart badge is read from the
 * static MainActivity.numbers, and tab switches go through the static MainActivity.type before
 * MainActivity is started.
 */
package com.vallelor.dangao.activity.productdetails;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.vallelor.dangao.basetools.ListViewTools;
import com.vallelor.dangao.basetools.LogTagTools;
import com.vallelor.dangao.basetools.PhoneQQTools;
import com.vallelor.dangao.basetools.URLString;
import com.vallelor.dangao.fragment.car.CarFragment;
import com.vallelor.dangao.fragment.help.HelpDetailsActivity;
import com.vallelor.dangao.fragment.home.ProductItem;
import com.vallelor.dangao.main.MainActivity;
import com.vallelor.dangao.myview.NoLinkSlideShowView;
import com.vallelor.dangao.orderabout.TianXieDingDanActivity;
import com.ixnemex.dingxianhua.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 鲜花商品详细信息  
 *
 */
public class ProductDetailsHuaActivity extends Activity {

	private WebView imgWv;
	private ListView replayLv;
	private TextView yuanjiaTv;
	private NoLinkSlideShowView slideShowView;
	private TextView nameTv, bianhaoTv, hyuanTv,yuanTv, tishiTv, pingshiTv,
			jieriTv, numberTv, numTv;
	private TextView newPTv;   // 新人专享
	private LinearLayout  phoneLl,  carLl, shopLl, kefuLl, addCarLl, jia1Ll,
			jia2Ll;
	private ImageView carIv;

	private HttpUtils httpUtils;
	private BitmapUtils bitmapUtils;
	private Gson gson;
	private ProgressDialog progressDialog;

	/**
	 * Read once from the intent extra. It is sent as {"proid": value} in every request and
	 * appended to the detail-image URL.
	 */
	private String proid; // 产品标号
	private List<String> imgList; // 详情图片列表
	private DetailsImgAdapter imgAdapter;
	private List<DetailsReplayItem> replayList; // 回复列表
	private DetailsReplayAdapter replayAdapter;

	/**
	 * Stays null until the details request succeeds, so the cart and buy-now branches of click can
	 * add null if tapped earlier.
	 */
	private ProductItem details; // 产品详情
	private LayoutInflater inflater;

	/**
	 * Both are assigned from `details` in the details callback.
	 */
	private int price, ydprice; // 平时价格， 节日价格
	
	private TextView cailiaoTv,baozhuangTv , huayuTv, changheTv ;  //材料简介 ， 包装，花语， 瓶插寿命
	private int seled = 0 ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_details_hua);
		inflater = LayoutInflater.from(this);
		initView();

		proid = getIntent().getStringExtra("proid");

		replayLv = (ListView) findViewById(R.id.lv_details_replay);
		imgWv = (WebView) findViewById(R.id.wv_img_content);
		yuanjiaTv=(TextView) findViewById(R.id.tv_dt_yuanjia);
		// Strikes through the original-price text, which is filled with price + 20 once details
		// arrive.
		yuanjiaTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		slideShowView = (NoLinkSlideShowView) findViewById(R.id.slidshowviewhuahua);
		nameTv = (TextView) findViewById(R.id.tv_details_name);
		bianhaoTv = (TextView) findViewById(R.id.tv_details_bianhao);
		hyuanTv = (TextView) findViewById(R.id.tv_details_hjia);
		tishiTv = (TextView) findViewById(R.id.tv_details_tishi);
		jia1Ll = (LinearLayout) findViewById(R.id.ll_details_jia1);
		jia2Ll = (LinearLayout) findViewById(R.id.ll_details_jia2);
		pingshiTv = (TextView) findViewById(R.id.tv_dt_pingshi);
		jieriTv = (TextView) findViewById(R.id.tv_dt_jieri);
		
		cailiaoTv = (TextView) findViewById(R.id.tv_hua_cailiao);
		baozhuangTv = (TextView) findViewById(R.id.tv_hua_baozhuang);
		huayuTv = (TextView) findViewById(R.id.tv_hua_huayu);
		changheTv = (TextView) findViewById(R.id.tv_hua_changhe);
		numberTv = (TextView) findViewById(R.id.tv_detail_pnumber);
		carIv = (ImageView) findViewById(R.id.iv_pdetail_hcar);
		
		newPTv = (TextView) findViewById(R.id.tv_new_people);

		kefuLl = (LinearLayout) findViewById(R.id.ll_pdb_kefu);
		carLl = (LinearLayout) findViewById(R.id.ll_pdb_car);
		phoneLl = (LinearLayout) findViewById(R.id.ll_pdb_phone);
		addCarLl = (LinearLayout) findViewById(R.id.ll_pdb_addcar2);
		shopLl = (LinearLayout) findViewById(R.id.ll_pdb_shop);
		numTv = (TextView) findViewById(R.id.unread_car_number22);

		// Both requests run asynchronously. The festival-price request is not started here because
		// its callback reads `details`, so it is chained from the details success callback
		// instead.
		getProductDetailsPost();
		getDetailsReplayPost();
		// 设置WebView 属性，能够执行Javascript脚本
		WebSettings settings = imgWv.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// Plain string concatenation, so a missing extra appends the text "null" to the URL.
		imgWv.loadUrl(URLString.DETAILS_IMG_URL
				+ proid);

		// 链接在当前WebView中打开
		imgWv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		slideShowView.setFocusable(true);
		slideShowView.setFocusableInTouchMode(true);
		slideShowView.requestFocus();
		
		// Shows the cart count as it is when the screen is created; the add-to-cart branch
		// refreshes it again.
		showCarNumber();
	}

	private void initView() {

		httpUtils = new HttpUtils();
		bitmapUtils = new BitmapUtils(this);
		gson = new Gson();

		// 简单的进度框
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("请稍候...");
		progressDialog.setCancelable(true);
	}

	/**
	 * Dispatches on the tapped view's id; several ids share a branch so the top buttons and the
	 * bottom bar do the same thing.
	 */
	public void click(View v) {
		switch (v.getId()) {
		case R.id.tv_details_just: // 立即抢购
		case R.id.ll_pdb_shop: // 立即抢购
		case R.id.tv_details_huajust:
			Intent intent = new Intent(this, TianXieDingDanActivity.class);
			// Buy-now replaces the whole cart with this one product: a new list is created, or the
			// existing one is cleared and the count reset, before `details` is added and the count
			// bumped once.
			if (CarFragment.list == null) {
				CarFragment.list = new ArrayList<ProductItem>();
				CarFragment.list.add(details);
			} else {
				CarFragment.list.clear();
				MainActivity.clearNumber();
				CarFragment.list.add(details);
			}
			MainActivity.addNumber();
			// The total price is recomputed before the order-form screen opens.
			CarFragment.changeTotalPrice();
			startActivity(intent);

			break;
		case R.id.ll_more_replay: // 点击评论
			Intent replayIntent = new Intent(this, DetailsReplayActivity.class);
			replayIntent.putExtra("proid", proid);
			startActivity(replayIntent);
			break;

		case R.id.tv_details_phone:  //点击电话
		case R.id.tv_details_phone2:
		case R.id.ll_pdb_phone:
			PhoneQQTools.callPhone(this);
			break;
		case R.id.tv_details_online:  //在线客服
		case R.id.ll_pdb_kefu:
			PhoneQQTools.onLine(this);
			break;
		case R.id.tv_details_helpcenter: //配送介绍
			// Sets the static tab marker before starting MainActivity. This screen then finishes,
			// unlike the cart branch further down, which leaves it on the back stack.
			MainActivity.type = 100;
			Intent helpTabIntent = new Intent(this, MainActivity.class);
			startActivity(helpTabIntent);
			finish();
			break;
		case R.id.tv_details_peisongfuwu: //配送方式
			Intent peisongIntent = new Intent(this, HelpDetailsActivity.class);   //跳转到帮助中心
			peisongIntent.putExtra("id", "36");
			startActivity(peisongIntent);
			break;

	
		case R.id.tv_add_car_hua_detail2:  //加入购物车
		case R.id.ll_pdb_addcar2:
			// After the product is added, the badge is redrawn from MainActivity.numbers.
			CarFragment.addProduct(details, this);
			showCarNumber();
			break;

		
		case R.id.iv_pdetail_hcar:   // 底部购物车点击
		case R.id.ll_pdb_car:
			MainActivity.type = 200;
			Intent carTabIntent = new Intent(this, MainActivity.class);
			startActivity(carTabIntent);
			break;

		default:
			break;
		}
	}
	
	
	

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng session tracking needs onPause and onResume calls in matching pairs.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	// 产品详情请求
	private void getProductDetailsPost() {
		progressDialog.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("proid", proid);
		RequestParams params = new RequestParams();
		// The body is one form field, "jsonstr", holding JSON, e.g. {"proid":"1024"}.
		params.addBodyParameter("jsonstr", gson.toJson(map));
		httpUtils.send(HttpRequest.HttpMethod.POST,
				URLString.PRODUCT_DETALSE, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(ProductDetailsHuaActivity.this, "网络请求失败",
								Toast.LENGTH_SHORT).show();
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogTagTools.logShuChu("产品详情页" + arg0.result);
						details = gson.fromJson(arg0.result, ProductItem.class);
						LogTagTools.logShuChu(details.toString());
						// 获取ViewPger所需图片
						slideShowView.setStartData(details.getInfoimgs());

						// A DetailsImgAdapter is built from the detail images here, but this
						// method never attaches it to a view.
						imgList = details.getTimg();
						imgAdapter = new DetailsImgAdapter(
								ProductDetailsHuaActivity.this, imgList);
						// 材料简介,
						HuaCaiDetails hc = details.getHcArr();
						cailiaoTv.setText(hc.getHc());
						baozhuangTv.setText(hc.getBz());
						huayuTv.setText(hc.getHy());
						changheTv.setText(hc.getSych());

						nameTv.setText(details.getProname());
						bianhaoTv.setText(details.getProid());
						price = details.getPrice();
						ydprice = details.getYdprice();
						// The crossed-out original price is always shown as the current price plus
						// 20, e.g. price 168 shows "￥188" struck through and "￥168" as the current
						// price.
						yuanjiaTv.setText("￥"+(details.getPrice()+20));
						hyuanTv.setText("￥"+details.getPrice());
						
						// The activity label is shown only for non-empty text; otherwise newPTv
						// keeps whatever visibility the layout gives it.
						if(!details.getHuodongTxt().isEmpty()){
							newPTv.setVisibility(View.VISIBLE);
							newPTv.setText(details.getHuodongTxt());
						}
						

						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
						// Started only here, once `details` is set, because the festival branch
						// prints details.getPrice() and getYdprice().
						getJieRiPost();
					}
				});
	}

	// 请求节日价格
	private void getJieRiPost() {
		progressDialog.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("proid", proid);
		RequestParams params = new RequestParams();
		params.addBodyParameter("jsonstr", gson.toJson(map));
		httpUtils.send(HttpRequest.HttpMethod.POST,
				URLString.IS_JIERI, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(ProductDetailsHuaActivity.this, "网络请求失败",
								Toast.LENGTH_SHORT).show();
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogTagTools.logShuChu("**节日节日*****" + arg0.result);
						try {
							JSONObject obj = new JSONObject(arg0.result);
							// Only the value 1 switches the layout: the normal price block is
							// hidden and the second block shows both the normal and festival
							// prices. Any other value leaves the layout and CarFragment.isjr
							// unchanged. A missing "isjr" key throws JSONException, which is
							// printed, and the dialog is still cancelled below.
							if (obj.getInt("isjr") == 1) { // 1 是节日

								jia1Ll.setVisibility(View.GONE);
								jia2Ll.setVisibility(View.VISIBLE);
								tishiTv.setVisibility(View.VISIBLE);
								pingshiTv.setText("￥" + details.getPrice() + "元");
								jieriTv.setText("￥" + details.getYdprice() + "元");
								// Records the festival state in a static field on CarFragment,
								// where it outlives this screen.
								CarFragment.isjr = 1;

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

	// 获取回复信息请求
	private void getDetailsReplayPost() {
		progressDialog.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("proid", proid);
		RequestParams params = new RequestParams();
		params.addBodyParameter("jsonstr", gson.toJson(map));
		httpUtils.send(HttpRequest.HttpMethod.POST,
				URLString.DETAILSE_REPLAY, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(ProductDetailsHuaActivity.this, "网络请求失败",
								Toast.LENGTH_SHORT).show();
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogTagTools.logShuChu("****************" + arg0.result);
						DetailsHuiFuItem item = gson.fromJson(arg0.result,
								DetailsHuiFuItem.class);
						replayList = item.getData();
						// The review count is shown even when the returned list is empty.
						numberTv.setText(item.getCount() + "");
						// An adapter is set only when at least one review came back, so an empty
						// or null list leaves the ListView without one.
						if (replayList != null && replayList.size() != 0) {
							replayAdapter = new DetailsReplayAdapter(
									ProductDetailsHuaActivity.this, replayList);
							replayLv.setAdapter(replayAdapter);
							ListViewTools
									.setListViewHeightBasedOnChildren(replayLv);
						}
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
					}
				});
	}

	// 显示购物车数量
	public void showCarNumber() {
		// A zero count hides the badge and also resets its text to "0".
		if (MainActivity.numbers != 0) {
			numTv.setVisibility(View.VISIBLE);
			numTv.setText(MainActivity.numbers + "");
		} else {
			numTv.setText("0");
			numTv.setVisibility(View.GONE);
		}
	}
	/**
	 * Back action: just closes this screen.
	 */
	public void onbaack(View v)
	{
		finish();
	}
}
