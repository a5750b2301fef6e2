/*
 * Shows one birthday entry, loaded from the server by the "id" extra, and offers editing and
 * deletion. onCreate finds the views, builds a confirm dialog whose positive button runs the
 * delete post, and then requests the details at once. The details reply is parsed by Gson straight
 * into a ShengRiDetailsItem and written to the text views. Edit opens AddShengRiActivity with type
 * 1, the id and the current item. When that returns RESULT_OK the details are fetched again and
 * ShengRiActivity.refrush is set; a successful delete sets the same flag and closes the screen.
 */
package com.vallelor.dangao.shengri;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
 * 生日详情界面
 */
public class ShengRiDetailsActivity extends Activity{

	private Gson gson;
	private HttpUtils httpUtils;
	private BitmapUtils bitmapUtils;
	private ProgressDialog progressDialog;
	
	private ImageView backIv;
	private TextView changeTv;
	private TextView nameTv;
	private TextView phoneTv;
	private TextView addressTv;
	private TextView qitaTv;
	private TextView beizhuTv;
	private TextView dateTv;
	private TextView juliTv;//离生日有多少天
	private TextView delTv;//删除
	//弹出对话框
	private AlertDialog.Builder builder;
	
	
	/**
	 * Comes from the launching intent and keys both the details and delete requests; a missing
	 * extra gives 0.
	 */
	private int id;
	/**
	 * Stays null until the first details request succeeds; after that it is replaced by each later
	 * fetch.
	 */
	private ShengRiDetailsItem detailsItem;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shengri_details);
		initView();
		builder=new AlertDialog.Builder(this);
		id=getIntent().getIntExtra("id", 0);
		backIv=(ImageView) findViewById(R.id.iv_back_srd);
		changeTv=(TextView) findViewById(R.id.tv_shengri_change);
		nameTv=(TextView) findViewById(R.id.tv_srxq_name);
		phoneTv=(TextView) findViewById(R.id.tv_srxq_phone);
		addressTv=(TextView) findViewById(R.id.tv_srxq_dizhi);
		qitaTv=(TextView) findViewById(R.id.tv_srxq_qita);
		beizhuTv=(TextView) findViewById(R.id.tv_srxq_beizhu);
		dateTv=(TextView) findViewById(R.id.tv_srxq_riqi);
		juliTv=(TextView) findViewById(R.id.tv_srxq_juli);
		delTv=(TextView) findViewById(R.id.tv_shengri_del);
				
		// The builder is configured once, and every tap on delete creates and shows a new dialog
		// from it.
		builder.setTitle("提示")
	    .setMessage("您确认要删除该亲友信息吗？")
	    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	        	//确定删除
	        	delFriendsPOst();
	        }
	    });
		// Needs no body: pressing an AlertDialog button already dismisses the dialog, so
		// cancelling just closes it.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//取消删除
			}
		});
		
		backIv.setOnClickListener(listener);
		changeTv.setOnClickListener(listener);
		delTv.setOnClickListener(listener);
		// Called last because showDate writes into the views found above.
		getSrDetailsPost();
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
	private View.OnClickListener listener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back_srd://返回
				onBackPressed();
				break;
			case R.id.tv_shengri_change://更改
				Intent intent=new Intent(ShengRiDetailsActivity.this, AddShengRiActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("id", id);
				// Sends the item currently on screen; if the details request has not succeeded
				// yet, this is null and AddShengRiActivity cannot fill its form.
				intent.putExtra("date", detailsItem);
				startActivityForResult(intent, 1);
				break;
			case R.id.tv_shengri_del://删除
				builder.create().show();
				break;
			}
			
		}
	};
	//更改之后刷新数据
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Request code 1 matches the edit launch above; a back press there returns result 2
			// and is ignored.
			if(requestCode==1&&resultCode==RESULT_OK){
				//更改成功刷新数据
				detailsItem=(ShengRiDetailsItem) data.getSerializableExtra("date");
				getSrDetailsPost();
				// A static flag on ShengRiActivity, set here so the list screen knows an entry
				// changed.
				ShengRiActivity.refrush=true;
			}
		}
	
	//确定删除,
	private void delFriendsPOst(){
		progressDialog.show();
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("userid", ShengRiActivity.userID);//用户id 
		map.put("id", id);
		RequestParams params=new RequestParams();
		params.addBodyParameter("jsonstr", gson.toJson(map));
		httpUtils.send(HttpRequest.HttpMethod.POST, URLString.DEL_POST, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Unlike the details request, a failed delete tells the user.
				Toast.makeText(ShengRiDetailsActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
				if(progressDialog.isShowing()){
					progressDialog.cancel();
				}					
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogTagTools.logShuChu(arg0.result);
				try {
					
					JSONObject jb=new JSONObject(arg0.result);
					Toast.makeText(ShengRiDetailsActivity.this, jb.getString("msg"), Toast.LENGTH_SHORT).show();
					// Only status 1 counts as deleted; other statuses keep the screen open with
					// the server's msg shown.
					if(jb.getInt("status")==1){
						ShengRiActivity.refrush=true;
						finish();
					}
				} catch (JSONException e) {
					// A malformed reply is only logged; the spinner is still dismissed below.
					e.printStackTrace();
				}
				if(progressDialog.isShowing()){
					progressDialog.cancel();
				}					
			}
		} );
	
	}
	//获取详情
	private void getSrDetailsPost(){
		// Shown on every fetch, including the refetch after an edit, and hidden by both callbacks.
		progressDialog.show();
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("userid", ShengRiActivity.userID);//用户id 
		map.put("id", id);
		RequestParams params=new RequestParams();
		params.addBodyParameter("jsonstr", gson.toJson(map));
		httpUtils.send(HttpRequest.HttpMethod.POST, URLString.SHENG_DETAILS, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if(progressDialog.isShowing()){
					progressDialog.cancel();
				}					
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogTagTools.logShuChu(arg0.result);
				//Json 解析
				detailsItem=gson.fromJson(arg0.result, ShengRiDetailsItem.class);
				//显示数据
				showDate();
				if(progressDialog.isShowing()){
					progressDialog.cancel();
				}					
			}
		} );
	}
	
	//显示数据
	private void showDate(){
		nameTv.setText(detailsItem.getName());
		phoneTv.setText(detailsItem.getPhone());
		addressTv.setText(detailsItem.getAddress());
		qitaTv.setText(detailsItem.getQita());
		beizhuTv.setText(detailsItem.getBeizhu());
		dateTv.setText(detailsItem.getBirthday());
		// numday is taken as sent by the server; for example numday 12 shows 距离生日还有12天.
		juliTv.setText("距离生日还有"+detailsItem.getNumday()+"天");
	}
}
