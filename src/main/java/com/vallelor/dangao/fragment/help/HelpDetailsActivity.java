package com.vallelor.dangao.fragment.help;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vallelor.dangao.basetools.PhoneQQTools;
import com.vallelor.dangao.basetools.URLString;
import com.ixnemex.dingxianhua.R;

/**
 * 帮助文章详情，按"id"显示
 */
public class HelpDetailsActivity extends Activity implements View.OnClickListener {
	private WebView helpWv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_details);
		helpWv = (WebView) findViewById(R.id.wv_help_details);
		helpWv.setWebViewClient(new WebViewClient());
		helpWv.loadUrl(URLString.HELP_CENTER + "/id/" + getIntent().getStringExtra("id"));
		findViewById(R.id.bn_helpd_phone).setOnClickListener(this);
		findViewById(R.id.bn_helpd_qq).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bn_helpd_phone:
			PhoneQQTools.callPhone(this);
			break;
		case R.id.bn_helpd_qq:
			PhoneQQTools.QQ(this);
			break;
		}
	}

	public void onbaack(View v) {
		finish();
	}
}
