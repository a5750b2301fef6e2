/*
 * Lets the user edit a contact's name and phone. Any "name" and "phone" extras prefill the two
 * fields, and OK returns both to the caller only when neither field is empty.
 */
package com.vallelor.dangao.orderabout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixnemex.dingxianhua.R;

public class AddDingGouRenActivity extends Activity implements View.OnClickListener {


	private EditText nameEt ,phoneEt;
	private Button okBn;
	private String name,phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_dinggouren);
		// Either extra may be absent. getStringExtra then gives null, and the matching field keeps
		// its layout text.
		name = getIntent().getStringExtra("name");
		phone = getIntent().getStringExtra("phone");
		nameEt = (EditText)findViewById(R.id.et_order_dname);
		phoneEt = (EditText)findViewById(R.id.et_order_dphone);
		okBn = (Button)findViewById(R.id.bn_order_dok);
		
		if (name!=null) {
			nameEt.setText(name);
		}
		if (phone!=null) {
			phoneEt.setText(phone);
		}
		okBn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		name = nameEt.getText().toString();
		phone = phoneEt.getText().toString();
		if (name.isEmpty()) {
			Toast.makeText(this,"请输入订货人姓名", Toast.LENGTH_SHORT).show();
			return;
		}
		if (phone.isEmpty()) {
			Toast.makeText(this,"请输入订货人手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		// The launching intent is reused rather than a new one, so any other extras it carried go
		// back to the caller along with the overwritten name and phone.
		Intent intent = getIntent();
		intent.putExtra("name", name);
		intent.putExtra("phone",phone);
		setResult(RESULT_OK,intent);
		finish();
	}
	
	/**
	 * Leaves without setResult, so the caller receives RESULT_CANCELED.
	 */
	public void onbaack(View v){
		finish();
	}
}
