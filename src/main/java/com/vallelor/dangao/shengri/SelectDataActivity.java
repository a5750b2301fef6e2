/*
 * Lets the user pick a birth date on a web page shown in a WebView and returns it to the caller.
 * The page is loaded from URLString.TIXING_DATA with the previous value appended, and it calls
 * back into the JavaScript bridge "myObj". setDate then sets RESULT_OK with the date under the key
 * "date" and finishes the activity. The back key steps back through the WebView history before it
 * leaves the screen.
 */
package com.vallelor.dangao.shengri;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.vallelor.dangao.basetools.URLString;
import com.ixnemex.dingxianhua.R;

public class SelectDataActivity extends Activity {

	private TextView titleTv;
	private WebView timeWv;
	private String datas;
	private String time;
	private String oldData;
	private int year;
	private int month;
	private int dayOfMonth;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_time);
		// If this extra is missing, string concatenation appends the text "null" to the URL.
		oldData = getIntent().getStringExtra("data");
		timeWv = (WebView) findViewById(R.id.wv_order_addtime);
		titleTv = (TextView) findViewById(R.id.tv_title_date);
		timeWv.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View arg0, int keyCode, KeyEvent keyEvent) {
				boolean handled = false;
				// Returns false when there is no page history, so the back key then falls through
				// to the activity's normal handling.
				if (keyCode == KeyEvent.KEYCODE_BACK && timeWv.canGoBack()) {
					timeWv.goBack();
					handled = true;
				}
				return handled;
			}
		});
		titleTv.setText("选择出生日期");
		WebSettings webSettings = timeWv.getSettings();
		webSettings.setJavaScriptEnabled(true); // 支持js
		webSettings.setDefaultTextEncodingName("utf-8");
		// The page reaches setDate through the name myObj; from API 17 on, only methods marked
		// @JavascriptInterface can be called from script.
		timeWv.addJavascriptInterface(new JavaScriptObject(), "myObj");
		timeWv.setWebViewClient(new WebViewClient());
		timeWv.loadUrl(URLString.TIXING_DATA
				+ oldData);
	}

	/**
	 * Returns the current datas and time values under the keys "data" and "time"; datas holds a
	 * value only after setDate has run.
	 */
	public void setTimeBack() {
		Intent intent = new Intent();
		intent.putExtra("data", datas);
		intent.putExtra("time", time);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code is accepted; the child's "time" is forwarded together with datas.
		if (resultCode == RESULT_OK) {
			time = data.getStringExtra("time");
			Intent intent = new Intent();
			intent.putExtra("data", datas);
			intent.putExtra("time", time);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	public void onbaack(View v) {
		finish();
	}

	/* 供网页调用，回传所选日期 */
	private class JavaScriptObject {
		@JavascriptInterface
		public void setDate(String riqi) {
			datas = riqi;
			Intent intent = getIntent();
			intent.putExtra("date", riqi);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
