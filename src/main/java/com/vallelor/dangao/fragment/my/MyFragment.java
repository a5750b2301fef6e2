/*
 * Runs the account tab. On every resume it either sends a logged-out user to the login screen or
 * sends two POST requests. One request fills the name, points and currency labels. The other fills
 * the badges for unpaid orders and orders awaiting receipt. A single onClick switch maps each row
 * to the activity it opens. The static info field and the dfk/dsh counts are written by the
 * network callbacks and read by later clicks, so rows that depend on them do nothing, or show a
 * toast, until a response has arrived. Results from login and from profile editing come back
 * through onActivityResult.
 */
package com.vallelor.dangao.fragment.my;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.vallelor.dangao.activity.loginabout.LoginActivity;
import com.vallelor.dangao.activity.onlinekefu.OnlineKeFuActivity;
import com.vallelor.dangao.basetools.LogTagTools;
import com.vallelor.dangao.basetools.URLString;
import com.vallelor.dangao.fragment.my.one.BuJiaoHuoKuanActivity;
import com.vallelor.dangao.fragment.my.one.MyJifenHuobiActivity;
import com.vallelor.dangao.fragment.my.three.KeFuLiuYanActivity;
import com.vallelor.dangao.fragment.my.three.TouSuLiuYanActivity;
import com.vallelor.dangao.fragment.my.two.ChangeMyInfoActivity;
import com.vallelor.dangao.fragment.my.two.ChangePasswordActivity;
import com.vallelor.dangao.fragment.my.two.ManageContactActivity;
import com.vallelor.dangao.main.MainActivity;
import com.vallelor.dangao.orderlist.AllOrderActivity;
import com.vallelor.dangao.shengri.ShengRiActivity;
import com.ixnemex.dingxianhua.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFragment extends Fragment implements View.OnClickListener {

	// 视图对象

	private View allView;

	/**
	 * One HttpUtils instance serves both requests; it is created in initView, so initView must run
	 * before onResume can send anything.
	 */
	private HttpUtils httpUtils;

	private BitmapUtils bitmapUtils;

	/**
	 * Gson serves two roles: it encodes the request body map and decodes the profile response.
	 */
	private Gson gson;

	/**
	 * Set up in initView; both callbacks cancel it only if it is currently showing.
	 */
	private ProgressDialog progressDialog;

	private LinearLayout wdjfLl;// 我的积分

	private LinearLayout xnhbLl;// 虚拟货币

	private LinearLayout bjhkLl;// 补交货款

	private LinearLayout xgxxLl;// 修改信息

	private LinearLayout dzglLl;// 地址管理

	private LinearLayout xgmmLl;// 修改密码

	private LinearLayout kflyLl;// 客服留言

	private LinearLayout tslyLl;// 投诉留言

	private LinearLayout zxzxLl;// 在线咨询

	private LinearLayout getLl;

	private LinearLayout cancelLl;

	private LinearLayout allLl;
	
	private LinearLayout srtxLl;

	private TextView nameTv;

	private TextView jifenTv;

	private TextView xuniTv;

	private TextView dfkTv;

	private TextView dshTv;

	private Button exitBn;

	/**
	 * Holds the last parsed profile. Because it is static, it outlives a single fragment instance,
	 * and the null checks in onClick pass once any instance has loaded a profile.
	 */
	private static UserInfo info;

	/**
	 * Unpaid-order count from the last order-number response. It stays 0 until one succeeds, which
	 * makes the unpaid row show a toast.
	 */
	private int dfk;

	private int dsh;

	/**
	 * Copied from MainActivity.userInfo by getInfoPost and forwarded to the birthday screen. Both
	 * stay null until getInfoPost has run.
	 */
	private String Husername;
	private String HuserID;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		allView = inflater.inflate(R.layout.fragment_main_my, container, false);

		// Creates the HTTP, Gson and dialog helpers before any listener or request can use them.
		initView();

		wdjfLl = (LinearLayout) allView.findViewById(R.id.my_center_item_wdjf);
		xnhbLl = (LinearLayout) allView.findViewById(R.id.my_center_item_xnhb);
		bjhkLl = (LinearLayout) allView.findViewById(R.id.my_center_item_bjhk);
		xgxxLl = (LinearLayout) allView.findViewById(R.id.my_center_item_xgxx);
		dzglLl = (LinearLayout) allView.findViewById(R.id.my_center_item_dzgl);
		xgmmLl = (LinearLayout) allView.findViewById(R.id.my_center_item_xgmm);
		kflyLl = (LinearLayout) allView.findViewById(R.id.my_center_item_kfly);
		tslyLl = (LinearLayout) allView.findViewById(R.id.my_center_item_tsly);
		zxzxLl = (LinearLayout) allView.findViewById(R.id.my_center_item_zxzx);

		dfkTv = (TextView) allView.findViewById(R.id.tv_mydfk_number);
		dshTv = (TextView) allView.findViewById(R.id.tv_mydsh_number);
		nopayLl = (LinearLayout) allView.findViewById(R.id.ll_nopay_order);
		getLl = (LinearLayout) allView.findViewById(R.id.ll_get_order);
		cancelLl = (LinearLayout) allView.findViewById(R.id.ll_cancel_order);
		allLl = (LinearLayout) allView.findViewById(R.id.ll_all_order);
		nameTv = (TextView) allView.findViewById(R.id.tv_user_name);
		jifenTv = (TextView) allView.findViewById(R.id.tv_user_jifen);
		xuniTv = (TextView) allView.findViewById(R.id.tv_user_xnhb);
		srtxLl = (LinearLayout) allView.findViewById(R.id.my_center_item_srtx);

		exitBn = (Button) allView.findViewById(R.id.bn_my_exit);

		// Every row and the exit button share this fragment as their listener; onClick tells them
		// apart by view id.
		wdjfLl.setOnClickListener(this);
		xnhbLl.setOnClickListener(this);
		bjhkLl.setOnClickListener(this);
		xgxxLl.setOnClickListener(this);
		dzglLl.setOnClickListener(this);
		xgmmLl.setOnClickListener(this);
		kflyLl.setOnClickListener(this);
		tslyLl.setOnClickListener(this);
		zxzxLl.setOnClickListener(this);
		nopayLl.setOnClickListener(this);
		getLl.setOnClickListener(this);
		cancelLl.setOnClickListener(this);
		allLl.setOnClickListener(this);
		srtxLl.setOnClickListener(this);

		exitBn.setOnClickListener(this);

		return allView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs each time the tab resumes, so the profile and badge counts are refetched after
		// returning from any opened screen. Without a logged-in user, login is started for a
		// result instead.
		if (MainActivity.userInfo != null) {

			getInfoPost();
			getNumberPost();

		} else {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivityForResult(intent, LOGIN);
		}
	}

	/**
	 * Request codes that let onActivityResult tell a returning login apart from a returning
	 * profile edit.
	 */
	private final int LOGIN = 0X65;

	private final int CHANGE = 0X66;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A successful login refetches the profile. A cancelled login makes MainActivity switch
		// back to tab 0, so this tab is not left showing empty data.
		if (requestCode == LOGIN) {

			if (resultCode == Activity.RESULT_OK) {

				getInfoPost();

			} else {

				((MainActivity) getActivity()).changeIndex(0);
			}

		} else if (requestCode == CHANGE) {

			// Only a RESULT_OK from the edit screen triggers a refetch; any other result keeps the
			// current labels and the current info.
			if (resultCode == Activity.RESULT_OK) {

				getInfoPost();

			}
		}
	}

	private LinearLayout nopayLl;

	/**
	 * Shared helpers used by both requests. The dialog is cancelable, so the user can dismiss it
	 * with back.
	 */
	private void initView() {

		httpUtils = new HttpUtils();
		bitmapUtils = new BitmapUtils(getActivity());
		gson = new Gson();
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		progressDialog.setMessage("请稍候...");
		progressDialog.setCancelable(true);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ll_nopay_order:
			// The unpaid list opens only when the last fetched count is non-zero. For example, a
			// server value of dfk 0 produces the toast instead of the list.
			if (dfk != 0) {
				Intent intent = new Intent(getActivity(), AllOrderActivity.class);
				intent.putExtra("type", "dfk");
				startActivity(intent);
			} else {
				Toast.makeText(getActivity(), "没有相关订单", Toast.LENGTH_SHORT)
						.show();
			}

			break;
		case R.id.ll_get_order:
			if (dsh != 0) {
				Intent intent = new Intent(getActivity(), AllOrderActivity.class);
				intent.putExtra("type", "dsh");
				startActivity(intent);
			} else {
				Toast.makeText(getActivity(), "没有相关订单", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		// The cancelled and all-order lists open whatever the counts are. The all-order intent
		// carries no type extra, unlike the three filtered lists.
		case R.id.ll_cancel_order:

			Intent intent = new Intent(getActivity(), AllOrderActivity.class);
			intent.putExtra("type", "yqx");
			startActivity(intent);

			break;

		case R.id.ll_all_order:

			Intent allIntent = new Intent(getActivity(), AllOrderActivity.class);
			startActivity(allIntent);
			break;

		case R.id.my_center_item_srtx:
			
			// Passes the username and ID captured by the last getInfoPost; both are null if that
			// method has not run.
			Intent srtx = new Intent(getActivity(),ShengRiActivity.class);
			srtx.putExtra("Husername", Husername);
			srtx.putExtra("HuserID", HuserID);
			startActivity(srtx);
			break;

		case R.id.my_center_item_wdjf:
			// The points and currency rows open the same activity. Each passes its value as a
			// string in "content" and type 1 or 2 to say which value it is.
			if (info == null) {
				break;
			}
			Intent wdjfIntent = new Intent(getActivity(),
					MyJifenHuobiActivity.class);
			wdjfIntent.putExtra("content", info.getHjifen() + "");
			wdjfIntent.putExtra("type", 1);
			startActivity(wdjfIntent);
			break;
		case R.id.my_center_item_xnhb:
			if (info == null) {
				break;
			}

			Intent xnhbIntent = new Intent(getActivity(),
					MyJifenHuobiActivity.class);
			xnhbIntent.putExtra("content", info.getHcent() + "");
			xnhbIntent.putExtra("type", 2);
			startActivity(xnhbIntent);

			break;
		case R.id.my_center_item_bjhk:

			Intent bjhkIntent = new Intent(getActivity(),
					BuJiaoHuoKuanActivity.class);
			startActivity(bjhkIntent);

			break;
		case R.id.my_center_item_xgxx:
			if (info == null) {
				break;
			}
			// Passes the whole cached profile and starts for CHANGE, so a RESULT_OK return
			// refreshes the labels.
			Intent changeIntent = new Intent(getActivity(),
					ChangeMyInfoActivity.class);
			changeIntent.putExtra("info", info);
			startActivityForResult(changeIntent, CHANGE);
			break;
		case R.id.my_center_item_dzgl:
			Intent manageIntent = new Intent(getActivity(),
					ManageContactActivity.class);
			startActivity(manageIntent);
			break;
		case R.id.my_center_item_xgmm:
			Intent passwordIntent = new Intent(getActivity(),
					ChangePasswordActivity.class);
			startActivity(passwordIntent);
			break;

		case R.id.my_center_item_kfly:
			Intent kflyIntent = new Intent(getActivity(),
					KeFuLiuYanActivity.class);
			startActivity(kflyIntent);
			break;
		case R.id.my_center_item_tsly:
			Intent tslyIntent = new Intent(getActivity(),
					TouSuLiuYanActivity.class);
			startActivity(tslyIntent);
			break;
		case R.id.my_center_item_zxzx:
			Intent zxzxIntent = new Intent(getActivity(),
					OnlineKeFuActivity.class);
			startActivity(zxzxIntent);
			break;

		case R.id.bn_my_exit:
			// Clears the login through MainActivity, then switches to tab 0. If this tab is
			// resumed later, it sends the user to login again.
			MainActivity.exitLogin(getActivity());
			((MainActivity) getActivity()).changeIndex(0);
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the name and ID from MainActivity.userInfo, so that field must be set before this is
	 * called. onResume checks it; the LOGIN path relies on the login screen having set it. The
	 * body is one form field, jsonstr, holding a JSON object with the keys Husername and HuserID.
	 */
	private void getInfoPost() {

		Husername = MainActivity.userInfo.getHusername();
		HuserID = MainActivity.userInfo.getHuserID();

		Map<String, Object> map = new HashMap<String, Object>();

		map.put("Husername", Husername);
		map.put("HuserID", HuserID);

		RequestParams requestParams = new RequestParams();

		requestParams.addBodyParameter("jsonstr", gson.toJson(map));

		httpUtils.send(HttpRequest.HttpMethod.POST,
				URLString.USER_INFO, requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// The callback can arrive after the fragment has left its activity.
						// getActivity is then null, and the toast is skipped.
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						LogTagTools.logShuChu(responseInfo.result);

						// The whole response is mapped onto UserInfo and stored in the static
						// field that the row clicks read. The three labels are then filled from
						// it; numeric values are turned into text by appending an empty string.
						info = gson.fromJson(responseInfo.result,
								UserInfo.class);

						nameTv.setText(info.getHname());

						jifenTv.setText(info.getHjifen() + "");

						xuniTv.setText(info.getHcent() + "");

						LogTagTools.logShuChu(info.toString());

						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}

					}
				});
	}

	// 获得我的订单页的信息
	private void getNumberPost() {

		// This request sends the name under the key "username", not "Husername" as the profile
		// request does.
		Husername = MainActivity.userInfo.getHusername();

		Map<String, Object> map = new HashMap<String, Object>();

		map.put("username", Husername);

		RequestParams requestParams = new RequestParams();

		requestParams.addBodyParameter("jsonstr", gson.toJson(map));

		httpUtils.send(HttpRequest.HttpMethod.POST,
				URLString.ORDER_NUMBER, requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						LogTagTools.logShuChu(responseInfo.result
								+ "&&&&&&&&&&&&&&&&&&&&&&&&&&");

						try {
							// The response must be a JSON object with integer dfk and dsh. If dsh
							// is missing, dfk has already been updated but neither badge changes,
							// because the exception skips the visibility code.
							JSONObject jb = new JSONObject(responseInfo.result);
							dfk = jb.getInt("dfk");
							dsh = jb.getInt("dsh");

							// A zero count hides the badge entirely; for example, dfk 3 shows the
							// badge with the text "3".
							if (dfk == 0) {
								dfkTv.setVisibility(View.GONE);

							} else {
								dfkTv.setVisibility(View.VISIBLE);
								dfkTv.setText(jb.getInt("dfk") + "");
							}

							if (dsh == 0) {
								dshTv.setVisibility(View.GONE);
							} else {
								dshTv.setVisibility(View.VISIBLE);

								dshTv.setText(jb.getInt("dsh") + "");

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

						// The dialog is cancelled whether or not parsing succeeded, because this
						// step sits outside the try block.
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}

					}
				});
	}

}
