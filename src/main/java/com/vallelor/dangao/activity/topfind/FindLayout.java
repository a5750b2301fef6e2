/*
 * Compound search header that inflates its own layout and routes taps on two of its views through
 * a single onClick: one calls the phone helper's onLine, the other starts SearchActivity with the
 * search field's text.
 */
package com.vallelor.dangao.activity.topfind;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallelor.dangao.activity.help.SearchActivity;
import com.vallelor.dangao.basetools.PhoneQQTools;
import com.ixnemex.dingxianhua.R;

public class FindLayout extends LinearLayout implements View.OnClickListener {
	private EditText contentEt;
	private TextView zixunTv;
	private ImageView findIv;
	private Context context;

	public FindLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Passing this as the root attaches the inflated children to this view, which is why the
		// findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.activity_top_find, this);

		zixunTv = (TextView) findViewById(R.id.tv_top_zixun);
		contentEt = (EditText) findViewById(R.id.et_top_content);
		findIv = (ImageView) findViewById(R.id.iv_top_find);

		findIv.setOnClickListener(this);
		zixunTv.setOnClickListener(this);
	}

	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_top_zixun:
			PhoneQQTools.onLine(getContext());
			break;
		case R.id.iv_top_find:
			// The text is trimmed, but an empty or all-space field still launches the search, with
			// an empty "content" extra.
			String content = contentEt.getText().toString().trim();
			intent = new Intent(context, SearchActivity.class);
			intent.putExtra("content", content);
			context.startActivity(intent);
			break;
		default:
			break;
		}
	}
}
