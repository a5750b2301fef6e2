/*
 * Collects two phone numbers and, when both are filled in, opens AllOrderActivity with them so
 * that screen runs the lookup; otherwise it shows a toast asking for a phone number.
 */
package com.vallelor.dangao.activity.help;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.vallelor.dangao.orderlist.AllOrderActivity;
import com.ixnemex.dingxianhua.R;

/**
 * 订单查询
 */
public class OrderFindActivity extends Activity implements View.OnClickListener {

	private EditText dingEt;
	private EditText shouEt;
	private Button okBn;
	private String shua;
	private String bzhao;

	/**
	 * Binds the two input fields and the confirm button; this activity is the button's click
	 * listener, so taps come back to onClick.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_find);
		dingEt = (EditText) findViewById(R.id.et_find_ding);
		shouEt = (EditText) findViewById(R.id.et_find_shou);
		okBn = (Button) findViewById(R.id.bn_find_ok);
		okBn.setOnClickListener(this);

	}

	/**
	 * 返回键监听
	 * @param v
	 */
	public void onbaack(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bn_find_ok:
			// The text is read at click time, so edits made after a rejected attempt are picked
			// up; isEmpty does not trim, so a field holding only spaces passes the check.
			shua = shouEt.getText().toString();
			bzhao = dingEt.getText().toString();
			if (!shua.isEmpty() && !bzhao.isEmpty()) {
				Intent intent = new Intent(OrderFindActivity.this,
						AllOrderActivity.class);
				// The "cxd" type tells the list screen to search by the orderer's and the receiver's
				// phones instead of listing the user's own orders.
				intent.putExtra("type", "cxd");
				// The first field's text goes out as bzhao and the second field's text as shua;
				// these keys must match the extras AllOrderActivity reads.
				intent.putExtra("bzhao", bzhao);
				intent.putExtra("shua", shua);
				startActivity(intent);
			} else {
				Toast.makeText(OrderFindActivity.this, "请输入手机号",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

}
