/*
 * Runs a splash screen that shows server-supplied banner images in a ViewPager before opening
 * MainActivity. initView builds the dialog, HTTP, image and JSON helpers, then getLoadImgPost
 * posts the channel value and passes the returned banner URLs to disImgs, which makes one
 * ImageView page per URL. MainActivity can be opened by the enter button, by a tap on any banner
 * after a one-second pause, or, when exactly one banner arrives, by a background thread after
 * three seconds. In parallel, ClassCut counts timeNumber down once per second and pushes each
 * value to numTv through the main-thread Handler.
 */
package com.vallelor.dangao.pagerloading;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.R;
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
import com.vallelor.dangao.main.LaiLuTools;
import com.vallelor.dangao.main.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewPagerLoadingActivity extends Activity {
	private ViewPager vp;
	private ViewPagerAdapter vpAdapter;
	private List<View> views;
	private int currentIndex;
	private final static int[] pics = { R.drawable.ic_launcher,
			R.drawable.ic_launcher, R.drawable.ic_launcher,
			R.drawable.ic_launcher, R.drawable.ic_launcher };
	private Button jinruBn;
	private TextView numTv;
	/**
	 * Starting value of the countdown in seconds; the ClassCut thread writes it and the Runnables
	 * posted to mHandler read it.
	 */
	private int timeNumber = 5;

	/**
	 * Created while the activity is constructed on the main thread, so the Runnables posted to it
	 * can update views.
	 */
	private Handler mHandler = new Handler();
	private BitmapUtils bitmapUtils;
	private ProgressDialog progressDialog;
	private HttpUtils httpUtils;
	private Gson gson;
	private ArrayList<String> imgs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.ixnemex.dingxianhua.R.layout.activity_loading_pager);
		jinruBn = (Button) findViewById(com.ixnemex.dingxianhua.R.id.bn_liji_shiyong);
		vp = (ViewPager) findViewById(com.ixnemex.dingxianhua.R.id.viewpager_loading);
		numTv = (TextView) findViewById(com.ixnemex.dingxianhua.R.id.tv_load_num);
		// Must run before getLoadImgPost, which uses the progressDialog, gson and httpUtils
		// created here; calling it later would cause a NullPointerException.
		initView();
		jinruBn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ViewPagerLoadingActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		getLoadImgPost();
		new Thread(new ClassCut()).start();
	}

	private void getLoadImgPost() {
		progressDialog.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("channel", LaiLuTools.getLaiLu());
		RequestParams params = new RequestParams();
		// The body is a single form field named jsonstr that holds the whole map as JSON, e.g.
		// {"channel": <value from LaiLuTools>}.
		params.addBodyParameter("jsonstr", gson.toJson(map));
		httpUtils.send(HttpRequest.HttpMethod.POST, URLString.LOADING_IMG,
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogTagTools.logShuChu(responseInfo.result);
						// The response is parsed as an ImageItem, and its startbanner list of
						// image URLs becomes imgs; each URL later becomes one pager page.
						imgs = gson.fromJson(responseInfo.result, ImageItem.class).getStartbanner();
						disImgs();
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
					}
				});
	}
	private void disImgs() {
		views = new ArrayList<View>();
		// One WRAP_CONTENT params object is shared by every banner ImageView.
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < imgs.size(); i++) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(mParams);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						// The one-second pause runs on the thread that delivers the click, before
						// MainActivity is started.
						try {
							Thread.sleep(1000);
							Intent intent = new Intent(ViewPagerLoadingActivity.this,
									MainActivity.class);
							startActivity(intent);
							finish();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

				}
			});
			// BitmapUtils fills the view from the URL, so a page can appear before its image has
			// loaded.
			bitmapUtils.display(iv, imgs.get(i));
			views.add(iv);
		}
		vpAdapter = new ViewPagerAdapter(views);
		vp.setAdapter(vpAdapter);
		// The timed jump happens only when the server returns exactly one banner; with two or more
		// banners, the user has to tap a banner or the enter button.
		if(imgs.size()==1){
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(3000);
						// The enter button or a banner may already have opened the main screen.
						if (isFinishing()) {
							return;
						}
						Intent intent = new Intent(ViewPagerLoadingActivity.this,
								MainActivity.class);
						startActivity(intent);
						finish();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	private void initView() {
		httpUtils = new HttpUtils();
		bitmapUtils = new BitmapUtils(this);
		gson = new Gson();
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("请稍候...");
		progressDialog.setCancelable(false);
	}

	class ClassCut implements Runnable {
		@Override
		public void run() {
			// Decrements before posting, so a start value of 5 shows 4S, 3S, 2S, 1S, 0S over about
			// five seconds; each posted Runnable reads timeNumber when it runs, not when it was
			// posted.
			while (timeNumber > 0) {
				timeNumber--;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						numTv.setText(timeNumber + "S");
					}
				});
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// After the loop ends, the counter is set to 60; ClassCut itself does not run again.
			timeNumber = 60;
		}
	}
}
