/*
 * Shows a form that either creates a new birthday entry or edits an existing one, chosen by the
 * "type" intent extra: 0 or absent adds, 1 edits, and 2 edits with isself sent as 1. In edit mode
 * onCreate fills the text fields and radio buttons from the item passed in the "date" extra, and
 * the radio-group listeners then keep iswarn and birtype in step with the checked buttons. Tapping
 * the birthday text opens SelectDataActivity for request 101, and the returned string replaces the
 * shown date. The confirm button first copies every field into member strings, then posts them as
 * a Gson-built JSON map in one "jsonstr" body parameter to the add or change URL. A reply with
 * status 1 closes the screen with RESULT_OK, and in edit mode also returns the updated item.
 */
package com.vallelor.dangao.shengri;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.vallelor.dangao.basetools.LogTagTools;
import com.vallelor.dangao.basetools.URLString;
import com.ixnemex.dingxianhua.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加生日
 */
public class AddShengRiActivity extends Activity implements View.OnClickListener{

	private Gson gson;
	private HttpUtils httpUtils;
	private BitmapUtils bitmapUtils;
	private ProgressDialog progressDialog;
	
	private ImageView backIv;
	private EditText nameEt;//名字
	private EditText phoneEt;//手机
	private EditText addrEt;//地址
	private EditText qitaEt;//其他
	private EditText beizhuEt;
	private TextView shengEt;//生日
	private RadioGroup duanxinRg;//短信提醒
	private RadioGroup riliRg;//日历日期
	private RadioButton yangliRb;//阳历
	private RadioButton yinliRb;//阴历
	private RadioButton dxNoRb;//短信提醒不发送
	private RadioButton dxOKRb;//短信提醒发送
	private Button addBn;//确定按钮
	
	/**
	 * These are read from ShengRiActivity's static fields when the instance is constructed, so
	 * those statics must already hold the logged-in user before this screen starts.
	 */
	private String userid=ShengRiActivity.userID;
	private String username=ShengRiActivity.username;
	/**
	 * Both flags start at 1, matching an add form whose solar-calendar and reminder buttons are
	 * assumed to be checked by default; edit mode overwrites them from the item.
	 */
	private int birtype=1;//1公历 0阴历
	private int iswarn=1;// 0不需要 1 需要
	private String name;
	private String birthday;
	private String phone;
	private String address;
	private String qita;
	private String beizhu;
	private int isself=0;//是否是自己 0不是 1是
	
	//0是添加，1是修改，2是修改自己
	private int type;
	//修改时的id
	private int id;
	/**
	 * Only set in edit mode (type 1 or 2); in add mode it stays null and is never read.
	 */
	private ShengRiDetailsItem dtItem;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_shengri);
		initView();
		backIv=(ImageView) findViewById(R.id.iv_back_addsr);
		nameEt=(EditText) findViewById(R.id.et_addsr_name);
		phoneEt=(EditText) findViewById(R.id.et_addsr_phone);
		addrEt=(EditText) findViewById(R.id.et_addsr_addr);
		qitaEt=(EditText) findViewById(R.id.et_addsr_qita);
		beizhuEt=(EditText) findViewById(R.id.et_addsr_beizhu);
		shengEt=(TextView) findViewById(R.id.et_addsr_sheng);
		duanxinRg=(RadioGroup) findViewById(R.id.rg_addd_duanxin);
		riliRg=(RadioGroup) findViewById(R.id.rg_addd_rili);
		yangliRb=(RadioButton) findViewById(R.id.rb_addd_yangli);
		yinliRb=(RadioButton) findViewById(R.id.rb_addd_yinli);
		dxNoRb=(RadioButton) findViewById(R.id.rb_addd_no);
		dxOKRb=(RadioButton) findViewById(R.id.rb_addd_ok);
		addBn=(Button) findViewById(R.id.bn_addsr_ok);
		// A missing extra yields 0, so any caller that passes nothing opens the add form.
		type=getIntent().getIntExtra("type", 0);
		//是修改，则取出所有数据
		if(type==1||type==2){
			id=getIntent().getIntExtra("id", 0);
			// The "date" extra carries the whole serialized item, not just a date; type 1 or 2
			// without it leaves dtItem null and the next line throws.
			dtItem=(ShengRiDetailsItem) getIntent().getSerializableExtra("date");
			// The flags are copied directly because the setChecked calls below run before the
			// radio-group listeners are attached at the end of onCreate, so those listeners do not
			// fire for them.
			iswarn=dtItem.getIswarn();
			birtype=dtItem.getBirtype();
			nameEt.setText(dtItem.getName());
			phoneEt.setText(dtItem.getPhone());
			addrEt.setText(dtItem.getAddress());
			qitaEt.setText(dtItem.getQita());
			beizhuEt.setText(dtItem.getBeizhu());
			shengEt.setText(dtItem.getBirthday());
			if(dtItem.getIswarn()==1){
				dxOKRb.setChecked(true);
			}else{
				dxNoRb.setChecked(true);
			}
			if(dtItem.getBirtype()==1){
				yangliRb.setChecked(true);
			}else{
				yinliRb.setChecked(true);
			}
			if(type==2){
				isself=1;
			}else{
				isself=0;
			}
		}
				
		// The birthday text uses the activity's own onClick, while the back and confirm views
		// share the listener field below.
		shengEt.setOnClickListener(this);
		backIv.setOnClickListener(listener);
		addBn.setOnClickListener(listener);
		
		//短信提醒
		duanxinRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_addd_ok://是 0不需要 1 需要
					iswarn=1;
					break;
				case R.id.rb_addd_no:
					iswarn=0;
					break;
				default:
					break;
				}				
			}
		});
		//日历
		riliRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_addd_yangli://阳历
					birtype=1;//公历 阴历
					break;
				case R.id.rb_addd_yinli:
					birtype=0;
					break;
				default:
					break;
				}			
			}
		});
		

	}
	//初始化
	private void initView() {
		httpUtils=new HttpUtils();
		bitmapUtils=new BitmapUtils(this);
		gson=new Gson();
		progressDialog=new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//设置圆形进度条
		progressDialog.setMessage("请稍候...");
		progressDialog.setCancelable(false);
	}
	/**
	 * Initialized with the instance, before onCreate runs, so it already exists when onCreate
	 * attaches it.
	 */
	private View.OnClickListener listener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back_addsr://返回
				onBackPressed();
				break;
			case R.id.bn_addsr_ok://确定
				// This must come first: both post methods read the member strings, not the views,
				// so skipping it would send stale or null values.
				getAddInfo();
				if(type==1||type==2){
					changeFriendsPost();
				}else{
					addFriendsPost();
				}
				break;
			}
			
		}
	};
	//获取输入信息
	private void getAddInfo(){
		// Copies the raw text with no trimming or checks, so empty fields are sent as empty
		// strings.
		name=nameEt.getText().toString();
		phone=phoneEt.getText().toString();
		address=addrEt.getText().toString();
		qita=qitaEt.getText().toString();
		beizhu=beizhuEt.getText().toString();
		birthday=shengEt.getText().toString();
	}
	
	@Override
	public void onBackPressed() {
		// Result code 2 is set before super.onBackPressed finishes the activity, so a caller can
		// tell a plain back from a save (RESULT_OK).
		setResult(2);
		super.onBackPressed();
	}

	//添加的提交
	private void addFriendsPost(){
		// The dialog cannot be cancelled by the user, so every callback path below has to dismiss
		// it.
		progressDialog.show();
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("userid", userid);//用户id 
		map.put("username", username);//用户名username
		map.put("name", name);//姓名
		map.put("birthday", birthday);//生日
		map.put("birtype", birtype);//1公历 0阴历
		map.put("iswarn", iswarn);//是否短信提醒
		map.put("phone", phone);//手机号
		map.put("address", address);//地址
		map.put("qita", qita);//其他
		map.put("beizhu", beizhu);//备注
		map.put("isself", isself);//是否是自己 0不是 1是
		RequestParams params=new RequestParams();
		// The whole map goes to the server as one JSON string, e.g.
		// {"userid":"...","birtype":1,"iswarn":0,...}; numbers stay numbers because the map holds
		// Integer values.
		params.addBodyParameter("jsonstr", gson.toJson(map));
		httpUtils.send(HttpRequest.HttpMethod.POST, URLString.ADD_SHENG, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A transport failure only hides the spinner; no message is shown and the form
				// stays filled in.
				if(progressDialog.isShowing()){
					progressDialog.cancel();
				}					
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogTagTools.logShuChu(arg0.result);
				try {
					JSONObject jb=new JSONObject(arg0.result);
					// The server's msg is shown whatever the status, so failures reported by the
					// server reach the user as well.
					Toast.makeText(AddShengRiActivity.this, jb.getString("msg"), Toast.LENGTH_SHORT).show();
					// Only status 1 closes the screen; any other status leaves the user's input in
					// place for another try.
					if(jb.getInt("status")==1){
						setResult(RESULT_OK);
						finish();
					}				
				} catch (JSONException e) {
					// Reached when the body is not JSON or lacks "msg" or "status"; if "msg" is
					// present but "status" is missing, the server text has already been shown
					// before this message.
					Toast.makeText(AddShengRiActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				// Runs on every onSuccess path, including after finish(), so the spinner never
				// outlives the request.
				if(progressDialog.isShowing()){
					progressDialog.cancel();
				}					
			}
		} );
		
	}
	//修改
	private void changeFriendsPost(){
		// The edit payload adds the entry id and leaves out username, unlike the add payload.
		progressDialog.show();
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("id", id);
		map.put("userid", userid);//用户id 
		map.put("name", name);//姓名
		map.put("birthday", birthday);//生日
		map.put("birtype", birtype);//1公历 0阴历
		map.put("iswarn", iswarn);//是否短信提醒
		map.put("phone", phone);//手机号
		map.put("address", address);//地址
		map.put("qita", qita);//其他
		map.put("beizhu", beizhu);//备注
		map.put("isself", isself);//是否是自己 0不是 1是
		RequestParams params=new RequestParams();
		params.addBodyParameter("jsonstr", gson.toJson(map));
		httpUtils.send(HttpRequest.HttpMethod.POST, URLString.CHANGE_SHENG, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if(progressDialog.isShowing()){
					progressDialog.cancel();
				}					
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogTagTools.logShuChu(arg0.result);
				try {
					JSONObject jb=new JSONObject(arg0.result);
					Toast.makeText(AddShengRiActivity.this, jb.getString("msg"), Toast.LENGTH_SHORT).show();
					if(jb.getInt("status")==1){
						//返回修改后的数据
						Intent intent=getIntent();
						//更新信息
						name=nameEt.getText().toString();
						phone=phoneEt.getText().toString();
						address=addrEt.getText().toString();
						qita=qitaEt.getText().toString();
						beizhu=beizhuEt.getText().toString();
						dtItem.setName(name);
						dtItem.setPhone(phone);
						dtItem.setAddress(address);
						dtItem.setQita(qita);
						dtItem.setBeizhu(beizhu);
						dtItem.setDate(birthday);
						dtItem.setIswarn(iswarn);
						dtItem.setBirtype(birtype);
						// The caller reads this extra back under the same "date" key after request
						// code 1.
						intent.putExtra("date", dtItem);
						setResult(RESULT_OK, intent);
						finish();						
					}				
				} catch (JSONException e) {
					Toast.makeText(AddShengRiActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				if(progressDialog.isShowing()){
					progressDialog.cancel();
				}					
			}
		} );
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_addsr_sheng:
			//去选择日期
			Intent intent=new Intent(this, SelectDataActivity.class);
			// In edit mode the item's stored birthday is passed under "data"; in add mode the
			// picker gets no date.
			if(type==1||type==2){//是修改，则传递选择日期控件的日期
				intent.putExtra("data", dtItem.getBirthday());
			}
			startActivityForResult(intent, 101);
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 101 with RESULT_OK is handled, so backing out of the picker leaves the
		// shown date unchanged; the picker's answer comes back under "date".
		if(requestCode==101&&resultCode==RESULT_OK){
			//得到选择的日期
			shengEt.setText(data.getStringExtra("date"));
		}
	}
	
}
