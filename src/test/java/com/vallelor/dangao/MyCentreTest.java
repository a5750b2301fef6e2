/*
 * Drives the my-centre screens under Robolectric. Each test launches a screen, types into its
 * fields, taps views, waits for replies and then checks the texts and toasts shown. Small static
 * helpers do the repeated steps: they read and set view text, read the latest toast, open the
 * my-centre tab with a loaded profile, hand a finished screen's result back to its starter, and
 * pick an item from a choice dialog. Some tests first seed data by posting straight to the server
 * endpoints, such as an order or a saved contact, so the screens have something to list. Static
 * fields such as MainActivity.userInfo, MainActivity.mzxk and CarFragment.list are shared across
 * screens, so some tests reset or fill them before launching.
 */
package com.vallelor.dangao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixnemex.dingxianhua.R;
import com.vallelor.dangao.activity.loginabout.LoginActivity;
import com.vallelor.dangao.activity.onlinekefu.OnlineKeFuActivity;
import com.vallelor.dangao.activity.productdetails.ProductDetailsActivity;
import com.vallelor.dangao.activity.productdetails.ProductDetailsHuaActivity;
import com.vallelor.dangao.fragment.car.CarFragment;
import com.vallelor.dangao.fragment.home.HomeFragment;
import com.vallelor.dangao.fragment.home.ProductItem;
import com.vallelor.dangao.fragment.my.MyFragment;
import com.vallelor.dangao.fragment.my.one.BuJiaoHuoKuanActivity;
import com.vallelor.dangao.fragment.my.one.MyJifenHuobiActivity;
import com.vallelor.dangao.fragment.my.three.KeFuLiuYanActivity;
import com.vallelor.dangao.fragment.my.three.TouSuLiuYanActivity;
import com.vallelor.dangao.fragment.my.two.ChangeMyInfoActivity;
import com.vallelor.dangao.fragment.my.two.ChangePasswordActivity;
import com.vallelor.dangao.fragment.my.two.ContactItem;
import com.vallelor.dangao.fragment.my.two.ManageContactActivity;
import com.vallelor.dangao.main.LoginInfo;
import com.vallelor.dangao.main.MainActivity;
import com.vallelor.dangao.orderabout.AddShouHuoRenActivity;
import com.vallelor.dangao.orderabout.AddSuccessActivity;
import com.vallelor.dangao.orderabout.TianXieDingDanActivity;
import com.vallelor.dangao.orderlist.OrderDetailsActivity;
import com.vallelor.dangao.youhuiquan.GetYouHuiQuanActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** The my-centre screens: profile, contacts, messages, balance payment, consult, coupon. */
public class MyCentreTest extends ShopTestBase {

	/**
	 * Casts to TextView, so it also reads EditText and Button views, which extend it. A view of
	 * another type throws ClassCastException, and an id missing from the layout gives a
	 * NullPointerException.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Replaces the whole text of the EditText. The refusal checks rely on the empty string
	 * clearing a field.
	 */
	static void set(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Returns the text of the most recent toast, which stays unchanged until another toast is
	 * shown. A repeated message therefore does not prove a second toast appeared; shownToastCount
	 * is used for that.
	 */
	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** MainActivity with the my-centre tab open and the logged-in user's profile loaded. */
	static MainActivity myTab() {
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.ll_main_my);
		// The user name fills only once the profile reply arrives. Waiting on it means later taps
		// on entries that need the profile behave as they would for a loaded user.
		waitFor("profile", () -> !text(main, R.id.tv_user_name).isEmpty());
		return main;
	}

	/** Waits for the started activity to close and hands its result to the one that started it. */
	static void back(Activity from, Activity done) {
		// The started screen finishes on its background reply, so its result code and intent are
		// read only after isFinishing turns true. receiveResult then delivers them to the
		// starter's onActivityResult, as the system would.
		waitFor(done.getClass().getSimpleName() + " to close", done::isFinishing);
		shadowOf(from).receiveResult(done.getIntent(), shadowOf(done).getResultCode(),
				shadowOf(done).getResultIntent());
	}

	/** Taps the view and then item i of the choice dialog it opens (at once or after a reply). */
	static void pick(Activity a, int id, int i) {
		// Remembered so the wait below can tell a newly opened dialog apart from whichever one was
		// open before the tap.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(a, id);
		// A ProgressDialog is also an AlertDialog, so it is skipped. The view may first show one
		// while fetching its list and only afterwards open the choice dialog.
		waitFor("choices", () -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		// Item i counts from 0 in the order the dialog lists its items.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
	}

	/**
	 * Stores an order for product 201 through the orders endpoint, with the user as orderer and a
	 * fixed recipient. It returns the reply's newOID field, which the complaint form later lists
	 * as the id followed by the recipient name in brackets.
	 */
	static String placeOrder(LoginInfo u) throws Exception {
		return new JSONObject(post("index.php/Orders/addOk", new JSONObject().put("HuserID", u.getHuserID())
				.put("Husername", u.getHusername()).put("CustomerName", u.getHname())
				.put("CustomerPhone", u.getHusername()).put("ShouhuaName", "李四").put("ShouhuaPhone", "13800000001")
				.put("ShouhuaTime", "2030-01-01").put("shengid", 44).put("shiid", 4401).put("quid", 440106)
				.put("ShouhuaAddress", "天河路1号").put("items", new JSONArray().put(new JSONObject()
						.put("proid", "201").put("fujia", "8cun").put("number", 1))).toString())).getString("newOID");
	}

	/**
	 * Saves a recipient for the user through the contacts endpoint. This gives the contact list,
	 * and the order form's default recipient, an entry before any screen opens.
	 */
	static void saveContact(LoginInfo u, String name) throws Exception {
		post("index.php/Userreg/addUsual", new JSONObject().put("HuserID", u.getHuserID())
				.put("Husername", u.getHusername()).put("hname", name).put("htel", "13800000001")
				.put("shengid", 44).put("shiid", 4401).put("quid", 440106).put("Haddr", "天河路1号").toString());
	}

	@Test
	public void profileAsksForLoginThenShowsNamePointsAndCurrency() throws Exception {
		LoginInfo u = loggedInUser();
		// Both static profile holders are cleared, so the my-centre tab has no user and must ask
		// for a login.
		MainActivity.userInfo = null;
		// info is a private static field, so reflection is used to clear it; Field.set with a null
		// target writes a static field.
		Field info = MyFragment.class.getDeclaredField("info");
		info.setAccessible(true);
		info.set(null, null); // no profile yet, as on a fresh start
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.ll_main_my);
		// Runs the queued main-looper work, so the start of LoginActivity caused by the tab tap is
		// recorded before follow looks for it.
		shadowOf(Looper.getMainLooper()).idle();
		// Cancelling the login must send the user back to the home tab, which the next assert
		// checks.
		shadowOf(main).receiveResult(follow(main, LoginActivity.class).getIntent(), Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getFragmentManager().findFragmentById(R.id.rl_fragment_container) instanceof HomeFragment);

		click(main, R.id.ll_main_my);
		shadowOf(Looper.getMainLooper()).idle();
		LoginActivity login = follow(main, LoginActivity.class);
		set(login, R.id.et_input_username, u.getHusername());
		set(login, R.id.et_input_password, "secret1");
		click(login, R.id.bn_login_login);
		back(main, login);
		click(main, R.id.my_center_item_wdjf); // before the profile has arrived
		// No screen opens, because the points entry needs the profile and the profile reply has
		// not come back yet.
		assertNull(shadowOf(main).getNextStartedActivity());
		waitFor("name", () -> text(main, R.id.tv_user_name).equals(u.getHname()));
		assertEquals("0", text(main, R.id.tv_user_jifen));
		assertEquals("0", text(main, R.id.tv_user_xnhb));

		click(main, R.id.my_center_item_wdjf);
		// The points entry and the currency entry open the same activity. Only the label line
		// differs between them, which is what the paired asserts tell apart.
		MyJifenHuobiActivity jf = follow(main, MyJifenHuobiActivity.class);
		assertEquals("您目前的积分为：", text(jf, R.id.tv_jfhb_text));
		assertEquals("0", text(jf, R.id.tv_jfhb_number));
		click(main, R.id.my_center_item_xnhb);
		MyJifenHuobiActivity hb = follow(main, MyJifenHuobiActivity.class);
		assertEquals("您目前的虚拟货币为：", text(hb, R.id.tv_jfhb_text));
		assertEquals("0", text(hb, R.id.tv_jfhb_number));
	}

	@Test
	public void changedInfoIsSavedAndShownOnReturn() throws Exception {
		LoginInfo u = loggedInUser();
		MainActivity main = myTab();
		click(main, R.id.my_center_item_xgxx);
		ChangeMyInfoActivity c = follow(main, ChangeMyInfoActivity.class);
		// The form is prefilled from the loaded profile, with the male button checked for this
		// user.
		assertEquals(u.getHusername(), text(c, R.id.tv_changeinfo_username));
		assertEquals(u.getHname(), text(c, R.id.et_changeinfo_nickname));
		assertTrue(((RadioButton) c.findViewById(R.id.rb_male)).isChecked());
		set(c, R.id.et_changeinfo_nickname, "小王");
		set(c, R.id.et_changeinfo_email, "w@example.com");
		set(c, R.id.et_changeinfo_address, "天河路2号");
		click(c, R.id.rb_female);
		click(c, R.id.bn_changeinfo_ok);
		back(main, c);
		// The nickname on the tab changes only after the save reply and the returned result, so it
		// is awaited rather than asserted at once.
		waitFor("new name", () -> text(main, R.id.tv_user_name).equals("小王"));

		// Opening the form a second time checks that the email, address and gender come back from
		// the saved profile, not from the earlier form instance.
		click(main, R.id.my_center_item_xgxx);
		ChangeMyInfoActivity again = follow(main, ChangeMyInfoActivity.class);
		assertEquals("w@example.com", text(again, R.id.et_changeinfo_email));
		assertEquals("天河路2号", text(again, R.id.et_changeinfo_address));
		assertTrue(((RadioButton) again.findViewById(R.id.rb_female)).isChecked());
	}

	@Test
	public void passwordChangeChecksFieldsThenTheOldPassword() throws Exception {
		LoginInfo u = loggedInUser();
		MainActivity main = myTab();
		click(main, R.id.my_center_item_xgmm);
		ChangePasswordActivity p = follow(main, ChangePasswordActivity.class);
		// Each row holds the current password, the new password, the confirmation and the expected
		// toast. The rows follow the order in which the form checks its fields, so in each row
		// only the next check fails. For example, the second row fills only the new password, so
		// the refusal is the missing confirmation.
		String[][] refused = { { "", "", "", "请输入新密码" }, { "", "new111", "", "请确认新密码" },
				{ "", "new111", "new111", "请输入旧密码" }, { "secret1", "new111", "new222", "两次密码不一致，请确认" } };
		for (String[] r : refused) {
			set(p, R.id.et_changepass_now, r[0]);
			set(p, R.id.et_changepass_new, r[1]);
			set(p, R.id.et_changepass_news, r[2]);
			click(p, R.id.bn_changepass_ok);
			assertEquals(r[3], toast());
		}
		settle();
		// Four refusals must give exactly four toasts. Had any request gone out, its reply toast
		// would have raised the count after settle.
		assertEquals("no request is sent", 4, ShadowToast.shownToastCount());

		set(p, R.id.et_changepass_now, "wrong1");
		set(p, R.id.et_changepass_news, "new111");
		// The new field still holds new111 from the last row and the confirmation now matches it.
		// Only the old password is wrong, so the server is the one that refuses.
		click(p, R.id.bn_changepass_ok);
		waitFor("refusal", () -> "原密码错误".equals(toast()));
		// A refused change keeps the form open for another try.
		assertFalse(p.isFinishing());
		set(p, R.id.et_changepass_now, "secret1");
		click(p, R.id.bn_changepass_ok);
		waitFor("change", p::isFinishing);

		// A successful login with the new password on a fresh LoginActivity shows the server
		// stored the change.
		LoginActivity login = launch(LoginActivity.class);
		set(login, R.id.et_input_username, u.getHusername());
		set(login, R.id.et_input_password, "new111");
		click(login, R.id.bn_login_login);
		waitFor("login", login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}

	static ContactItem contact(ListView lv, int i) {
		// The cast assumes the contact list's adapter returns ContactItem values.
		return (ContactItem) lv.getAdapter().getItem(i);
	}

	static void clickRow(ListView lv, int i, int id) {
		// Builds a fresh row view for item i with no recycled view, then clicks one of its child
		// views, so the listener the adapter binds to that row runs.
		lv.getAdapter().getView(i, null, lv).findViewById(id).performClick();
	}

	@Test
	public void contactsAreAddedEditedMadeDefaultAndDeleted() throws Exception {
		LoginInfo u = loggedInUser();
		saveContact(u, "张三");
		MainActivity main = myTab();
		click(main, R.id.my_center_item_dzgl);
		ManageContactActivity m = follow(main, ManageContactActivity.class);
		ListView lv = (ListView) m.findViewById(R.id.lv_address_list);
		// The contact seeded by saveContact is the only one, so the wait is for exactly one row.
		waitFor("saved contact", () -> lv.getAdapter().getCount() == 1);
		assertEquals("张三", contact(lv, 0).getHname());

		click(m, R.id.bn_add_contact);
		AddShouHuoRenActivity add = follow(m, AddShouHuoRenActivity.class);
		// The add form first shows a progress dialog while it loads the provinces. Waiting for
		// that dialog to close keeps the province picker from opening too early.
		waitFor("provinces", () -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		set(add, R.id.et_adds_name, "王五");
		set(add, R.id.et_adds_phone, "13800000002");
		set(add, R.id.et_adds_address2, "南山路3号");
		// Picks province 0, city 1 and district 0 from the loaded lists. The asserts below show
		// what these choices resolve to.
		pick(add, R.id.tv_sheng, 0);
		pick(add, R.id.tv_shi, 1);
		pick(add, R.id.tv_qu, 0);
		assertEquals("深圳市", text(add, R.id.tv_shi));
		click(add, R.id.bn_addaddr_ok);
		back(m, add);
		waitFor("added contact", () -> lv.getAdapter().getCount() == 2);
		// New contacts are appended to the list, so the one just added is row 1.
		assertEquals("广东省深圳市南山区南山路3号", contact(lv, 1).getShengname() + contact(lv, 1).getShiname()
				+ contact(lv, 1).getQuname() + contact(lv, 1).getAddr());

		// The change button reuses the add form, prefilled from the row's contact.
		clickRow(lv, 1, R.id.ll_lcontact_change);
		AddShouHuoRenActivity edit = follow(m, AddShouHuoRenActivity.class);
		assertEquals("王五", text(edit, R.id.et_adds_name));
		set(edit, R.id.et_adds_name, "王六");
		click(edit, R.id.bn_addaddr_ok);
		back(m, edit);
		// A count that stays at 2 shows the edit replaced the contact instead of adding a new one.
		waitFor("edited contact", () -> lv.getAdapter().getCount() == 2 && "王六".equals(contact(lv, 1).getHname()));

		clickRow(lv, 1, R.id.ll_lcontact_moren);
		// moren is 1 for the default contact. Making row 1 the default must reset row 0 to 0.
		waitFor("new default", () -> lv.getAdapter().getCount() == 2 && contact(lv, 1).getMoren() == 1);
		assertEquals(0, contact(lv, 0).getMoren());

		clickRow(lv, 0, R.id.ll_lcontact_del);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button cancels the delete, so after settle both contacts remain.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertEquals(2, lv.getAdapter().getCount());
		clickRow(lv, 0, R.id.ll_lcontact_del);
		// The positive button confirms the delete of row 0, leaving only the edited contact.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("deleted contact", () -> lv.getAdapter().getCount() == 1);
		assertEquals("王六", contact(lv, 0).getHname());
	}

	@Test
	public void messageAndComplaintRefuseEmptyFieldsThenAreSent() throws Exception {
		LoginInfo u = loggedInUser();
		// An order must exist first, because the complaint form asks the user to pick one.
		String oid = placeOrder(u);
		MainActivity main = myTab();
		click(main, R.id.my_center_item_kfly);
		KeFuLiuYanActivity k = follow(main, KeFuLiuYanActivity.class);
		int[] fields = { R.id.et_kefu_name, R.id.et_kefu_phone, R.id.et_kefu_content };
		String[] refusals = { "请输入您的姓名", "请输入您的电话", "请输入留言内容" };
		// Each pass taps send while the next field is still empty, expects that field's refusal,
		// and then fills the field. For example, pass 0 expects the name refusal and then sets the
		// name to 留言0; after three passes every field is filled.
		for (int i = 0; i < 3; i++) {
			click(k, R.id.bn_kefu_ok);
			assertEquals(refusals[i], toast());
			set(k, fields[i], "留言" + i);
		}
		click(k, R.id.bn_kefu_ok);
		// The screen finishes once the server accepts the message.
		waitFor("message sent", k::isFinishing);
		assertEquals("留言成功", toast());

		click(main, R.id.my_center_item_tsly);
		TouSuLiuYanActivity t = follow(main, TouSuLiuYanActivity.class);
		// The complaint form loads the user's orders behind a progress dialog before the picker
		// can be used.
		waitFor("orders", () -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		click(t, R.id.bn_tousu_ok);
		assertEquals("请输入您的姓名", toast());
		set(t, R.id.et_tousu_name, "王五");
		click(t, R.id.bn_tousu_ok);
		assertEquals("请输入您的电话", toast());
		set(t, R.id.et_tousu_phone, "13800000002");
		click(t, R.id.bn_tousu_ok);
		assertEquals("请选择订单编号", toast());
		pick(t, R.id.tv_tousu_order, 0);
		// The picker lists exactly the one seeded order, shown as its id with the recipient name
		// in brackets.
		assertEquals(Arrays.asList(oid + "(李四)"),
				Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
		assertEquals(oid + "(李四)", text(t, R.id.tv_tousu_order));
		click(t, R.id.bn_tousu_ok);
		assertEquals("请输入留言内容", toast());
		set(t, R.id.et_tousu_content, "送晚了");
		click(t, R.id.bn_tousu_ok);
		waitFor("complaint sent", t::isFinishing);
		assertEquals("投诉已提交，我们会尽快处理", toast());
	}

	static void assertConsultPage(Activity from) {
		OnlineKeFuActivity k = follow(from, OnlineKeFuActivity.class);
		// The consult screen's WebView must have loaded the kefu path under BASE.
		assertEquals(BASE + "kefu", shadowOf((WebView) k.findViewById(R.id.wv_kefu)).getLastLoadedUrl());
	}

	@Test
	public void consultEntriesOpenTheConfiguredPage() throws Exception {
		// mzxk is cleared here and then awaited, so the consult entries use the value loaded
		// during this test.
		MainActivity.mzxk = null;
		loggedInUser();
		MainActivity main = myTab();
		waitFor("config", () -> MainActivity.mzxk != null);
		click(main, R.id.my_center_item_zxzx);
		assertConsultPage(main);
		click(main, R.id.tv_top_zixun);
		assertConsultPage(main);
		Activity cake = launch(ProductDetailsActivity.class, new Intent().putExtra("proid", "201"));
		click(cake, R.id.ll_pdb_kefu);
		assertConsultPage(cake);
		Activity flower = launch(ProductDetailsHuaActivity.class, new Intent().putExtra("proid", "101"));
		click(flower, R.id.ll_pdb_kefu);
		assertConsultPage(flower);
		// its festival price reply comes after the product's; it must not land in the next test
		waitFor("festival prices", () -> flower.findViewById(R.id.ll_details_jia2).getVisibility() == View.VISIBLE);
	}

	@Test
	public void balancePaymentSendsAnAccountToThePhone() throws Exception {
		LoginInfo u = loggedInUser();
		MainActivity main = launch(MainActivity.class);
		// The balance-payment entry sits in the top menu, so the menu is opened first.
		click(main, R.id.iv_top_menu);
		click(main, R.id.ll_ddfk);
		BuJiaoHuoKuanActivity b = follow(main, BuJiaoHuoKuanActivity.class);
		ListView lv = (ListView) b.findViewById(R.id.lv_bj_hk);
		// The adapter is null until the account list reply arrives, so the wait checks for null
		// before counting the three rows.
		waitFor("bank accounts", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("中国工商银行：6222 0210 0100 0001", ((TextView) row.findViewById(R.id.tv_bank_name)).getText().toString());

		row.findViewById(R.id.bn_bank_send).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The send dialog's custom view is the phone field, prefilled with the user's phone.
		EditText phone = (EditText) shadowOf(ask).getView();
		assertEquals(u.getHusername(), phone.getText().toString());
		phone.setText("");
		// With the phone cleared, confirming is refused with a toast, and no text message is
		// recorded for the phone.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("手机号码不能为空", toast());
		assertNull(ShopServer.lastSms(u.getHusername()));

		// Reopening the dialog prefills the phone again, so confirming at once sends the account
		// line to that phone.
		row.findViewById(R.id.bn_bank_send).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("sent", () -> "发送成功".equals(toast()));
		// The text message carries the bank line with the colon replaced by a space.
		assertEquals("中国工商银行 6222 0210 0100 0001", ShopServer.lastSms(u.getHusername()));
	}

	@Test
	public void couponIsIssuedOnceAndTakesOffAtCheckout() throws Exception {
		LoginInfo u = loggedInUser();
		String phone = u.getHusername();
		GetYouHuiQuanActivity g = launch(GetYouHuiQuanActivity.class);
		set(g, R.id.et_get_phone, "1380000");
		click(g, R.id.bn_get_phone);
		assertEquals("号码输入不正确", toast());
		set(g, R.id.et_get_phone, phone);
		click(g, R.id.bn_get_phone);
		waitFor("coupon", () -> "领取成功，卡号和密码已发送到您的手机".equals(toast()));
		// A second request for the same phone is refused by the server.
		click(g, R.id.bn_get_phone);
		waitFor("second request refused", () -> "已领取过".equals(toast()));
		// The coupon's card number and password are read from the text message; each capture group
		// is a run of non-space characters after its label.
		Matcher sms = Pattern.compile("卡号：(\\S+) 密码：(\\S+)").matcher(ShopServer.lastSms(phone));
		assertTrue(sms.find());

		// checkout with a cake in the cart and a saved recipient
		ProductItem cake = new Gson().fromJson(post("index.php/Product", "{\"proid\":\"201\"}"), ProductItem.class);
		// The order form reads this static cart list, so filling it directly gives the form one
		// cake without visiting a detail page.
		CarFragment.list = new ArrayList<ProductItem>(Arrays.asList(cake));
		saveContact(u, "李四");
		TianXieDingDanActivity t = launch(TianXieDingDanActivity.class);
		// With a saved contact the form fills in the recipient by itself after a reply, so that is
		// awaited.
		waitFor("default recipient", () -> text(t, R.id.tv_addd_shou).contains("李四"));
		click(t, R.id.ll_add_time);
		// The time page's result is delivered directly with date and time extras, so no time page
		// has to run.
		shadowOf(t).receiveResult(shadowOf(t).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("data", "2030-01-02").putExtra("time", "14:00-16:00"));
		// Ticking the coupon box shows the coupon fields, which take the number and password read
		// from the message.
		click(t, R.id.cb_yhq);
		set(t, R.id.et_addd_yhqhao, sms.group(1));
		set(t, R.id.et_addd_yhqmi, sms.group(2));
		click(t, R.id.bn_add_order);
		waitFor("order", t::isFinishing);
		OrderDetailsActivity d = follow(t, OrderDetailsActivity.class);
		waitFor("order details", () -> text(d, R.id.tv_orderdt_yhq).equals("优惠：30元"));
		// The coupon takes 30 off the cake's price, so the total shown is that price minus 30.
		assertEquals("合计：" + (cake.getPrice() - 30) + "元", text(d, R.id.tv_orderdt_heji));
	}

	@Test
	public void orderSuccessScreenShowsTheOrder() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Looks up the activity's manifest entry first; getActivityInfo throws
		// NameNotFoundException if AddSuccessActivity is not declared.
		app.getPackageManager().getActivityInfo(new ComponentName(app, AddSuccessActivity.class), 0);
		AddSuccessActivity s = launch(AddSuccessActivity.class, new Intent().putExtra("newOID", "100001"));
		// The screen shows the newOID extra as a toast.
		assertEquals("100001", toast());
		assertEquals(5, ((ListView) s.findViewById(R.id.lv_order_ok_product)).getAdapter().getCount());
	}
}
