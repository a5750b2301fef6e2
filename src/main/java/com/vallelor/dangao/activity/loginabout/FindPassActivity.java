/*
 * Lets a user ask the server to reset a password for a phone number, after passing a local image
 * check. onCreate sets up the helpers and shows an image from the Code singleton, and tapping the
 * image draws a new one. The OK button checks that the phone field is not empty and that the typed
 * text equals Code's current string, then calls findPassPost. findPassPost posts the phone as
 * JSON, shows the server's msg, and closes the screen only when status is 1.
 */
package com.vallelor.dangao.activity.loginabout;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.vallelor.dangao.basetools.URLString;
import com.vallelor.dangao.suijishu.Code;
import com.ixnemex.dingxianhua.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPassActivity extends Activity implements View.OnClickListener{
	private ImageView codeIv;
	private Button okBn;
	private ProgressDialog progressDialog;
	private Gson gson;
	/**
	 * 该类是xUtils框架顶层的类
	 * 通过该类操作请求服务器
	 */
	private HttpUtils httpUtils;
	/**
	 * 该类是xUtils框架的核心类,是实现图片缓存的核心工具类
	 * 是保存图片到本地，实现本地缓存和内存缓存的类
	 */
	private BitmapUtils bitmapUtils;
	private EditText phoneEt,codeEt;
	private String phone,code;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pass);
		// initView must run before any click, because findPassPost uses the gson and
		// progressDialog it creates.
		initView();
		phoneEt=(EditText)findViewById(R.id.et_find_pass_phone);
		codeEt=(EditText)findViewById(R.id.et_find_pass_code);
		codeIv=(ImageView)findViewById(R.id.iv_find_pass_code);
		okBn=(Button)findViewById(R.id.bn_find_pass_ok);

		codeIv.setImageBitmap(Code.getInstance().createBitmap());

		codeIv.setOnClickListener(this);
		okBn.setOnClickListener(this);
	}

	private void initView(){
		httpUtils=new HttpUtils();
		bitmapUtils=new BitmapUtils(this);
		gson=new Gson();
		progressDialog=new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
		progressDialog.setMessage("请稍候...");// 设置提示内容
		progressDialog.setCancelable(true);// 设置是否可以被取消
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.iv_find_pass_code:
				codeIv.setImageBitmap(Code.getInstance().createBitmap());
				Toast.makeText(this,Code.getInstance().getCode(),Toast.LENGTH_SHORT).show();
				break;
			case R.id.bn_find_pass_ok:
				phone=phoneEt.getText().toString();
				code=codeEt.getText().toString();

				if(phone.isEmpty()){
					Toast.makeText(this,"请输入用户名",Toast.LENGTH_SHORT).show();
				}else if(!code.equals(Code.getInstance().getCode())){
					Toast.makeText(this,"验证码输入不正确",Toast.LENGTH_SHORT).show();
				}else{
					findPassPost();
				}
				break;
		}
	}

	/**
	 *发送找回密码请求
	 */
	private void findPassPost() {
		progressDialog.show();
		Map<String,Object> map= new HashMap<String,Object>();
		map.put("phone", phone);
		RequestParams params=new RequestParams();
		// The whole request is one form field, jsonstr, that holds a JSON object; for phone 123 it
		// becomes {"phone":"123"}.
		params.addBodyParameter("jsonstr",gson.toJson(map));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,URLString.FIND_PASS,params,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String msg) {
				Toast.makeText(FindPassActivity.this,"请求发送失败", Toast.LENGTH_SHORT).show();
				// The dialog is cancelled in both callbacks so that a failed request does not
				// leave the spinner up.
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
					Log.i("shuchu", responseInfo.result);
					// getString and getInt throw JSONException when the key is missing or has the
					// wrong type, so a reply without msg or status lands in the catch and shows
					// the generic failure text.
					Toast.makeText(FindPassActivity.this,jb.getString("msg"), Toast.LENGTH_SHORT).show();
					if(jb.getInt("status")==1){
						finish();
					}
				} catch (JSONException e) {
					Toast.makeText(FindPassActivity.this,"请求发送失败", Toast.LENGTH_SHORT).show();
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
}
