/*
 * Adds or edits a delivery contact: a name, a phone, a street address, and a province, city and
 * district chosen in turn from lists fetched over HTTP. onCreate loads the province list at once.
 * The city and district lists are requested only when their fields are tapped, each keyed by the
 * id chosen one level up, and each reply opens a pick dialog. Choosing a higher level resets the
 * ids below it to 0, which means unchosen. On OK, a logged-in user's contact is posted to the
 * server; otherwise the filled ContactItem is handed back to the caller.
 */
package com.vallelor.dangao.orderabout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.vallelor.dangao.basetools.LogTagTools;
import com.vallelor.dangao.basetools.URLString;
import com.vallelor.dangao.fragment.my.two.ContactItem;
import com.vallelor.dangao.fragment.my.two.QuItem;
import com.vallelor.dangao.fragment.my.two.ShengItem;
import com.vallelor.dangao.fragment.my.two.ShiItem;
import com.vallelor.dangao.main.MainActivity;
import com.ixnemex.dingxianhua.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddShouHuoRenActivity extends Activity implements View.OnClickListener {

	private EditText nameEt, phoneEt, addrEt;
	private TextView shengTv, shiTv, quTv;
	private Button okBn;
	private String hname, htel, Haddr;
	/**
	 * HuserID and Husername stay null unless MainActivity.userInfo is set in onCreate. They are
	 * sent only by addContactPost, which onClick calls only when userInfo is non-null.
	 */
	private String HuserID = null;

	private String Husername = null;

	/**
	 * Lists parsed from the latest province, city and district replies. Dialog row positions index
	 * into them, so each list must match the adapter shown with it.
	 */
	private List<ShengItem> shengs;
	private List<ShiItem> shis;
	private List<QuItem> qus;
	private Gson gson;
	private HttpUtils httpUtils;
	private BitmapUtils bitmapUtils;
	private ProgressDialog progressDialog;

	private ShengAdapter shengAdapter;
	private ShiAdapter shiAdapter;
	private QuAdapter  quAdapter;
	/**
	 * Contact passed in for editing. When it is non-null, the form is prefilled and addContactPost
	 * targets the update endpoint with its id.
	 */
	private ContactItem contact;

	/**
	 * 0 means nothing chosen at that level. OK is refused while any of the three is 0, and the
	 * city and district taps require the level above to be non-zero.
	 */
	private int shengid = 0;
	private int shiid = 0;
	private int quid = 0;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_shouhuoren);
		contact = (ContactItem)getIntent().getSerializableExtra("contact");
		// Must run before getShengPost below, which uses the progressDialog, gson and httpUtils
		// created here.
		initView();

		if(MainActivity.userInfo != null){
			HuserID = MainActivity.userInfo.getHuserID();
			Husername = MainActivity.userInfo.getHusername();
		}



		nameEt = (EditText)findViewById(R.id.et_adds_name);
		phoneEt = (EditText)findViewById(R.id.et_adds_phone);
		addrEt = (EditText)findViewById(R.id.et_adds_address2);
		shengTv = (TextView)findViewById(R.id.tv_sheng);
		shiTv = (TextView)findViewById(R.id.tv_shi);
		quTv = (TextView)findViewById(R.id.tv_qu);
		okBn = (Button)findViewById(R.id.bn_addaddr_ok);

		shengTv.setOnClickListener(this);
		shiTv.setOnClickListener(this);
		quTv.setOnClickListener(this);
		okBn.setOnClickListener(this);

		// The province list is fetched up front so that the first province tap can open a dialog
		// at once.
		getShengPost();
		// Prefilling does not wait for the province reply. getShengPost's callback only stores the
		// list and adapter, so it leaves the ids set here intact.
		if(contact!=null){
			setContent();
		}

	}

	/**
	 * Copies both the ids and the display names. If the saved contact's three ids are non-zero, OK
	 * passes its checks without reopening any picker.
	 */
	public void setContent(){
		nameEt.setText(contact.getHname());
		phoneEt.setText(contact.getHtel());
		addrEt.setText(contact.getAddr());
		shengid = contact.getShengid();
		shiid = contact.getShiid();
		quid = contact.getQuid();
		shengTv.setText(contact.getShengname());
		shiTv.setText(contact.getShiname());
		quTv.setText(contact.getQuname());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sheng:
			// A null adapter means the first province request has not succeeded yet. This tap
			// retries it, and the user must tap again after it returns.
			if (shengAdapter == null) {
				getShengPost();
				break;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("请选择省份");
			builder.setAdapter(shengAdapter, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is the tapped row and indexes the same shengs list the adapter was
					// built from. A new province invalidates the city and district, so both ids
					// return to 0 and both labels return to prompts.
					shengid = shengs.get(which).getShengid();
					shengTv.setText(shengs.get(which).getSname());
					shiid = 0;
					quid = 0;
					shiTv.setText("请选择市");
					quTv.setText("请选择区县");
				}
			});
			builder.create().show();
			break;
		case R.id.tv_shi:
			// Each tap on the city field fetches a fresh list for the current province; nothing is
			// cached.
			if(shengid != 0){
				getShiPost();
			}else{
				Toast.makeText(this, "请先选择省份", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.tv_qu:
			if(shiid != 0){
				getQuXianPost();
			}else{
				Toast.makeText(this, "请先选择省市", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.bn_addaddr_ok:
			hname = nameEt.getText().toString();
			htel = phoneEt.getText().toString();
			Haddr = addrEt.getText().toString();
			// The checks run in field order and stop at the first failure, with a toast for that
			// field.
			if (hname.isEmpty()) {
				Toast.makeText(this,"请输入收货人姓名", Toast.LENGTH_SHORT).show();
				return;
			}
			if (htel.isEmpty()) {
				Toast.makeText(this,"请输入收货人电话", Toast.LENGTH_SHORT).show();
				return;
			}
			if (Haddr.isEmpty()) {
				Toast.makeText(this,"请输入收货人地址", Toast.LENGTH_SHORT).show();
				return;
			}
			if (shengid==0||shiid==0||quid==0) {
				Toast.makeText(this,"请选择省市区", Toast.LENGTH_SHORT).show();
				return;
			}

			// When logged in, the server stores the contact and the caller gets only RESULT_OK.
			// When not logged in, nothing is sent, and the contact, with the displayed place
			// names, goes back in the "shou" extra.
			if (MainActivity.userInfo!=null) {
				addContactPost();
			}else {
				ContactItem contactItem = new ContactItem();
				contactItem.setHname(hname);
				contactItem.setHtel(htel);
				contactItem.setAddr(Haddr);
				contactItem.setShengid(shengid);
				contactItem.setShiid(shiid);
				contactItem.setQuid(quid);
				// The names are read back from the labels, which hold either the picked names or
				// the ones copied from contact.
				contactItem.setShengname(shengTv.getText().toString());
				contactItem.setShiname(shiTv.getText().toString());
				contactItem.setQuname(quTv.getText().toString());

				Intent intent = new Intent();
				intent.putExtra("shou",contactItem);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		}
	}

	/**
	 * Creates the helpers that every request shares. The progress dialog is cancelable, so the
	 * user can dismiss it while a request is still pending.
	 */
	private void initView() {
		httpUtils = new HttpUtils();
		bitmapUtils = new BitmapUtils(this);
		gson = new Gson();
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 大菊花
		progressDialog.setMessage("请稍候...");
		progressDialog.setCancelable(true);
	}

	/**
	 * 
	 * method desc：添加或更新常用收货人
	 */
	private void addContactPost() {
		progressDialog.show();
		// The body is a single form field, "jsonstr", holding this whole map as JSON. Integer ids
		// stay numbers, e.g. "shengid":3.
		Map<String, Object> map = new HashMap<>();
		map.put("HuserID", HuserID);
		map.put("Husername", Husername);
		map.put("hname", hname);
		map.put("htel", htel);
		map.put("shengid", shengid);
		map.put("shiid", shiid);
		map.put("quid", quid);
		map.put("Haddr", Haddr);
		// With a contact present, the same map plus the contact's id goes to CHANGE_CONTACT;
		// otherwise it goes to ADD_CONTACT. Both callbacks handle the reply the same way.
		if(contact!=null){
			map.put("id", contact.getId());
			RequestParams params = new RequestParams();
			params.addBodyParameter("jsonstr", gson.toJson(map));
			httpUtils.send(HttpRequest.HttpMethod.POST, URLString.CHANGE_CONTACT, params,
					new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					Toast.makeText(AddShouHuoRenActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
					if (progressDialog.isShowing()) {
						progressDialog.cancel();
					}
				}
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					LogTagTools.logShuChu(arg0.result);
					try {
						JSONObject jb = new JSONObject(arg0.result);
						// The server's msg is shown whatever the status. Only status 1 closes the
						// screen, so a rejected save leaves the form open for correction.
						Toast.makeText(AddShouHuoRenActivity.this, jb.getString("msg"), Toast.LENGTH_SHORT).show();
						if(jb.getInt("status") == 1){
							setResult(RESULT_OK);
							finish();
						}
					} catch (JSONException e) {
						Toast.makeText(AddShouHuoRenActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
					if (progressDialog.isShowing()) {
						progressDialog.cancel();
					}
				}
			});
		}else{
			RequestParams params = new RequestParams();
			params.addBodyParameter("jsonstr", gson.toJson(map));
			httpUtils.send(HttpRequest.HttpMethod.POST, URLString.ADD_CONTACT, params,
					new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					Toast.makeText(AddShouHuoRenActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
					if (progressDialog.isShowing()) {
						progressDialog.cancel();
					}
				}
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					LogTagTools.logShuChu(arg0.result);
					try {
						JSONObject jb = new JSONObject(arg0.result);
						Toast.makeText(AddShouHuoRenActivity.this, jb.getString("msg"), Toast.LENGTH_SHORT).show();
						if(jb.getInt("status") == 1){
							setResult(RESULT_OK);
							finish();
						}
					} catch (JSONException e) {
						Toast.makeText(AddShouHuoRenActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
					if (progressDialog.isShowing()) {
						progressDialog.cancel();
					}
				}
			});
		}

	}

	private void getShengPost() {
		progressDialog.show();
		// An empty map, so the body is "jsonstr" = {}; the province request carries no parameters.
		Map<String, Object> map = new HashMap<>();
		RequestParams params = new RequestParams();
		params.addBodyParameter("jsonstr", gson.toJson(map));
		httpUtils.send(HttpRequest.HttpMethod.POST, URLString.SHENG, params,
				new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(AddShouHuoRenActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
				if (progressDialog.isShowing()) {
					progressDialog.cancel();
				}
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogTagTools.logShuChu(arg0.result);
				try {
					// The reply is expected to be a bare JSON array. Malformed text throws before
					// either field is assigned, so shengAdapter stays null on first load and the
					// next province tap retries.
					shengs = gson.fromJson(arg0.result, new TypeToken<ArrayList<ShengItem>>(){}.getType());
					shengAdapter = new ShengAdapter(AddShouHuoRenActivity.this, shengs);
				} catch (JsonSyntaxException e) {
					Toast.makeText(AddShouHuoRenActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
				}
				if (progressDialog.isShowing()) {
					progressDialog.cancel();
				}
			}
		});
	}

	private void getShiPost() {
		progressDialog.show();
		Map<String, Object> map = new HashMap<>();
		// The city list is keyed by the chosen province, e.g. {"shengid":3}.
		map.put("shengid", shengid);
		RequestParams params = new RequestParams();
		params.addBodyParameter("jsonstr", gson.toJson(map));
		Log.i("shuchu",map.toString());
		httpUtils.send(HttpRequest.HttpMethod.POST, URLString.SHI, params,
				new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(AddShouHuoRenActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
				if (progressDialog.isShowing()) {
					progressDialog.cancel();
				}
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogTagTools.logShuChu(arg0.result);
				// Unlike the province reply, this one is parsed and its dialog built on every
				// success, so each tap opens a fresh chooser.
				shis = gson.fromJson(arg0.result, new TypeToken<ArrayList<ShiItem>>(){}.getType());
				shiAdapter = new ShiAdapter(AddShouHuoRenActivity.this, shis);
				AlertDialog.Builder builder = new AlertDialog.Builder(AddShouHuoRenActivity.this);
				builder.setTitle("请选择市区");
				builder.setAdapter(shiAdapter, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Picking a city keeps the province but clears the district, which
						// belonged to the old city.
						shiid = shis.get(which).getShiid();
						shiTv.setText(shis.get(which).getMingcheng());
						quid = 0;
						quTv.setText("请选择区县");
					}
				});
				builder.create().show();

				if (progressDialog.isShowing()) {
					progressDialog.cancel();
				}
			}
		});
	}

	private void getQuXianPost() {
		progressDialog.show();
		Map<String, Object> map = new HashMap<>();
		map.put("shiid", shiid);
		RequestParams params = new RequestParams();
		params.addBodyParameter("jsonstr", gson.toJson(map));
		Log.i("shuchu",map.toString());
		httpUtils.send(HttpRequest.HttpMethod.POST, URLString.QU, params,
				new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(AddShouHuoRenActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
				if (progressDialog.isShowing()) {
					progressDialog.cancel();
				}
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogTagTools.logShuChu(arg0.result);
				qus = gson.fromJson(arg0.result, new TypeToken<ArrayList<QuItem>>(){}.getType());
				quAdapter = new QuAdapter(AddShouHuoRenActivity.this, qus);
				AlertDialog.Builder builder = new AlertDialog.Builder(AddShouHuoRenActivity.this);
				builder.setTitle("请选择区县");
				builder.setAdapter(quAdapter, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The district is the last level, so nothing below it needs resetting.
						quid = qus.get(which).getQuid();
						quTv.setText(qus.get(which).getQuname());
					}
				});
				builder.create().show();
				if (progressDialog.isShowing()) {
					progressDialog.cancel();
				}
			}
		});
	}

	/**
	 * Leaves without setResult, so the caller receives RESULT_CANCELED.
	 */
	public void onbaack(View v){
		finish();
	}
}
