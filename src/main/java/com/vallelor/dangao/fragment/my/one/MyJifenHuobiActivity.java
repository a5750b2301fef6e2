/*
 * Shows one value from the "content" extra, labelled as points when the "type" extra is 1 and as
 * virtual currency for any other value, including a missing extra, which defaults to 0.
 */
package com.vallelor.dangao.fragment.my.one;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixnemex.dingxianhua.R;

public class MyJifenHuobiActivity extends Activity {
	private int type = 0;
	private String content;
	private TextView textTv;
	private TextView numberTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_jifen_huobi);
		type = getIntent().getIntExtra("type", 0);
		content = getIntent().getStringExtra("content");
		textTv = (TextView) findViewById(R.id.tv_jfhb_text);
		numberTv = (TextView) findViewById(R.id.tv_jfhb_number);
		if (type == 1) {
			textTv.setText("您目前的积分为：");
		} else {
			textTv.setText("您目前的虚拟货币为：");
		}
		numberTv.setText(content);
	}

	public void onbaack(View v) {
		finish();
	}
}
