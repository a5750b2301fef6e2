/*
 * Runs the first registration step: get an SMS code for a phone number, then confirm it with the
 * server. The get-code button checks the number format, captures it in phone and calls getCode. On
 * success, getCode locks the button and starts CountdownTask, which posts a falling seconds label
 * through mHandler and unlocks the button at the end. The next button calls checkCode with the
 * captured phone and the typed code. On status 1, checkCode opens RegistTwoActivity with the phone
 * and closes this screen.
 */
package com.vallelor.dangao.activity.loginabout;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.vallelor.dangao.basetools.HuaStringTools;
import com.vallelor.dangao.basetools.URLString;
import com.ixnemex.dingxianhua.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistOneActivity extends Activity implements View.OnClickListener{
	private EditText phoneEt,codeEt;
	private Button getcodeBn,nextBn;
	private ProgressDialog progressDialog;
	private Gson gson;
	private int timeNumber=60;
	private Thread countdown;
	private Handler mHandler=new Handler();
	/**
	 * Both start as empty strings so the checks on the next button work even before any get-code
	 * click.
	 */
	private String phone="",regcode="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_one);
		phoneEt=(EditText)findViewById(R.id.et_regist_one_phone);
		codeEt=(EditText)findViewById(R.id.et_regist_one_code);
		getcodeBn=(Button)findViewById(R.id.bn_regist_one_getcode);
		nextBn=(Button)findViewById(R.id.bn_regist_one_next);
		initView();
		getcodeBn.setOnClickListener(this);
		nextBn.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(countdown!=null){
			countdown.interrupt();
		}
	}

	private void initView(){
		gson=new Gson();
		progressDialog=new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
		progressDialog.setMessage("请稍候...");// 设置提示内容
		progressDialog.setCancelable(true);// 设置是否可以被取消
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.bn_regist_one_getcode:
				phone=phoneEt.getText().toString();
				if(HuaStringTools.isMobileNO(phone)){
					getCode();
				}else{
					Toast.makeText(this,"手机号格式不正确",Toast.LENGTH_SHORT).show();
				}

				break;
			case R.id.bn_regist_one_next:
				regcode=codeEt.getText().toString();
				// phone is the number captured by the last get-code click and is not read from the
				// field again here, so it stays empty until that button has been used.
				if(phone.isEmpty()){
					Toast.makeText(this,"请输入手机号",Toast.LENGTH_SHORT).show();
				}else if(regcode.isEmpty()){
					Toast.makeText(this,"请输入验证码",Toast.LENGTH_SHORT).show();
				}else{
					checkCode();
				}
				break;
		}
	}

	/**
	 * 获取注册验证码
	 */
	private void getCode() {
		progressDialog.show();
		Map<String,Object> map= new HashMap<String,Object>();
		map.put("phone", phone);
		RequestParams params=new RequestParams();
		params.addBodyParameter("jsonstr",gson.toJson(map));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,URLString.REGIST_SEND_PHONE,params,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String msg) {
				Toast.makeText(RegistOneActivity.this,"请求发送失败", Toast.LENGTH_SHORT).show();
				if(progressDialog.isShowing()){
					progressDialog.cancel();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if(progressDialog.isShowing()){
					progressDialog.cancel();
				}
				try {
					JSONObject jb = new JSONObject(responseInfo.result);
					Toast.makeText(RegistOneActivity.this,jb.getString("msg"), Toast.LENGTH_SHORT).show();
					if(jb.getInt("status")==1){
						// The button stays unclickable until the countdown ends, which keeps a
						// second thread from being started while one runs.
						getcodeBn.setClickable(false);
						getcodeBn.setTextColor(getResources().getColor(R.color.pure_black));
						getcodeBn.setBackground(getResources().getDrawable(R.drawable.base_corner_line_lv));
						countdown=new Thread(new CountdownTask());
						countdown.start();
					}
				} catch (JSONException e) {
					Toast.makeText(RegistOneActivity.this,"请求发送失败", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 验证验证码正确
	 */
	private void checkCode() {
		progressDialog.show();
		Map<String,Object> map= new HashMap<String,Object>();
		map.put("phone", phone);
		map.put("regcode",regcode);
		RequestParams params=new RequestParams();
		// Both values go into one jsonstr field, for example {"phone":"123","regcode":"456"}; the
		// key order depends on the HashMap.
		params.addBodyParameter("jsonstr",gson.toJson(map));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,URLString.CHECK_PHONE_CODE,params,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String msg) {
				Toast.makeText(RegistOneActivity.this,"请求发送失败", Toast.LENGTH_SHORT).show();
				if(progressDialog.isShowing()){
					progressDialog.cancel();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if(progressDialog.isShowing()){
					progressDialog.cancel();
				}
				try {
					JSONObject jb = new JSONObject(responseInfo.result);
					Toast.makeText(RegistOneActivity.this,jb.getString("msg"), Toast.LENGTH_SHORT).show();
					// Only a status of 1 moves on. The verified phone is passed as the phone
					// extra, and finish removes this screen so back does not return to it.
					if(jb.getInt("status")==1){
						Intent intent=new Intent(RegistOneActivity.this,RegistTwoActivity.class);
						intent.putExtra("phone",phone);
						startActivity(intent);
						finish();
					}
				} catch (JSONException e) {
					Toast.makeText(RegistOneActivity.this,"请求发送失败", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Has the public void (View) shape a layout click attribute needs; it just closes the screen.
	 */
	public void onbaack(View view){
		finish();
	}

	class CountdownTask implements Runnable{
		@Override
		public void run() {
			// Starting at 60, each pass decrements and then sleeps one second, so the label runs
			// from 59 to 0 over about 60 seconds.
			while (timeNumber>0){
				timeNumber--;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						getcodeBn.setText(timeNumber+"秒后重发");
					}
				});
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// When onDestroy interrupts the sleep, the thread returns without restoring
					// the button or resetting timeNumber.
					return;
				}
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					getcodeBn.setBackgroundResource(R.drawable.base_corner_back_hong);
					getcodeBn.setText("获取验证码");
					getcodeBn.setClickable(true);
					getcodeBn.setTextColor(getResources().getColor(R.color.pure_white));
				}
			});
			// Reset so that a later code request counts down from 60 again.
			timeNumber=60;
		}
	}
}
