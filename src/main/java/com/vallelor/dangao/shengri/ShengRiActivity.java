/*
 * Manages birthday reminders: it lists friends' birthdays, shows the user's own next birthday, and
 * edits which friends get SMS reminders. onCreate reads the user name and id from extras, then two
 * POSTs fill the friend grid and the date and countdown text. The same list object backs both the
 * grid adapter and the reminder dialog's adapter, so changeCheck and select-all change the iswarn
 * flag that the grid data also carries. changeTiXingPost then sends every friend's id and flag.
 * Results from AddShengRiActivity (102 for friends, 107 for the user's own details) and the static
 * refrush flag trigger reloads.
 */
package com.vallelor.dangao.shengri;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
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
import com.vallelor.dangao.myview.MyGridView;
import com.ixnemex.dingxianhua.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShengRiActivity extends Activity {
	private ImageView backIv;
	private TextView changeTv;
	private MyGridView topGv;
	private MyGridView jieriGv;
	private ShengRiGridAdapter adapter;

	private BitmapUtils bitmapUtils;
	private ProgressDialog progressDialog;
	private List<ShengRiItem> list;
	/**
	 * Static and reassigned from the launching Intent every time onCreate runs; every request body
	 * sends it as userid.
	 */
	public static String userID;
	private HttpUtils httpUtils;
	private Gson gson;
	private TextView showDxTv;
	private TextView allTv;
	private ShengRiTiXingAdapter duanXinAdapter;
	private LinearLayout addShengRiLl;
	private AlertDialog.Builder builder;
	public static String username;
	private TextView dataTv;
	private TextView juliTv;
	private ShengRiDetailsItem detailsItem;
	private LinearLayout addDuanXinLl;
	private MyGridView xuanMgv;
	private Button okBn;
	private ArrayList<TiXingItem> tixings;
	private LinearLayout srtxnoLl;
	private Dialog dialog;
	private LinearLayout myLl;
	private EditText nameEt;
	private EditText phoneEt;
	private EditText addrEt;
	private EditText beizhuEt;
	private Button addBn;
	/**
	 * Static, so code outside this instance can ask for a reload; onRestart consumes it by
	 * resetting it to false before it reloads.
	 */
	public static boolean refrush = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shengri);
		// Creates the progressDialog, gson and httpUtils that getFriendListPost and
		// getMeDetailsPost need at the end of onCreate.
		initView();
		username = getIntent().getStringExtra("Husername");
		userID = getIntent().getStringExtra("HuserID");
		changeTv = (TextView) findViewById(R.id.tv_shengri_change);
		topGv = (MyGridView) findViewById(R.id.gv_shengri_top);
		jieriGv = (MyGridView) findViewById(R.id.gv_shengri_jieri);
		backIv = (ImageView) findViewById(R.id.iv_back_shengri);
		myLl = (LinearLayout) findViewById(R.id.ll_top_my);
		showDxTv = (TextView) findViewById(R.id.tv_add_duanxin);
		srtxnoLl = (LinearLayout) findViewById(R.id.ll_srlbno_no);
		dataTv = (TextView) findViewById(R.id.tv_me_data);
		juliTv = (TextView) findViewById(R.id.tv_me_juli);
		builder = new AlertDialog.Builder(this, R.style.dialog);
		addShengRiLl = (LinearLayout) getLayoutInflater().inflate(
				R.layout.activity_add_shengri, null);
		nameEt = (EditText) addShengRiLl.findViewById(R.id.et_addsr_name);
		phoneEt = (EditText) addShengRiLl.findViewById(R.id.et_addsr_phone);
		addrEt = (EditText) addShengRiLl.findViewById(R.id.et_addsr_addr);
		beizhuEt = (EditText) addShengRiLl.findViewById(R.id.et_addsr_beizhu);
		addBn = (Button) addShengRiLl.findViewById(R.id.bn_addsr_ok);

		addDuanXinLl = (LinearLayout) getLayoutInflater().inflate(
				R.layout.activity_shengri_duanxin, null);
		xuanMgv = (MyGridView) addDuanXinLl.findViewById(R.id.mgv_add_duanxin);
		allTv = (TextView) addDuanXinLl.findViewById(R.id.tv_select_all);
		okBn = (Button) addDuanXinLl.findViewById(R.id.bn_adddx_ok);

		okBn.setOnClickListener(listener);
		allTv.setOnClickListener(listener);
		srtxnoLl.setOnClickListener(listener);
		list = new ArrayList<ShengRiItem>();
		// Both adapters wrap this exact list instance, so reloads must clear and refill it, not
		// replace it; otherwise the adapters keep showing the old data.
		duanXinAdapter = new ShengRiTiXingAdapter(this, list);
		xuanMgv.setAdapter(duanXinAdapter);
		backIv.setOnClickListener(listener);
		myLl.setOnClickListener(listener);
		showDxTv.setOnClickListener(listener);
		adapter = new ShengRiGridAdapter(this, list);
		topGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// A position equal to list.size() is the cell after the last friend: with 3
				// friends, positions 0 to 2 open details and position 3 opens the add screen for
				// result 102.
				if (arg2 != list.size()) {
					Intent intent = new Intent(ShengRiActivity.this,
							ShengRiDetailsActivity.class);
					intent.putExtra("id", list.get(arg2).getId());
					startActivity(intent);
				} else {
					Intent intent = new Intent(ShengRiActivity.this,
							AddShengRiActivity.class);
					startActivityForResult(intent, 102);
				}
			}
		});
		topGv.setAdapter(adapter);
		dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(addDuanXinLl);
		// Both requests share one progressDialog, so whichever request finishes first hides the
		// spinner.
		getFriendListPost();
		getMeDetailsPost();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (refrush) {
			refrush = false;
			getFriendListPost();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 102 follows adding a friend and reloads the list; 107 follows editing the user's own
		// entry and reloads the details.
		if (requestCode == 102 && resultCode == RESULT_OK) {
			getFriendListPost();
		} else if (requestCode == 107 && resultCode == RESULT_OK) {
			getMeDetailsPost();
		}
	};

	private void initView() {
		httpUtils = new HttpUtils();
		bitmapUtils = new BitmapUtils(this);
		gson = new Gson();
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("请稍候...");
		progressDialog.setCancelable(false);
	}

	private void getFriendListPost() {
		progressDialog.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", userID);
		map.put("username", username);
		RequestParams params = new RequestParams();
		params.addBodyParameter("jsonstr", gson.toJson(map));
		httpUtils.send(HttpRequest.HttpMethod.POST,
				URLString.GET_SHENG, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogTagTools.logShuChu(responseInfo.result);
						// Gson returns null for an empty body, and that case shows the no-data
						// layout; an empty JSON array keeps the grid visible with no items.
						ArrayList<ShengRiItem> friends = gson.fromJson(
								responseInfo.result,
								new TypeToken<ArrayList<ShengRiItem>>() {
								}.getType());
						if (friends != null) {
							topGv.setVisibility(View.VISIBLE);
							srtxnoLl.setVisibility(View.GONE);
							list.clear();
							list.addAll(friends);
							adapter.notifyDataSetChanged();
							duanXinAdapter.notifyDataSetChanged();
						} else {
							topGv.setVisibility(View.GONE);
							srtxnoLl.setVisibility(View.VISIBLE);
						}
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
					}
				});
	}

	private void getMeDetailsPost() {
		progressDialog.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", userID);
		RequestParams params = new RequestParams();
		params.addBodyParameter("jsonstr", gson.toJson(map));
		httpUtils.send(HttpRequest.HttpMethod.POST,
				URLString.SHENG_DETAILS, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogTagTools.logShuChu(responseInfo.result);
						detailsItem = gson.fromJson(responseInfo.result,
								ShengRiDetailsItem.class);
						// detailsItem is set here; until then, a click on ll_top_my does nothing.
						dataTv.setText(detailsItem.getDate());
						juliTv.setText("距离生日还有" + detailsItem.getNumday()
								+ "天");
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
					}
				});
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back_shengri:
				onBackPressed();
				break;
			case R.id.ll_top_my:
				if (detailsItem == null) {
					break;
				}
				Intent intent = new Intent(ShengRiActivity.this,
						AddShengRiActivity.class);
				// Opens AddShengRiActivity in edit mode (type 2) with the whole details object;
				// the item type must therefore be Serializable or Parcelable.
				intent.putExtra("type", 2);
				intent.putExtra("id", detailsItem.getId());
				intent.putExtra("date", detailsItem);
				startActivityForResult(intent, 107);
				break;
			case R.id.tv_add_duanxin:
				dialog.show();
				break;
			case R.id.ll_srlbno_no:
				Intent intent2 = new Intent(ShengRiActivity.this,
						AddShengRiActivity.class);
				startActivityForResult(intent2, 102);
				break;
			case R.id.tv_select_all:
				// Sets every friend's reminder flag to 1 locally only; nothing is sent until the
				// OK button triggers changeTiXingPost.
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setIswarn(1);
				}
				duanXinAdapter.notifyDataSetChanged();
				break;
			case R.id.bn_adddx_ok:
				changeTiXingPost();
				break;
			default:
				break;
			}

		}
	};

	private void changeTiXingPost() {
		progressDialog.show();
		tixings = new ArrayList<TiXingItem>();
		// Builds one TiXingItem per friend, in list order, and sends the whole list every time,
		// including friends whose flag has not changed.
		for (int i = 0; i < list.size(); i++) {
			ShengRiItem sr = list.get(i);
			TiXingItem item = new TiXingItem();
			item.setId(sr.getId());
			item.setType(sr.getIswarn());
			tixings.add(item);
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", userID);
		map.put("warn", tixings);
		Log.i("shuchu", map.toString());
		RequestParams params = new RequestParams();
		params.addBodyParameter("jsonstr", gson.toJson(map));
		Log.i("shuchu", params.toString());
		httpUtils.send(HttpRequest.HttpMethod.POST,
				URLString.CHANGE_DUANXIN, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogTagTools.logShuChu(responseInfo.result);
						try {
							JSONObject jdb = new JSONObject(
									responseInfo.result);
							// The dialog closes only when status is 1, and msg is shown either
							// way; a missing key throws JSONException, so no toast appears, but
							// the spinner is still cancelled.
							if (jdb.getInt("status") == 1) {
								dialog.dismiss();
							}
							Toast.makeText(ShengRiActivity.this,
									jdb.getString("msg"), Toast.LENGTH_SHORT)
									.show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
					}
				});
	}

	/**
	 * Toggles the reminder flag of the friend at index i: 1 becomes 0, and any other value becomes
	 * 1. An index outside the list throws.
	 */
	public void changeCheck(int i) {
		if (list.get(i).getIswarn() == 1) {
			list.get(i).setIswarn(0);
		} else {
			list.get(i).setIswarn(1);
		}
		duanXinAdapter.notifyDataSetChanged();
	}
}
