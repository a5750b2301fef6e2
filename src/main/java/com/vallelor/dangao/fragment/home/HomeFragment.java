package com.vallelor.dangao.fragment.home;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.vallelor.dangao.activity.huodong.HuoDong1Activity;
import com.vallelor.dangao.activity.huodong.HuoDong2Activity;
import com.vallelor.dangao.activity.productdetails.ProductDetailsActivity;
import com.vallelor.dangao.activity.productdetails.ProductDetailsHuaActivity;
import com.vallelor.dangao.activity.typelist.TypeMainListActivity;
import com.vallelor.dangao.basetools.LogTagTools;
import com.vallelor.dangao.basetools.URLString;
import com.vallelor.dangao.myview.MyGridView;
import com.vallelor.dangao.pagerloading.ViewPagerAdapter;
import com.vallelor.dangao.youhuiquan.GetYouHuiQuanActivity;
import com.ixnemex.dingxianhua.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页：轮播图和各分类商品
 */
public class HomeFragment extends Fragment {
	private Context context;
	private LayoutInflater inflater;
	private ViewPager bannerVp;
	private LinearLayout listLl;
	private HttpUtils httpUtils;
	private BitmapUtils bitmapUtils;
	private Gson gson;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View allView = inflater.inflate(R.layout.fragment_main_home, container, false);
		context = getActivity();
		this.inflater = inflater;
		bannerVp = (ViewPager) allView.findViewById(R.id.slideshowView_home);
		listLl = (LinearLayout) allView.findViewById(R.id.pl_home_main);
		httpUtils = new HttpUtils();
		bitmapUtils = new BitmapUtils(context);
		gson = new Gson();
		getBannerPost();
		getListPost();
		return allView;
	}

	private RequestParams emptyParams() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("jsonstr", gson.toJson(new HashMap<String, Object>()));
		return params;
	}

	/** 轮播图，点击进入对应活动页 */
	private void getBannerPost() {
		httpUtils.send(HttpRequest.HttpMethod.POST, URLString.HOME_LUNBO, emptyParams(),
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogTagTools.logShuChu(responseInfo.result);
						try {
							JSONArray banners = new JSONArray(responseInfo.result);
							List<View> views = new ArrayList<View>();
							for (int i = 0; i < banners.length(); i++) {
								final JSONObject banner = banners.getJSONObject(i);
								ImageView iv = new ImageView(context);
								iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
								bitmapUtils.display(iv, banner.getString("img"));
								iv.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent;
										switch (banner.optInt("type")) {
										case 1:
											intent = new Intent(context, HuoDong1Activity.class);
											intent.putExtra("hddir", banner.optString("hddir"));
											break;
										case 2:
											intent = new Intent(context, HuoDong2Activity.class);
											break;
										default:
											intent = new Intent(context, GetYouHuiQuanActivity.class);
											break;
										}
										startActivity(intent);
									}
								});
								views.add(iv);
							}
							bannerVp.setAdapter(new ViewPagerAdapter(views));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/** 首页各分类商品 */
	private void getListPost() {
		httpUtils.send(HttpRequest.HttpMethod.POST, URLString.HOME_LIST, emptyParams(),
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogTagTools.logShuChu(responseInfo.result);
						try {
							JSONArray items = new JSONArray(responseInfo.result);
							for (int i = 0; i < items.length(); i++) {
								addItem(items.getJSONObject(i));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void addItem(JSONObject item) throws JSONException {
		View view = inflater.inflate(R.layout.list_item_home, listLl, false);
		final int pcate = item.getInt("pcate");
		final String url = item.getString("url");
		final List<ProductItem> pros = gson.fromJson(item.getJSONArray("pros").toString(),
				new TypeToken<ArrayList<ProductItem>>() {
				}.getType());
		((TextView) view.findViewById(R.id.tv_home_type)).setText(item.getString("title"));
		MyGridView gridView = (MyGridView) view.findViewById(R.id.gv_home_item);
		gridView.setAdapter(new HomeGridAdapter(context, pros));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent;
				if (Integer.parseInt(pros.get(position).getPcate()) == 1) {
					intent = new Intent(context, ProductDetailsActivity.class);
				} else {
					intent = new Intent(context, ProductDetailsHuaActivity.class);
				}
				intent.putExtra("proid", pros.get(position).getProid());
				startActivity(intent);
			}
		});
		view.findViewById(R.id.ll_home_item_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TypeMainListActivity.class);
				intent.putExtra("pcate", pcate);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		});
		listLl.addView(view);
	}
}
