/*
 * Runs the checkout and order-list screens under Robolectric. An order is either built through the
 * order form screen by screen, or seeded by posting to the orders endpoint. It is then found again
 * through the my-centre counters, the order lists or the order lookup. Each child screen (orderer,
 * recipient, time, message) is opened with follow, filled, confirmed, and its result is handed
 * back with back, so the form shows what that child returned. DATE is shared by the date picker
 * and the seeded orders, so the details screens can be checked against it.
 */
package com.vallelor.dangao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixnemex.dingxianhua.R;
import com.vallelor.dangao.activity.help.OrderFindActivity;
import com.vallelor.dangao.activity.loginabout.LoginActivity;
import com.vallelor.dangao.fragment.car.CarFragment;
import com.vallelor.dangao.fragment.home.ProductItem;
import com.vallelor.dangao.fragment.my.one.BuJiaoHuoKuanActivity;
import com.vallelor.dangao.fragment.my.two.ManageContactActivity;
import com.vallelor.dangao.main.LoginInfo;
import com.vallelor.dangao.main.MainActivity;
import com.vallelor.dangao.orderabout.AddDingGouRenActivity;
import com.vallelor.dangao.orderabout.AddLiuYanActivity;
import com.vallelor.dangao.orderabout.AddShouHuoRenActivity;
import com.vallelor.dangao.orderabout.AddTimeActivity;
import com.vallelor.dangao.orderabout.SelectTimeActivity;
import com.vallelor.dangao.orderabout.TianXieDingDanActivity;
import com.vallelor.dangao.orderlist.AllOrderActivity;
import com.vallelor.dangao.orderlist.OrderDetailsActivity;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Checkout (logged in and as a guest), the my-centre order lists, order lookup and order details. */
public class OrderTest extends ShopTestBase {
	/**
	 * Two days after today, in the yyyy-MM-dd form that LocalDate.toString gives, so the delivery
	 * date lies in the future whenever the test runs.
	 */
	private static final String DATE = LocalDate.now().plusDays(2).toString();

	@Test
	public void loggedInCheckoutStoresTheOrderAndOpensIt() throws Exception {
		LoginInfo user = loggedInUser();
		// Two saved contacts; the form's default recipient is the first one added.
		addContact(user, "张三", "13800000001", "体育西路1号");
		addContact(user, "李四", "13800000002", "天河路2号");
		cart("201");
		TianXieDingDanActivity t = checkout();
		assertEquals("您的姓名：" + user.getHname() + "\n您的手机：" + user.getHusername(), text(t, R.id.tv_addd_ding));
		waitFor("default recipient", () -> text(t, R.id.tv_addd_shou).contains("张三"));
		// The total changes after a reply, so it is awaited rather than read at once.
		waitFor("new-user discount", () -> "148".equals(text(t, R.id.tv_tianxie_allprice)));

		// another orderer; empty name or phone is refused
		click(t, R.id.ll_add_ding);
		AddDingGouRenActivity ding = follow(t, AddDingGouRenActivity.class);
		assertEquals(user.getHusername(), text(ding, R.id.et_order_dphone));
		// Each refusal names the first empty field, and the screen stays open until both fields
		// are filled.
		type(ding, R.id.et_order_dname, "");
		click(ding, R.id.bn_order_dok);
		assertEquals("请输入订货人姓名", ShadowToast.getTextOfLatestToast());
		type(ding, R.id.et_order_dname, "王五");
		type(ding, R.id.et_order_dphone, "");
		click(ding, R.id.bn_order_dok);
		assertEquals("请输入订货人手机号", ShadowToast.getTextOfLatestToast());
		assertFalse(ding.isFinishing());
		String orderer = newPhone();
		type(ding, R.id.et_order_dphone, orderer);
		click(ding, R.id.bn_order_dok);
		back(t, ding);
		assertEquals("您的姓名：王五\n您的手机：" + orderer, text(t, R.id.tv_addd_ding));

		// recipient picked from the saved contacts
		click(t, R.id.ll_add_shou);
		ManageContactActivity contacts = follow(t, ManageContactActivity.class);
		ListView lv = (ListView) contacts.findViewById(R.id.lv_address_list);
		waitFor("saved contacts", () -> lv.getAdapter().getCount() == 2);
		// Position 1 selects the second saved contact, and the screen returns that contact to the
		// form.
		lv.performItemClick(null, 1, 1);
		back(t, contacts);
		assertEquals("收货人姓名：李四\n收货人手机：13800000002\n收货人省市：广东省广州市天河区\n收货人地址：天河路2号",
				text(t, R.id.tv_addd_shou));

		pickDate(t);
		click(t, R.id.ll_add_liuyan);
		AddLiuYanActivity liuyan = follow(t, AddLiuYanActivity.class);
		type(liuyan, R.id.et_addd_liuyan, "生日快乐");
		click(liuyan, R.id.cb_addd_teshu);
		type(liuyan, R.id.et_addd_teshu, "少放糖");
		click(liuyan, R.id.bn_addd_liuyan);
		back(t, liuyan);
		assertEquals("贺卡留言：生日快乐\n特殊要求：少放糖", text(t, R.id.tv_addd_heka));
		// The customer-service dialog's item 1 is the name asserted on the next line.
		choose(t, R.id.ll_add_kefu, 1);
		assertEquals("小丽", text(t, R.id.tv_addd_kefu));

		// a coupon issued to the user's phone
		post("index.php/Youhuiquan/getquan", new JSONObject().put("phone", user.getHusername())
				.put("key", md5(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE))).toString());
		// The coupon request sent above posts the phone with a key: the MD5 hex of today's date in
		// yyyyMMdd form. The card number and password then come from the message sent to that
		// phone.
		Matcher m = Pattern.compile("卡号：(\\S+) 密码：(\\S+)").matcher(ShopServer.lastSms(user.getHusername()));
		assertTrue(m.find());
		click(t, R.id.cb_yhq);
		assertEquals(View.VISIBLE, t.findViewById(R.id.ll_yhq_all).getVisibility());
		type(t, R.id.et_addd_yhqhao, m.group(1));
		type(t, R.id.et_addd_yhqmi, m.group(2));
		click(t, R.id.bn_add_order);
		waitFor("order sent", t::isFinishing);
		// A sent order empties the cart, resets the badge count to 0 and hides the badge.
		assertTrue(CarFragment.list.isEmpty());
		assertEquals(0, MainActivity.numbers);
		assertEquals(View.GONE, MainActivity.numberTv.getVisibility());

		OrderDetailsActivity details = follow(t, OrderDetailsActivity.class);
		// The order id comes from the intent that opened the details screen.
		String oid = details.getIntent().getStringExtra("OID");
		waitFor("order details", () -> text(details, R.id.tv_orderdt_dingdanhao).equals("订单号：" + oid));
		assertEquals("订单状态：待付款", text(details, R.id.tv_orderdt_zhuangtai));
		assertEquals("收货人：李四", text(details, R.id.tv_orderdt_xingming));
		assertEquals("收货地址：广东省广州市天河区天河路2号", text(details, R.id.tv_orderdt_dizhi));
		// 10-12点 is the second time slot, which pickDate chose.
		assertEquals("配送时间：" + DATE + " 10-12点", text(details, R.id.tv_orderdt_riqi));
		assertEquals("贺卡留言：生日快乐", text(details, R.id.tv_orderdt_liuyan));
		assertEquals("特殊要求：少放糖", text(details, R.id.tv_orderdt_yaoqiu));
		// 138 is the 148 shown before the coupon, minus the 30 the coupon takes off.
		assertEquals("合计：138元", text(details, R.id.tv_orderdt_heji));
		assertEquals("优惠：30元", text(details, R.id.tv_orderdt_yhq));
		ListView products = (ListView) details.findViewById(R.id.lv_orderdt_products);
		assertEquals(1, products.getAdapter().getCount());
		View row = products.getAdapter().getView(0, null, products);
		assertEquals("名称：草莓鲜奶蛋糕", ((TextView) row.findViewById(R.id.tv_orderdt_mingcheng)).getText().toString());
		assertEquals("附加：8寸", ((TextView) row.findViewById(R.id.tv_orderdt_fujia)).getText().toString());
	}

	@Test
	public void guestChecksOutAndEachMissingPartIsReportedFirst() throws Exception {
		cart("101");
		TianXieDingDanActivity t = checkout();
		// The form opens LoginActivity first, and its guest button leads back to the form without
		// an account.
		LoginActivity login = follow(t, LoginActivity.class);
		assertEquals(View.VISIBLE, login.findViewById(R.id.bn_login_nologin).getVisibility());
		click(login, R.id.bn_login_nologin);
		back(t, login);

		// Each tap on the order button reports the first missing part in turn: orderer, then
		// recipient, then date, then the coupon fields when the box is ticked.
		click(t, R.id.bn_add_order);
		assertEquals("请填写订购人信息", ShadowToast.getTextOfLatestToast());
		click(t, R.id.ll_add_ding);
		AddDingGouRenActivity ding = follow(t, AddDingGouRenActivity.class);
		String orderer = newPhone();
		type(ding, R.id.et_order_dname, "赵六");
		type(ding, R.id.et_order_dphone, orderer);
		click(ding, R.id.bn_order_dok);
		back(t, ding);
		// The discounted total appears only after a reply, so it is awaited.
		waitFor("new-user discount", () -> "179".equals(text(t, R.id.tv_tianxie_allprice)));

		click(t, R.id.bn_add_order);
		assertEquals("请填写收货人信息", ShadowToast.getTextOfLatestToast());
		click(t, R.id.ll_add_shou);
		AddShouHuoRenActivity shou = follow(t, AddShouHuoRenActivity.class);
		// The city picker refuses until a province is chosen, and the district picker refuses
		// until both province and city are chosen.
		click(shou, R.id.tv_shi);
		assertEquals("请先选择省份", ShadowToast.getTextOfLatestToast());
		click(shou, R.id.tv_qu);
		assertEquals("请先选择省市", ShadowToast.getTextOfLatestToast());
		choose(shou, R.id.tv_sheng, 0);
		click(shou, R.id.tv_qu);
		assertEquals("请先选择省市", ShadowToast.getTextOfLatestToast());
		choose(shou, R.id.tv_shi, 0);
		choose(shou, R.id.tv_qu, 0);
		type(shou, R.id.et_adds_name, "钱七");
		type(shou, R.id.et_adds_phone, "13800000003");
		type(shou, R.id.et_adds_address2, "珠江路3号");
		click(shou, R.id.bn_addaddr_ok);
		back(t, shou);
		assertEquals("收货人姓名：钱七\n收货人手机：13800000003\n收货人省市：广东省广州市天河区\n收货人地址：珠江路3号",
				text(t, R.id.tv_addd_shou));

		click(t, R.id.bn_add_order);
		assertEquals("请选择配送日期", ShadowToast.getTextOfLatestToast());
		pickDate(t);
		click(t, R.id.cb_yhq);
		click(t, R.id.bn_add_order);
		// Ticking the coupon box with its fields empty is refused; unticking the box lets the
		// order go through without a coupon.
		assertEquals("请填写优惠券信息", ShadowToast.getTextOfLatestToast());
		click(t, R.id.cb_yhq);
		click(t, R.id.bn_add_order);
		waitFor("order sent", t::isFinishing);
		assertTrue(CarFragment.list.isEmpty());

		// no earlier refusal stored an order: the new-user discount still applies
		OrderDetailsActivity details = follow(t, OrderDetailsActivity.class);
		waitFor("order details", () -> text(details, R.id.tv_orderdt_heji).equals("合计：179元"));
		// The 20 shown as the discount is already included in the 179 total.
		assertEquals("优惠：20元", text(details, R.id.tv_orderdt_yhq));
		assertEquals("收货地址：广东省广州市天河区珠江路3号", text(details, R.id.tv_orderdt_dizhi));
	}

	@Test
	public void myCentreCountsOrdersAndListsEachKind() throws Exception {
		LoginInfo user = loggedInUser();
		// One order placed by the user, which awaits payment.
		String oid = placeOrder(user, user.getHusername(), newPhone());
		MainActivity main = launch(MainActivity.class);
		main.changeIndex(3);
		waitFor("order counts", () -> "1".equals(text(main, R.id.tv_mydfk_number)));
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_mydfk_number).getVisibility());
		// The counter for orders to receive stays hidden, because no order is in that state.
		assertEquals(View.GONE, main.findViewById(R.id.tv_mydsh_number).getVisibility());

		click(main, R.id.ll_get_order);
		// With no order to receive, the entry shows a toast and opens nothing.
		assertEquals("没有相关订单", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		click(main, R.id.ll_cancel_order);
		AllOrderActivity cancelled = follow(main, AllOrderActivity.class);
		// The list kind travels as the type extra; the yqx list is expected to be empty here.
		assertEquals("yqx", cancelled.getIntent().getStringExtra("type"));
		// settle lets the list request finish, so a count of 0 means an empty reply rather than a
		// list still loading.
		settle();
		assertEquals(0, orders(cancelled).getAdapter().getCount());
		click(main, R.id.ll_all_order);
		AllOrderActivity all = follow(main, AllOrderActivity.class);
		waitFor("all orders", () -> orders(all).getAdapter().getCount() == 1);

		click(main, R.id.ll_nopay_order);
		AllOrderActivity nopay = follow(main, AllOrderActivity.class);
		ListView lv = orders(nopay);
		waitFor("orders awaiting payment", () -> lv.getAdapter().getCount() == 1);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("订单号：" + oid, ((TextView) row.findViewById(R.id.tv_order_bianhao)).getText().toString());
		assertEquals("状态：待付款", ((TextView) row.findViewById(R.id.tv_order_zhuangtai)).getText().toString());
		// The row's details button and a tap on the row itself must both open the same order's
		// details.
		row.findViewById(R.id.bn_look_details).performClick();
		assertDetails(follow(nopay, OrderDetailsActivity.class), oid);
		lv.performItemClick(row, 0, 0);
		assertDetails(follow(nopay, OrderDetailsActivity.class), oid);
	}

	@Test
	public void orderLookupFindsOrdersByBothPhones() throws Exception {
		String orderer = newPhone();
		String receiver = newPhone();
		// Both guest orders come from the same orderer but go to different receivers, so only the
		// first matches both phones.
		String oid = placeOrder(null, orderer, receiver);
		placeOrder(null, orderer, newPhone());
		MainActivity main = launch(MainActivity.class);

		click(main, R.id.ll_ddcx);
		OrderFindActivity find = follow(main, OrderFindActivity.class);
		type(find, R.id.et_find_ding, orderer);
		click(find, R.id.bn_find_ok);
		// The lookup needs both phones; with only the orderer's phone filled, it refuses and opens
		// nothing.
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(find).getNextStartedActivity());
		type(find, R.id.et_find_shou, receiver);
		click(find, R.id.bn_find_ok);
		AllOrderActivity found = follow(find, AllOrderActivity.class);
		// Lookup results come in the same list screen with the type extra cxd.
		assertEquals("cxd", found.getIntent().getStringExtra("type"));
		ListView lv = orders(found);
		waitFor("found orders", () -> lv.getAdapter().getCount() == 1);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		assertDetails(follow(found, OrderDetailsActivity.class), oid);

		click(main, R.id.ll_ddfk);
		BuJiaoHuoKuanActivity bujiao = follow(main, BuJiaoHuoKuanActivity.class);
		// The balance-payment screen also needs both phones and checks their format, so a
		// seven-digit receiver phone is refused.
		click(bujiao, R.id.bn_bujiao_ok);
		assertEquals("请填写订货人手机", ShadowToast.getTextOfLatestToast());
		type(bujiao, R.id.et_bujiao_ding, orderer);
		click(bujiao, R.id.bn_bujiao_ok);
		assertEquals("请填写收货人手机", ShadowToast.getTextOfLatestToast());
		type(bujiao, R.id.et_bujiao_shou, "1380000");
		click(bujiao, R.id.bn_bujiao_ok);
		assertEquals("输入手机号有误，请确认", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(bujiao).getNextStartedActivity());
		type(bujiao, R.id.et_bujiao_shou, receiver);
		click(bujiao, R.id.bn_bujiao_ok);
		AllOrderActivity found2 = follow(bujiao, AllOrderActivity.class);
		ListView lv2 = orders(found2);
		waitFor("found orders", () -> lv2.getAdapter().getCount() == 1);
		lv2.getAdapter().getView(0, null, lv2).findViewById(R.id.bn_look_details).performClick();
		assertDetails(follow(found2, OrderDetailsActivity.class), oid);
	}

	// ---- helpers

	/** Puts a product into the cart the way the detail pages do. */
	private static void cart(String proid) throws Exception {
		// Fetches the product as JSON from the product endpoint and maps it onto ProductItem with
		// Gson before adding it to the cart.
		ProductItem item = new Gson().fromJson(post("index.php/Product",
				new JSONObject().put("proid", proid).toString()), ProductItem.class);
		CarFragment.addProduct(item, RuntimeEnvironment.getApplication());
	}

	/** Opens the order form with the cart tab's "下一步". */
	private static TianXieDingDanActivity checkout() {
		MainActivity main = launch(MainActivity.class);
		// Index 2 opens the cart tab; the wait covers the tab's views being created.
		main.changeIndex(2);
		waitFor("cart tab", () -> main.findViewById(R.id.tv_car_next) != null);
		// The cart badge must read 1, so exactly one product is in the cart.
		assertEquals("1", text(main, R.id.unread_car_number));
		click(main, R.id.tv_car_next);
		return follow(main, TianXieDingDanActivity.class);
	}

	/** Delivery date from the date page (as its script calls myObj.setDate) and the second time slot. */
	private static void pickDate(TianXieDingDanActivity t) throws Exception {
		click(t, R.id.ll_add_time);
		AddTimeActivity time = follow(t, AddTimeActivity.class);
		// The date page's WebView exposes an object to its script under the name myObj.
		Object myObj = shadowOf((WebView) time.findViewById(R.id.wv_order_addtime)).getJavascriptInterface("myObj");
		// Calling setDate by reflection does what the page's script call would, without running
		// the page. setAccessible lets the call through even when setDate or its class is not
		// public.
		Method setDate = myObj.getClass().getDeclaredMethod("setDate", String.class);
		setDate.setAccessible(true);
		setDate.invoke(myObj, DATE);
		// setDate starts the time-slot screen, which shows the chosen date.
		SelectTimeActivity select = follow(time, SelectTimeActivity.class);
		assertEquals("配送日期：" + DATE, text(select, R.id.tv_selecttime_date));
		((GridView) select.findViewById(R.id.gv_time_select)).performItemClick(null, 1, 1);
		// Results go back in reverse order: first from the slot screen to the date screen, then
		// from the date screen to the form.
		back(time, select);
		back(t, time);
		assertEquals(DATE + " 10-12点", text(t, R.id.tv_addd_time));
	}

	/** Hands a finished screen's result back to the screen that started it, as the system would. */
	private static void back(Activity parent, Activity child) {
		// This back does not wait, so the child must already be finishing. It suits only screens
		// that close straight away on their confirm tap.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	/** Clicks a view that opens a choice dialog and picks a row, opening it again until its list has loaded. */
	private static void choose(Activity a, int id, int row) {
		// A one-element array lets the lambda replace the last seen dialog, since a lambda can
		// only capture effectively final locals.
		AlertDialog[] seen = { ShadowAlertDialog.getLatestAlertDialog() };
		click(a, id);
		waitFor("choices", () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// A ProgressDialog that is still showing means the list is still loading. Any other
			// dialog identical to the one last seen means no new dialog has opened yet.
			if (d instanceof ProgressDialog ? d.isShowing() : d == seen[0]) { // a request is still running
				return false;
			}
			// The list must have more than row items, so that index row exists. For example, row 1
			// needs at least 2 items.
			if (d.getListView() != null && d.getListView().getAdapter().getCount() > row) {
				return true;
			}
			// Otherwise the dialog opened before its list arrived, so it is dismissed, remembered
			// as seen, and the view is tapped again for a dialog built from the loaded list.
			d.dismiss();
			seen[0] = d;
			click(a, id);
			return false;
		});
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
	}

	private static void assertDetails(OrderDetailsActivity details, String oid) {
		// Waits for the order id line, then checks the status expected for a fresh unpaid order.
		waitFor("order details", () -> text(details, R.id.tv_orderdt_dingdanhao).equals("订单号：" + oid));
		assertEquals("订单状态：待付款", text(details, R.id.tv_orderdt_zhuangtai));
	}

	private static ListView orders(AllOrderActivity a) {
		return (ListView) a.findViewById(R.id.lv_order_list_all);
	}

	private static void addContact(LoginInfo user, String name, String phone, String addr) throws Exception {
		// Uses fixed province, city and district ids; the tests show these as 广东省广州市天河区.
		post("index.php/Userreg/addUsual", new JSONObject().put("HuserID", user.getHuserID())
				.put("Husername", user.getHusername()).put("hname", name).put("htel", phone).put("shengid", 44)
				.put("shiid", 4401).put("quid", 440106).put("Haddr", addr).toString());
	}

	/** Stores an order of cake 201 on the stand-in, placed by the user (or a guest when null). */
	private static String placeOrder(LoginInfo user, String orderer, String receiver) throws Exception {
		JSONObject q = new JSONObject().put("CustomerName", "订购人").put("CustomerPhone", orderer)
				.put("ShouhuaName", "收货人").put("ShouhuaPhone", receiver).put("ShouhuaTime", DATE)
				.put("ShouhuaShiduan", "08-10点").put("shengid", 44).put("shiid", 4401).put("quid", 440106)
				.put("ShouhuaAddress", "体育东路5号")
				.put("items", new JSONArray().put(new JSONObject().put("proid", "201").put("fujia", "8cun").put("number", 1)));
		// Without a user, the order carries no account fields and is placed as a guest order.
		if (user != null) {
			q.put("HuserID", user.getHuserID()).put("Husername", user.getHusername());
		}
		// The reply's newOID field is the id of the new order.
		return new JSONObject(post("index.php/Orders/addOk", q.toString())).getString("newOID");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static String md5(String s) throws Exception {
		// BigInteger(1, …) treats the digest as a positive number. %032x pads it to 32 lowercase
		// hex digits, restoring the leading zeros BigInteger drops, so a digest starting with 0x0f
		// still gives 32 characters.
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
	}
}
