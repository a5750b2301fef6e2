/*
 * Collects everything a new order needs (orderer, recipient and address, delivery date and time
 * slot, card message, service agent, optional coupon) and posts it with the cart items to the
 * order endpoint. The cart is static state shared with CarFragment and MainActivity:
 * CarFragment.list holds the items, CarFragment.allprice and ydprice hold the totals, and
 * MainActivity.userInfo holds the logged-in member. onCreate binds the views and starts the
 * agent-list request; when a member is logged in it also starts the returning-customer and
 * default-recipient requests. Each sub-screen reports back through onActivityResult under its
 * request code and fills the matching fields. onClick checks those fields in a fixed order before
 * tijiaoDingDanPost sends them; a reply with status 1 empties the cart and opens the order detail
 * screen.
 */
package com.vallelor.dangao.orderabout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.vallelor.dangao.activity.loginabout.LoginActivity;
import com.vallelor.dangao.basetools.ListViewTools;
import com.vallelor.dangao.basetools.LogTagTools;
import com.vallelor.dangao.basetools.PhoneQQTools;
import com.vallelor.dangao.basetools.URLString;
import com.vallelor.dangao.basetools.YouMengTools;
import com.vallelor.dangao.fragment.car.CarFragment;
import com.vallelor.dangao.fragment.home.ProductItem;
import com.vallelor.dangao.fragment.my.two.ContactItem;
import com.vallelor.dangao.fragment.my.two.ManageContactActivity;
import com.vallelor.dangao.main.LaiLuTools;
import com.vallelor.dangao.main.MainActivity;
import com.vallelor.dangao.orderlist.OrderDetailsActivity;
import com.ixnemex.dingxianhua.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every clickable view bound in onCreate registers this activity as its listener, and onClick
 * dispatches on the view id.
 */
public class TianXieDingDanActivity extends Activity implements View.OnClickListener {

	private LinearLayout addTime, addDLl, addSLl, addLiu, kefuLl; // 添加相关信息的点击部分LinearLayout
	private Button addBn; // 提交订单的button
	private TextView timeTv, dingTv, shouTv, hekaTv, kefuTv; // 订单相关文字显示TextView
	private ListView productLv; // 添加商品展示的ListView
	private TextView numberTv, allPriceTv;// 商品数量、总价显示TextView
	private TextView allPrice2Tv;// 总价显示TextView
	private TextView phoneTv; // 电话客服TextView
	private LinearLayout talkLl; // 在线交谈LinearLayout
	private TextView tijiaoTv; // 提交订单的显示TextView

	private TianXieDingDanAdapter productAdapter; // adapter适配器
	private ProgressDialog progressDialog; // 请求数据前进度条progressDialog
	private HttpUtils httpUtils; // 网络请求框架工具
	private BitmapUtils bitmapUtils; // 网络请求图片工具
	private Gson gson; // json解析工具
	private List<KeFuItem> kList; // 客服列表数据
	private KefuAdapter kAdapter; // 客服字段适配器

	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them, so each value
	 * must stay distinct.
	 */
	private final int TIME = 10; // 选择配送时间
	private final int DING = 11; // 选择订购人信息
	private final int SHOU = 12; // 选择收货人信息
	private final int LIUYAN = 13; // 选择留言信息
	private final int LOGIN = 14; // 登录操作

	/**
	 * Set only when an agent is picked in the dialog; stays 0 if none is chosen, and is sent as
	 * is.
	 */
	private int gonghao; // 客服工号
	private LinearLayout yhqLl; // 优惠券LinearLayout
	private CheckBox yhqCb; // 优惠券CheckBox
	private EditText yhqmiEt, yhqhaoEt, wxkhaoEt; // 优惠券密码，优惠券账号，卡号输入框
	/**
	 * Start empty rather than null, so the isEmpty checks in onClick work before the orderer
	 * screen has returned.
	 */
	private String CustomerName = "", CustomerPhone = ""; // 订购人姓名电话
	private String ShouhuaName = "", ShouhuaPhone = "", ShouhuaTime = ""; // 收货人姓名电话，送花时间
	/**
	 * 0 means no region has been chosen; onClick refuses to submit while any of the three is 0.
	 */
	private int shengid = 0, shiid = 0, quid = 0; // 地址省 市 区ID
	private String ShouhuaAddress = ""; // 详细地址
	private String ShouhuaShiduan, ShouhuaLiuyan, Teshuyaoqiu; // 收货时段 留言详情 特殊要求
	/**
	 * Copied from CarFragment in onCreate and copied again just before submission, so the order
	 * carries the latest recomputed sum.
	 */
	private int GrandTotal; // 购物车总价
	private int jrGrandTotal; // 今日订 购物车总价
	// 老用户优惠券
	private String Husername, HuserID; // 登录会员账号 id
	/**
	 * Filled only by a status 1 reply from the returning-customer check; changeTotalPrice
	 * subtracts it from the displayed total only while isLao is false.
	 */
	private int yhje; // 老用户优惠金额
	private String yhno, yhpass; // 优惠券卡号，密码
	/**
	 * True shows the full price; only a status 1 check reply sets it false, which turns on the
	 * yhje deduction in the display.
	 */
	private boolean isLao = true; // 是否老用户

	/**
	 * Hint labels beside each section, switched between 添加 and 修改 after the section's text is set.
	 */
	private TextView timeTiTv, dingTiTv, shouTiTv, liuTiTv; 

	/**
	 * Region names, used only to build the recipient text; the request sends the numeric ids
	 * instead.
	 */
	private String sheng, shi, qu;

	/**
	 * Wires the screen and starts the asynchronous loads. Replies may arrive in any order, and
	 * each one updates only its own fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tianxie_dingdan);
		initView(); // 初始化
		// A guest is sent to login (type 101) under the LOGIN code, but the rest of onCreate still
		// runs; the LOGIN branch of onActivityResult fills in the member data later.
		if (MainActivity.userInfo != null) {
			Husername = MainActivity.userInfo.getHusername();
			HuserID = MainActivity.userInfo.getHuserID();
		} else {
			Intent intent = new Intent(TianXieDingDanActivity.this,
					LoginActivity.class);
			intent.putExtra("type", 101);
			startActivityForResult(intent, LOGIN);
		}

		// Snapshot of the cart totals when the screen opens; onClick reads them again before
		// sending.
		GrandTotal = CarFragment.allprice;
		jrGrandTotal = CarFragment.ydprice;

		addTime = (LinearLayout) findViewById(R.id.ll_add_time);
		addDLl = (LinearLayout) findViewById(R.id.ll_add_ding);
		addSLl = (LinearLayout) findViewById(R.id.ll_add_shou);
		addLiu = (LinearLayout) findViewById(R.id.ll_add_liuyan);
		kefuLl = (LinearLayout) findViewById(R.id.ll_add_kefu);
		addBn = (Button) findViewById(R.id.bn_add_order);
		timeTv = (TextView) findViewById(R.id.tv_addd_time);
		dingTv = (TextView) findViewById(R.id.tv_addd_ding);
		shouTv = (TextView) findViewById(R.id.tv_addd_shou);
		hekaTv = (TextView) findViewById(R.id.tv_addd_heka);
		kefuTv = (TextView) findViewById(R.id.tv_addd_kefu);
		yhqCb = (CheckBox) findViewById(R.id.cb_yhq);
		yhqmiEt = (EditText) findViewById(R.id.et_addd_yhqmi);
		yhqhaoEt = (EditText) findViewById(R.id.et_addd_yhqhao);
		wxkhaoEt = (EditText) findViewById(R.id.et_addd_wxkhao);
		yhqLl = (LinearLayout) findViewById(R.id.ll_yhq_all);

		timeTiTv = (TextView) findViewById(R.id.tv_addtian_time);
		dingTiTv = (TextView) findViewById(R.id.tv_addtian_ding);
		shouTiTv = (TextView) findViewById(R.id.tv_addtian_shou);
		liuTiTv = (TextView) findViewById(R.id.tv_addtian_liu);

		// The adapter shares CarFragment.list itself, so edits made through addProduct,
		// deleteProduct and the quantity methods appear after notifyDataSetChanged.
		productAdapter = new TianXieDingDanAdapter(this, CarFragment.list);
		productLv = (ListView) findViewById(R.id.lv_tianxie_list);
		numberTv = (TextView) findViewById(R.id.tv_tianxie_number);
		allPriceTv = (TextView) findViewById(R.id.tv_tianxie_allprice);
		allPrice2Tv = (TextView) findViewById(R.id.tv_tianxie_allprice2);
		talkLl = (LinearLayout) findViewById(R.id.ll_tianxie_kefu);
		phoneTv = (TextView) findViewById(R.id.tv_tianxie_phone);
		tijiaoTv = (TextView) findViewById(R.id.tv_tianxie_tijiao);

		productLv.setAdapter(productAdapter);
		// Runs after setAdapter so the helper works on the adapter's rows.
		ListViewTools.setListViewHeightBasedOnChildren(productLv);

		talkLl.setOnClickListener(this);
		phoneTv.setOnClickListener(this);
		tijiaoTv.setOnClickListener(this);
		addDLl.setOnClickListener(this);
		addSLl.setOnClickListener(this);
		addLiu.setOnClickListener(this);
		addTime.setOnClickListener(this);
		addBn.setOnClickListener(this);
		kefuLl.setOnClickListener(this);

		// The checkbox only shows or hides the coupon inputs; their text is read later, when the
		// order is submitted.
		yhqCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					yhqLl.setVisibility(View.VISIBLE);
				} else {
					yhqLl.setVisibility(View.GONE);
				}
			}
		});

		// Runs asynchronously; kAdapter stays null until the reply arrives, and the agent dialog
		// uses whatever kAdapter holds at the moment of the click.
		getKeFuPost(); // 获取客服POST

		// Prefills the orderer with the member's name and uses the login account as the phone,
		// then checks that phone for a returning-customer discount.
		if (MainActivity.userInfo != null) {
			CustomerName = MainActivity.userInfo.getHname();
			CustomerPhone = MainActivity.userInfo.getHusername();
			dingTv.setText("您的姓名：" + CustomerName + "\n您的手机：" + CustomerPhone);
			if (dingTv.getText().toString().isEmpty()) {
				dingTiTv.setText("添加");
			} else {
				dingTiTv.setText("修改");
				getLaoYongHuPost(MainActivity.userInfo.getHusername());
			}
		}

		// Does nothing for guests, because the method checks userInfo itself.
		getDefaultContactPost(); // 获取默认收货人的POST

		// Shows the undiscounted total right away; a later discount reply calls changeTotalPrice
		// again.
		changeTotalPrice(); // 计算总价
	}

	/**
	 * Creates the HTTP, image and JSON helpers and the shared spinner dialog. It must run before
	 * any request method, since all of them use httpUtils, gson and progressDialog. The dialog is
	 * cancelable, so the user can dismiss it while a request is still pending.
	 */
	private void initView() {
		httpUtils = new HttpUtils();
		bitmapUtils = new BitmapUtils(this);
		gson = new Gson();
		progressDialog = new ProgressDialog(this);
		progressDialog
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("请稍候...");
		progressDialog.setCancelable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Passes the current date so the picker can open on it; the reply carries "data" (the
		// date) and "time" (the slot).
		case R.id.ll_add_time:
			Intent t = new Intent(TianXieDingDanActivity.this,
					AddTimeActivity.class);
			t.putExtra("data", ShouhuaTime);
			startActivityForResult(t, TIME);
			break;
		case R.id.ll_add_ding:
			Intent s = new Intent(TianXieDingDanActivity.this,
					AddDingGouRenActivity.class);
			s.putExtra("name", CustomerName);
			s.putExtra("phone", CustomerPhone);
			startActivityForResult(s, DING);
			break;
		// Members pick from their saved contacts and guests type in a recipient; both screens
		// return a ContactItem under "shou".
		case R.id.ll_add_shou:
			Intent shou = null;
			if (MainActivity.userInfo != null) {
				shou = new Intent(TianXieDingDanActivity.this,
						ManageContactActivity.class);
			} else {
				shou = new Intent(TianXieDingDanActivity.this,
						AddShouHuoRenActivity.class);
			}
			startActivityForResult(shou, SHOU);
			break;
		case R.id.ll_add_liuyan:
			Intent l = new Intent(TianXieDingDanActivity.this,
					AddLiuYanActivity.class);
			startActivityForResult(l, LIUYAN);
			break;
		case R.id.ll_add_kefu:
			AlertDialog.Builder builder = new AlertDialog.Builder(
					TianXieDingDanActivity.this);
			builder.setTitle("选择客服");
			// which indexes kList, the same list kAdapter was built from, so the row positions
			// match.
			builder.setAdapter(kAdapter, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					kefuTv.setText(kList.get(which).getNickname());
					gonghao = kList.get(which).getGonghao();
				}
			});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.create().show();
			break;
		case R.id.tv_tianxie_tijiao:
		case R.id.bn_add_order:
			// The coupon fields are read only while the box is checked; when it is unchecked, yhno
			// and yhpass are neither validated nor sent.
			if (yhqCb.isChecked()) {
				yhno = yhqhaoEt.getText().toString();
				yhpass = yhqmiEt.getText().toString();
			}
			// Checks run in this order: orderer, recipient (including all three region ids), date,
			// coupon. The first failure shows its toast and stops. For example, with orderer and
			// address filled but quid still 0, the user sees 请填写收货人信息.
			if (CustomerName.isEmpty() || CustomerPhone.isEmpty()) {
				Toast.makeText(TianXieDingDanActivity.this, "请填写订购人信息",
						Toast.LENGTH_SHORT).show();
			} else if (ShouhuaName.isEmpty() || ShouhuaPhone.isEmpty()
					|| ShouhuaAddress.isEmpty() || shengid == 0 || shiid == 0
					|| quid == 0) {
				Toast.makeText(TianXieDingDanActivity.this, "请填写收货人信息",
						Toast.LENGTH_SHORT).show();
			} else if (ShouhuaTime.isEmpty()) {
				Toast.makeText(TianXieDingDanActivity.this, "请选择配送日期",
						Toast.LENGTH_SHORT).show();
			} else if (yhqCb.isChecked()
					&& (yhno.isEmpty() || yhpass.isEmpty())) {
				Toast.makeText(TianXieDingDanActivity.this, "请填写优惠券信息",
						Toast.LENGTH_SHORT).show();
			} else {
				// Totals are read again here because changeTotalPrice may have changed
				// CarFragment.allprice since onCreate.
				GrandTotal = CarFragment.allprice;
				jrGrandTotal = CarFragment.ydprice;
				tijiaoDingDanPost();
			}
			break;
		case R.id.ll_tianxie_kefu:
			PhoneQQTools.onLine(this);
			break;
		case R.id.tv_tianxie_phone:
			PhoneQQTools.callPhone(this);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled sub-screens are ignored, so every field keeps its earlier value.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TIME:
				ShouhuaTime = data.getStringExtra("data");
				ShouhuaShiduan = data.getStringExtra("time");
				// Date and slot are shown together, for example a date followed by a space and
				// then the slot text.
				timeTv.setText(ShouhuaTime + " " + ShouhuaShiduan);
				if (timeTv.getText().toString().isEmpty()) {
					timeTiTv.setText("添加");
				} else {
					timeTiTv.setText("修改");
				}
				break;
			case DING:
				CustomerName = data.getStringExtra("name");
				CustomerPhone = data.getStringExtra("phone");
				dingTv.setText("您的姓名：" + CustomerName + "\n您的手机："
						+ CustomerPhone);
				if (dingTv.getText().toString().isEmpty()) {
					dingTiTv.setText("添加");
				} else {
					dingTiTv.setText("修改");
					// A new orderer phone triggers the returning-customer check again, which may
					// change the displayed total.
					getLaoYongHuPost(data.getStringExtra("phone"));
				}
				break;
			case SHOU:
				// Maps the same ContactItem fields as getDefaultContactPost, so the two must stay
				// in step. Whichever of the two writes last decides the recipient.
				ContactItem shou = (ContactItem) data.getSerializableExtra("shou");
				ShouhuaName = shou.getHname();
				ShouhuaPhone = shou.getHtel();
				shengid = shou.getShengid();
				shiid = shou.getShiid();
				quid = shou.getQuid();
				ShouhuaAddress = shou.getAddr();
				sheng = shou.getShengname();
				shi = shou.getShiname();
				qu = shou.getQuname();
				shouTv.setText("收货人姓名：" + ShouhuaName + "\n收货人手机："
						+ ShouhuaPhone + "\n收货人省市：" + sheng + shi + qu + "\n收货人地址："
						+ ShouhuaAddress);
				if (shouTv.getText().toString().isEmpty()) {
					shouTiTv.setText("添加");
				} else {
					shouTiTv.setText("修改");
				}
				break;
			case LIUYAN:
				ShouhuaLiuyan = data.getStringExtra("liuyan");
				Teshuyaoqiu = data.getStringExtra("teshu");
				// Only the special request is set to "" when missing; the card message is used as
				// returned.
				if (Teshuyaoqiu == null) {
					Teshuyaoqiu = "";
				}
				hekaTv.setText("贺卡留言：" + ShouhuaLiuyan + "\n特殊要求：" + Teshuyaoqiu);
				if (hekaTv.getText().toString().isEmpty()) {
					liuTiTv.setText("添加");
				} else {
					liuTiTv.setText("修改");
				}
				break;
			// After login, the member identity and orderer are reloaded and the default recipient
			// is fetched again.
			case LOGIN:
				Husername = MainActivity.userInfo.getHusername();
				HuserID = MainActivity.userInfo.getHuserID();
				if (MainActivity.userInfo != null) {
					CustomerName = MainActivity.userInfo.getHname();
					CustomerPhone = MainActivity.userInfo.getHusername();
					dingTv.setText("您的姓名：" + CustomerName + "\n您的手机："
							+ CustomerPhone);
					if (dingTv.getText().toString().isEmpty()) {
						dingTiTv.setText("添加");
					} else {
						dingTiTv.setText("修改");
					}
				}
				getDefaultContactPost();
				break;
			}
		}
	}

	/**
	 * Builds one map and sends it as a single form field, jsonstr, holding Gson's serialization.
	 * Member ids go in only when logged in, coupon data only when the box is checked, and items is
	 * the live cart list.
	 */
	private void tijiaoDingDanPost() {
		progressDialog.show();
		Map<String, Object> map = new HashMap<String, Object>();
		if (MainActivity.userInfo != null) {
			map.put("HuserID", HuserID);
			map.put("Husername", Husername);
		}
		map.put("CustomerName", CustomerName);
		map.put("CustomerPhone", CustomerPhone);
		map.put("ShouhuaName", ShouhuaName);
		map.put("ShouhuaPhone", ShouhuaPhone);
		map.put("ShouhuaTime", ShouhuaTime);
		map.put("ShouhuaShiduan", ShouhuaShiduan);
		map.put("shengid", shengid);
		map.put("shiid", shiid);
		map.put("quid", quid);
		map.put("ShouhuaAddress", ShouhuaAddress);
		map.put("ShouhuaLiuyan", ShouhuaLiuyan);
		map.put("Teshuyaoqiu", Teshuyaoqiu);
		// Stays 0 when no agent was chosen in the dialog.
		map.put("gonghao", gonghao);
		map.put("GrandTotal", GrandTotal);
		map.put("jrGrandTotal", jrGrandTotal);
		// Source tag supplied by LaiLuTools, sent with the order alongside the app version.
		map.put("lailu", LaiLuTools.getLaiLu());
		map.put("items", CarFragment.list);
		map.put("version", getVersionName());
		if (yhqCb.isChecked()) {
			map.put("yhno", yhno);
			map.put("yhpass", yhpass);
		}

		RequestParams params = new RequestParams();
		params.addBodyParameter("jsonstr", gson.toJson(map));
		// 日志中隐藏优惠券密码
		Map<String, Object> logMap = new HashMap<String, Object>(map);
		if (logMap.containsKey("yhpass")) {
			logMap.put("yhpass", "***");
		}
		LogTagTools.logShuChu(logMap.toString());
		LogTagTools.logShuChu(gson.toJson(logMap));

		httpUtils
				.send(HttpRequest.HttpMethod.POST,
						URLString.MAKE_ORDER,
						params, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
									String msg) {
								Toast.makeText(TianXieDingDanActivity.this,
										"网络请求失败", Toast.LENGTH_SHORT).show();
								if (progressDialog.isShowing()) {
									progressDialog.cancel();
								}
							}

							@Override
							public void onSuccess(ResponseInfo<String> res) {
								LogTagTools.logShuChu(res.result);
								// Cleared on any successful HTTP reply, before the body is parsed,
								// whatever status it carries.
								CarFragment.addcar = false;
								// Chooses which YouMengTools order event to record, based on
								// MainActivity.getTime(this, 2).
								if (MainActivity.getTime(
										TianXieDingDanActivity.this, 2)) {
									YouMengTools
											.zxOrder(TianXieDingDanActivity.this);
								} else {
									YouMengTools
											.wzxOrder(TianXieDingDanActivity.this);
								}
								try {
									JSONObject jb = new JSONObject(res.result);
									Toast.makeText(TianXieDingDanActivity.this,
											jb.getString("msg"),
											Toast.LENGTH_SHORT).show();
									// Only status 1 completes the order. It empties the cart,
									// zeroes the badge count, hides the cart views, opens
									// OrderDetailsActivity with newOID, the orderer phone, flag
									// 100 and the returned yhje, and then finishes so Back does
									// not return here. Any other status only shows msg.
									if (jb.getInt("status") == 1) {
										CarFragment.list.clear();
										MainActivity.numbers = 0;
										if (CarFragment.noneLl != null) {
											CarFragment.noneLl
													.setVisibility(View.GONE);
										}
										if (MainActivity.numberTv != null) {
											MainActivity.numberTv
													.setVisibility(View.GONE);
										}
										Intent i = new Intent(
												TianXieDingDanActivity.this,
												OrderDetailsActivity.class);
										i.putExtra("OID",
												jb.getString("newOID"));
										i.putExtra("ding",
												TianXieDingDanActivity.this.CustomerPhone);
										i.putExtra("shuai", 100);
										i.putExtra("yhq", jb.getInt("yhje"));
										startActivity(i);
										finish();
									}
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
	 * Asks the server whether this phone earns a discount. Status 0 means none. Status 1 shows
	 * msg, stores yhje and lowers the displayed total; for example, allprice 300 with yhje 20
	 * shows 280. Status 2 only shows msg. Any other status changes nothing.
	 */
	private void getLaoYongHuPost(String phone) {
		progressDialog.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("phone", phone);

		RequestParams params = new RequestParams();
		params.addBodyParameter("jsonstr", gson.toJson(map));
		httpUtils
				.send(HttpRequest.HttpMethod.POST,
						URLString.JIAN_CE,
						params, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
									String msg) {
								Toast.makeText(TianXieDingDanActivity.this,
										"网络请求失败", Toast.LENGTH_SHORT).show();
								if (progressDialog.isShowing()) {
									progressDialog.cancel();
								}
							}

							@Override
							public void onSuccess(ResponseInfo<String> res) {
								LogTagTools.logShuChu(res.result);
								try {
									JSONObject jb = new JSONObject(res.result);
									switch (jb.getInt("status")) {
									case 0:
										isLao = true;
										changeTotalPrice();
										break;
									case 1:
										Toast.makeText(
												TianXieDingDanActivity.this,
												jb.getString("msg"),
												Toast.LENGTH_SHORT).show();
										isLao = false;
										yhje = jb.getInt("yhje");
										changeTotalPrice();
										break;
									case 2:
										Toast.makeText(
												TianXieDingDanActivity.this,
												jb.getString("msg"),
												Toast.LENGTH_SHORT).show();
										break;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								if (progressDialog.isShowing()) {
									progressDialog.cancel();
								}
							}
						});
	}

	// 获取客服列表数据POST
	private void getKeFuPost() {
		// Sends an empty JSON object; the reply is parsed as a bare array of KeFuItem.
		Map<String, Object> map = new HashMap<String, Object>();

		RequestParams params = new RequestParams();
		params.addBodyParameter("jsonstr", gson.toJson(map));
		httpUtils
				.send(HttpRequest.HttpMethod.POST,
						URLString.KE_FU,
						params, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
									String msg) {
								Toast.makeText(TianXieDingDanActivity.this,
										"网络请求失败", Toast.LENGTH_SHORT).show();
								if (progressDialog.isShowing()) {
									progressDialog.cancel();
								}
							}

							@Override
							public void onSuccess(ResponseInfo<String> res) {
								LogTagTools.logShuChu(res.result);
								kList = gson.fromJson(
										res.result,
										new TypeToken<ArrayList<KeFuItem>>() {
										}.getType());
								// Replaces the adapter each time, so a dialog opened before this
								// point had no agent rows.
								kAdapter = new KefuAdapter(
										TianXieDingDanActivity.this, kList);
								if (progressDialog.isShowing()) {
									progressDialog.cancel();
								}
							}
						});
	}

	// 获取默认收货人信息POST
	private void getDefaultContactPost() {
		// Loads the member's default recipient; guests get no request. The reply is parsed as a
		// single ContactItem.
		if (MainActivity.userInfo != null) {
			Husername = MainActivity.userInfo.getHusername();
			HuserID = MainActivity.userInfo.getHuserID();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("HuserID", HuserID);
			map.put("Husername", Husername);

			RequestParams params = new RequestParams();
			params.addBodyParameter("jsonstr", gson.toJson(map));
			httpUtils
					.send(HttpRequest.HttpMethod.POST,
							URLString.MOREN_ADDRESS,
							params, new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException error,
										String msg) {
									Toast.makeText(TianXieDingDanActivity.this,
											"网络请求失败", Toast.LENGTH_SHORT)
											.show();
									if (progressDialog.isShowing()) {
										progressDialog.cancel();
									}
								}

								@Override
								public void onSuccess(ResponseInfo<String> res) {
									LogTagTools.logShuChu(res.result);
									// Overwrites the recipient fields; if this reply arrives after
									// the user has picked a contact, it replaces that pick.
									ContactItem shou = gson.fromJson(res.result, ContactItem.class);
									ShouhuaName = shou.getHname();
									ShouhuaPhone = shou.getHtel();
									shengid = shou.getShengid();
									shiid = shou.getShiid();
									quid = shou.getQuid();
									ShouhuaAddress = shou.getAddr();
									sheng = shou.getShengname();
									shi = shou.getShiname();
									qu = shou.getQuname();
									shouTv.setText("收货人姓名：" + ShouhuaName
											+ "\n收货人手机：" + ShouhuaPhone + "\n收货人省市："
											+ sheng + shi + qu + "\n收货人地址："
											+ ShouhuaAddress);
									if (shouTv.getText().toString().isEmpty()) {
										shouTiTv.setText("添加");
									} else {
										shouTiTv.setText("修改");
									}
									if (progressDialog.isShowing()) {
										progressDialog.cancel();
									}
								}
							});
		}
	}

	// 添加购买商品
	public void addProduct(ProductItem item, Context context) {
		// Creates the shared cart list on first use.
		if (CarFragment.list == null) {
			CarFragment.list = new ArrayList<ProductItem>();
		}
		// Duplicates are judged by List.contains, which relies on ProductItem.equals; a duplicate
		// only shows a toast.
		if (!CarFragment.list.contains(item)) {
			CarFragment.list.add(item);
			Toast.makeText(context, "加入购物车成功", Toast.LENGTH_SHORT).show();
			if (productAdapter != null) {
				productAdapter.notifyDataSetChanged();
			}
			changeTotalPrice();
			// Raises the shared badge count by one for the new item.
			MainActivity.addNumber();
		} else {
			Toast.makeText(context, "不能重复添加", Toast.LENGTH_SHORT).show();
		}
	}

	// 删除购买商品
	public void deleteProduct(final int position, Context context) {
		// Removes an item only after the user confirms in the dialog.
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle("提示");
		dialog.setMessage("确定要从购物车中删除该商品吗？");
		dialog.setPositiveButton("删除", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Lowers the badge by the item's whole quantity; this must happen before remove,
				// because it reads the item at position.
				MainActivity.deleteNumber(CarFragment.list.get(position)
						.getNumber());
				CarFragment.list.remove(position);
				productAdapter.notifyDataSetChanged();
				changeTotalPrice();
				if (CarFragment.list.size() == 0) {
					productLv.setVisibility(View.VISIBLE);
				}
			}
		});
		dialog.setNegativeButton("取消", null);
		dialog.show();
	}

	// 增加商品数量
	public void addNumber(int position) {
		// Raises the quantity and the badge by one each; the total is recomputed only when the
		// adapter exists.
		int number = CarFragment.list.get(position).getNumber();
		CarFragment.list.get(position).setNumber(number + 1);
		MainActivity.addNumber();
		if (productAdapter != null) {
			productAdapter.notifyDataSetChanged();
			changeTotalPrice();
		}
	}

	// 减少商品数量
	public void delNumber(final int position) {
		int number = CarFragment.list.get(position).getNumber();
		// A quantity of 1 is the floor; at 1 nothing changes and the badge stays the same.
		if (number != 1) {
			CarFragment.list.get(position).setNumber(number - 1);
			MainActivity.deleteNumber(1);
			if (productAdapter != null) {
				productAdapter.notifyDataSetChanged();
				changeTotalPrice();
			}
		}
	}

	// 计算总价格
	public void changeTotalPrice() {
		// Resets the sum and rebuilds it as number × price over the cart. For example, 2 × 99 + 1
		// × 150 gives 348. numberTv counts cart lines, not units.
		CarFragment.allprice = 0;
		numberTv.setText("共" + CarFragment.list.size() + "件商品");
		for (ProductItem item : CarFragment.list) {
			CarFragment.allprice += item.getNumber() * item.getPrice();
		}
		// Only the displayed text subtracts yhje; CarFragment.allprice itself stays undiscounted,
		// and that undiscounted value is what GrandTotal sends.
		if (allPriceTv != null) {
			if (isLao) {
				allPriceTv.setText(CarFragment.allprice + "");
				allPrice2Tv.setText(CarFragment.allprice + "");
			} else {
				allPriceTv.setText(CarFragment.allprice - yhje + "");
				allPrice2Tv.setText(CarFragment.allprice - yhje + "");
			}

		}
	}

	/**
	 * Returns the installed versionName, or "" when the package lookup fails; the value is sent as
	 * "version" with the order.
	 */
	private String getVersionName() {
		String versionName = "";
		// 包管理器
		PackageManager pm = getPackageManager();

		try {
			PackageInfo packInfo = pm.getPackageInfo(getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Closes the screen without setting a result; the public (View) signature lets a layout bind
	 * it as a click handler.
	 */
	public void onbaack(View v) {
		finish();
	}

}
