/*
 * Collects a free-text note and, while the checkbox is ticked, a second text. OK returns both as
 * the "liuyan" and "teshu" extras with RESULT_OK.
 */
package com.vallelor.dangao.orderabout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.ixnemex.dingxianhua.R;

public class AddLiuYanActivity extends Activity{

	private CheckBox teshuCb;
	private EditText teshuEt,liuyanEt;
	private Button okBn;
	/**
	 * teshu starts null and is assigned only if the checkbox is ticked when OK is pressed, so the
	 * caller can receive a null "teshu" extra.
	 */
	private String liuyan,teshu = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_liuyan);
		liuyanEt = (EditText) findViewById(R.id.et_addd_liuyan);
		teshuEt = (EditText) findViewById(R.id.et_addd_teshu);
		teshuCb = (CheckBox) findViewById(R.id.cb_addd_teshu);
		okBn = (Button) findViewById(R.id.bn_addd_liuyan);

		teshuCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The second field is shown only while the box is ticked. GONE also removes its
				// layout space.
				if(isChecked){
					teshuEt.setVisibility(View.VISIBLE);
				}else{
					teshuEt.setVisibility(View.GONE);
				}
			}
		});

		okBn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				liuyan = liuyanEt.getText().toString();
				
				if(teshuCb.isChecked()){
					teshu = teshuEt.getText().toString();
				}
				// A fresh intent, so only these two extras reach the caller.
				Intent intent = new Intent();
				intent.putExtra("liuyan", liuyan);
				intent.putExtra("teshu",teshu);
				setResult(RESULT_OK,intent);
				finish();
			}
		});


	}

	public void onbaack(View v){
		finish();
	}

}
