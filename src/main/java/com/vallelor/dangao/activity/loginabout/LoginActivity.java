/*
 * Signs a user in with a phone number and either a password or an SMS code. Tapping either tab
 * switches the mode in method and swaps which input fields and button are shown. getCode asks the
 * server to text a code and, on success, starts a background countdown that posts label updates
 * through mHandler until the button can be used again. loginPost sends phone and userpass. On
 * status 1 it stores the parsed reply in MainActivity.userInfo, saves it to preferences for auto
 * login, changes the menu button text, returns RESULT_OK and finishes.
 */
package com.vallelor.dangao.activity.loginabout;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.vallelor.dangao.activity.topmenu.MenuLayout;
import com.vallelor.dangao.basetools.HuaStringTools;
import com.vallelor.dangao.basetools.URLString;
import com.vallelor.dangao.main.LoginInfo;
import com.vallelor.dangao.main.MainActivity;
import com.ixnemex.dingxianhua.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener{
	private Button loginBn,nologinBn,registBn,findPassBn,getCodeBn;
	private TextView phmiTv,phyanTv;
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
	//定义加载器对话框
	private ProgressDialog progressDialog;
	private EditText nameEt,passEt,yanZhengEt;
	private String phone,userpass;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	/**
	 * Read from the intent extra type, defaulting to 0; only the value 101 shows the button that
	 * leaves without logging in.
	 */
	private int type=0;

	/**
	 * Created while the activity is built on the main thread, so runnables the countdown thread
	 * posts here update the views on the main thread.
	 */
	private Handler mHandler=new Handler();
	/**
	 * Seconds left before a new code can be requested; CountdownTask lowers it to 0 and puts it
	 * back to 60.
	 */
	private int timeNumber=60;
	/**
	 * Kept so onDestroy can interrupt a running countdown.
	 */
	private Thread countdown;
//	记录登录方式：1密码登录，2验证码登录
	private int method=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		type=getIntent().getIntExtra("type",0);
		initView();
		nameEt=(EditText)findViewById(R.id.et_input_username);
		passEt=(EditText)findViewById(R.id.et_input_password);
		yanZhengEt=(EditText)findViewById(R.id.et_input_yanzheng);
		loginBn=(Button)findViewById(R.id.bn_login_login);
		nologinBn=(Button)findViewById(R.id.bn_login_nologin);
		registBn=(Button)findViewById(R.id.bn_login_regist);
		findPassBn=(Button)findViewById(R.id.bn_login_findpass);
		phmiTv=(TextView)findViewById(R.id.tv_login_phmi);
		phyanTv=(TextView)findViewById(R.id.tv_login_phyan);
		getCodeBn=(Button)findViewById(R.id.bn_login_getcode);

		if(type==101){
			nologinBn.setVisibility(View.VISIBLE);
		}

		loginBn.setOnClickListener(this);
		registBn.setOnClickListener(this);
		nologinBn.setOnClickListener(this);
		findPassBn.setOnClickListener(this);
		phmiTv.setOnClickListener(this);
		phyanTv.setOnClickListener(this);
		getCodeBn.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The interrupt wakes the thread's sleep and makes it return, so it stops posting label
		// changes once the activity is destroyed.
		if(countdown!=null){
			countdown.interrupt();
		}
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
//			选择密码登录
			case R.id.tv_login_phmi:
				// Acts only when leaving code mode, so tapping the tab that is already active
				// changes nothing.
				if(method==2){
					phmiTv.setTextColor(getResources().getColor(R.color.pure_white));
					phmiTv.setBackgroundColor(getResources().getColor(R.color.standard_login_top_back));
					phyanTv.setTextColor(getResources().getColor(R.color.pure_black));
					phyanTv.setBackgroundColor(getResources().getColor(R.color.pure_white));

					getCodeBn.setVisibility(View.GONE);
					passEt.setVisibility(View.VISIBLE);
					yanZhengEt.setVisibility(View.GONE);

					method=1;
				}
				break;
//			选择验证码登录
			case R.id.tv_login_phyan:
				if(method==1){
					phyanTv.setTextColor(getResources().getColor(R.color.pure_white));
					phyanTv.setBackgroundColor(getResources().getColor(R.color.standard_login_top_back));
					phmiTv.setTextColor(getResources().getColor(R.color.pure_black));
					phmiTv.setBackgroundColor(getResources().getColor(R.color.pure_white));

					method=2;

					getCodeBn.setVisibility(View.VISIBLE);
					passEt.setVisibility(View.GONE);
					yanZhengEt.setVisibility(View.VISIBLE);
				}
				break;
//              获取验证码
			case R.id.bn_login_getcode:
				phone=nameEt.getText().toString();
				// The phone format is checked only here; the login button checks only that the
				// phone field is not empty.
				if(HuaStringTools.isMobileNO(phone)){
					getCode();
				}else{
					Toast.makeText(this,"手机号格式不正确",Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.bn_login_login:
				phone=nameEt.getText().toString();
				// userpass takes the password or the typed SMS code, depending on the mode, and
				// loginPost sends either one under the same userpass key.
				if (method==1){
					userpass=passEt.getText().toString();
				}else{
					userpass=yanZhengEt.getText().toString();
				}

				if(phone.isEmpty()){
					Toast.makeText(this,"请输入手机号",Toast.LENGTH_SHORT).show();
				}else if(userpass.isEmpty()){
					if(method==1){
						Toast.makeText(this,"请输入密码",Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(this,"请输入验证码",Toast.LENGTH_SHORT).show();
					}
				}else{
					loginPost();
				}
				break;
			case R.id.bn_login_regist:
				Intent intent=new Intent(this,RegistOneActivity.class);
				startActivity(intent);
				break;
			case R.id.bn_login_findpass:
				Intent intent2=new Intent(this,FindPassActivity.class);
				startActivity(intent2);
				break;
			case R.id.bn_login_nologin:
				finish();
				break;
		}
	}


	/**
	 * 获取登录验证码
	 */
	private void getCode() {
		progressDialog.show();
		Map<String,Object> map= new HashMap<String,Object>();
		map.put("phone", phone);
		RequestParams params=new RequestParams();
		params.addBodyParameter("jsonstr",gson.toJson(map));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,URLString.LOGIN_SEND_PHONE,params,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String msg) {
				Toast.makeText(LoginActivity.this,"请求发送失败", Toast.LENGTH_SHORT).show();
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
					Toast.makeText(LoginActivity.this,jb.getString("msg"), Toast.LENGTH_SHORT).show();
					if(jb.getInt("status")==1){
						// Making the button unclickable while the countdown runs stops a second
						// click from starting another request and thread.
						getCodeBn.setClickable(false);
						getCodeBn.setTextColor(getResources().getColor(R.color.pure_black));
						getCodeBn.setBackground(getResources().getDrawable(R.drawable.base_corner_line_lv));
						countdown=new Thread(new CountdownTask());
						countdown.start();
					}
				} catch (JSONException e) {
					Toast.makeText(LoginActivity.this,"请求发送失败", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 *发送登陆请求
	 */
	private void loginPost() {
		progressDialog.show();
		Map<String,Object> map= new HashMap<String,Object>();
		map.put("phone", phone);
		map.put("userpass", userpass);
		RequestParams params=new RequestParams();
		params.addBodyParameter("jsonstr",gson.toJson(map));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,URLString.USER_LOGIN,params,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String msg) {
				Toast.makeText(LoginActivity.this,"请求发送失败", Toast.LENGTH_SHORT).show();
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
					Toast.makeText(LoginActivity.this,jb.getString("msg"), Toast.LENGTH_SHORT).show();
					if(jb.getInt("status")==1){
						// The whole reply body is mapped onto LoginInfo before saveSharedUserInfo
						// runs, because that method reads MainActivity.userInfo; swapping the two
						// lines would save stale or null data.
						MainActivity.userInfo=gson.fromJson(responseInfo.result,LoginInfo.class);
						saveSharedUserInfo();
						// Writes straight to a static button held by MenuLayout, so that button
						// must already be set when a login succeeds.
						MenuLayout.loginBn.setText("退出登录");
						// RESULT_OK tells an activity that started this one for a result that the
						// login worked.
						setResult(RESULT_OK);
						finish();
					}
				} catch (JSONException e) {
					Toast.makeText(LoginActivity.this,"请求发送失败", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 保存用户的信息，自动登录
	 */
	private void saveSharedUserInfo(){
		// Saves name, id and nicheng under USERINFO with auto set to true; commit writes them
		// synchronously before returning.
		preferences=getSharedPreferences("USERINFO",MODE_PRIVATE);
		editor=preferences.edit();
		editor.putString("name", MainActivity.userInfo.getHusername());
		editor.putString("id", MainActivity.userInfo.getHuserID());
		editor.putString("nicheng", MainActivity.userInfo.getHname());
		editor.putBoolean("auto", true);
		editor.commit();
	}

	class CountdownTask implements Runnable{
		@Override
		public void run() {
			// It starts at 60 and each pass decrements before posting, so the label shows 59 down
			// to 0, one step per second, about 60 seconds in all.
			while (timeNumber>0){
				timeNumber--;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The label is built from timeNumber as it is when this runnable runs on
						// the main thread, not from its value when the runnable was posted.
						getCodeBn.setText(timeNumber+"秒后重发");
					}
				});
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// On interrupt the thread returns at once, so the button is not reset and
					// timeNumber is left below 60.
					return;
				}
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					getCodeBn.setBackgroundResource(R.drawable.base_corner_back_hong);
					getCodeBn.setText("获取验证码");
					getCodeBn.setClickable(true);
					getCodeBn.setTextColor(getResources().getColor(R.color.pure_white));
				}
			});
			// Reset so the next successful code request counts down from 60 again.
			timeNumber=60;
		}
	}

}
