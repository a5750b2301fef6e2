/*
 * Drives the account screens end to end under Robolectric against the test shop server. It covers
 * registering through both steps, logging in by password and by SMS code, restoring a saved login,
 * recovering a password by SMS, and logging out from the menu and from the my-centre tab. The
 * inherited ShopTestBase helpers launch and follow activities, click, wait and settle, and
 * ShopServer.lastSms reads the texts the server sent. The assertions check toasts, finishing
 * state, MainActivity.userInfo, the menu button text and the USERINFO preferences.
 */
package com.vallelor.dangao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnemex.dingxianhua.R;
import com.vallelor.dangao.activity.loginabout.FindPassActivity;
import com.vallelor.dangao.activity.loginabout.LoginActivity;
import com.vallelor.dangao.activity.loginabout.RegistOneActivity;
import com.vallelor.dangao.activity.loginabout.RegistTwoActivity;
import com.vallelor.dangao.fragment.home.HomeFragment;
import com.vallelor.dangao.main.LoginInfo;
import com.vallelor.dangao.main.MainActivity;
import com.vallelor.dangao.suijishu.Code;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Accounts: register, log in, find the password and log out, from the menu and the my-centre tab. */
public class AccountTest extends ShopTestBase {

	@Test
	public void registerFromMenuThenLogIn() {
		// The login screen opened here stays open and is reused by logIn at the end of the test.
		LoginActivity login = loginFromMenu(launch(MainActivity.class));
		click(login, R.id.bn_login_regist);
		RegistOneActivity one = follow(login, RegistOneActivity.class);
		type(one, R.id.et_regist_one_phone, "1234");
		click(one, R.id.bn_regist_one_getcode);
		settle();
		// A four-digit number is refused on the screen with exactly one toast, the format message.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());

		String phone = newPhone();
		type(one, R.id.et_regist_one_phone, phone);
		click(one, R.id.bn_regist_one_getcode);
		// Waits for the server's reply before reading the SMS it recorded.
		waitFor("register code", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		// Only the digits are kept; the next line needs at least six of them.
		String code = ShopServer.lastSms(phone).replaceAll("\\D", "");
		// Builds a code that is always wrong. Example: 123456 becomes 123451, and a sixth digit of
		// 1 is changed to 2 instead.
		type(one, R.id.et_regist_one_code, code.substring(0, 5) + (code.charAt(5) == '1' ? '2' : '1'));
		click(one, R.id.bn_regist_one_next);
		waitFor("wrong code refused", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong code keeps the first step open.
		assertFalse(one.isFinishing());
		type(one, R.id.et_regist_one_code, code);
		click(one, R.id.bn_regist_one_next);
		waitFor("code accepted", one::isFinishing);

		RegistTwoActivity two = follow(one, RegistTwoActivity.class);
		// Counted before the three refusals so the check below sees exactly three new toasts.
		int toasts = ShadowToast.shownToastCount();
		submitStepTwo(two, "", "abc123", "abc123", "请输入昵称");
		submitStepTwo(two, "小明", "abc123", "", "请输入密码");
		submitStepTwo(two, "小明", "abc123", "abc124", "两次密码不一致");
		settle();
		assertEquals(toasts + 3, ShadowToast.shownToastCount());
		// A null toast means no immediate refusal is expected; the wait below confirms the account
		// was made.
		submitStepTwo(two, "小明", "abc123", "abc123", null);
		waitFor("account created", two::isFinishing);

		logIn(login, phone, "abc123");
		assertEquals("小明", MainActivity.userInfo.getHname());
	}

	@Test
	public void logInFromMyCentreBySmsCodeAndRestore() throws Exception {
		String phone = newPhone();
		// Creates the account directly on the server, without using the register screens.
		post("index.php/Userreg/RegUsers", new JSONObject().put("phone", phone).put("nickname", "阿花")
				.put("userpass", "secret1").toString());
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.ll_main_my);
		// A one-element array so the lambda can store the captured request.
		IntentForResult[] asked = new IntentForResult[1];
		// With no user, opening the my tab asks for login through startActivityForResult.
		waitFor("login asked", () -> (asked[0] = shadowOf(main).getNextStartedActivityForResult()) != null);
		// Robolectric records the request but does not start the activity, so the test launches it
		// with the captured intent.
		LoginActivity login = launch(LoginActivity.class, asked[0].intent);

		type(login, R.id.et_input_username, phone);
		type(login, R.id.et_input_password, "wrong1");
		click(login, R.id.bn_login_login);
		waitFor("wrong password refused", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertNull(MainActivity.userInfo);

		// Switches the login screen to SMS-code mode.
		click(login, R.id.tv_login_phyan);
		click(login, R.id.bn_login_getcode);
		waitFor("login code", () -> ShopServer.lastSms(phone) != null);
		type(login, R.id.et_input_yanzheng, ShopServer.lastSms(phone).replaceAll("\\D", ""));
		click(login, R.id.bn_login_login);
		waitFor("logged in", login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(phone, MainActivity.userInfo.getHusername());
		assertEquals("退出登录", menuButton(main).getText().toString());
		assertEquals(phone, prefs(main).getString("name", null));

		// Hands the login result back to MainActivity, as the system would on return.
		shadowOf(main).receiveResult(asked[0].intent, Activity.RESULT_OK, null);
		TextView name = (TextView) main.findViewById(R.id.tv_user_name);
		waitFor("my centre shows the user", () -> "阿花".equals(name.getText().toString()));

		// Clearing the static user before relaunching shows that the new MainActivity restores it
		// from preferences.
		MainActivity.userInfo = null;
		MainActivity again = launch(MainActivity.class);
		assertEquals(phone, MainActivity.userInfo.getHusername());
		assertEquals(MainActivity.userInfo.getHuserID(), prefs(again).getString("id", null));
		assertEquals("退出登录", menuButton(again).getText().toString());
	}

	@Test
	public void findPasswordThenLogIn() throws Exception {
		String phone = newPhone();
		post("index.php/Userreg/RegUsers", new JSONObject().put("phone", phone).put("nickname", "忘记")
				.put("userpass", "old111").toString());
		LoginActivity login = loginFromMenu(launch(MainActivity.class));
		click(login, R.id.bn_login_findpass);
		FindPassActivity find = follow(login, FindPassActivity.class);
		// The captcha image is already drawn when the screen opens.
		assertNotNull(((ImageView) find.findViewById(R.id.iv_find_pass_code)).getDrawable());
		type(find, R.id.et_find_pass_phone, phone);
		// "??" can never match, since Code draws only letters and digits.
		type(find, R.id.et_find_pass_code, "??");
		click(find, R.id.bn_find_pass_ok);
		assertEquals("验证码输入不正确", ShadowToast.getTextOfLatestToast());
		settle();
		// A refused captcha sends no SMS.
		assertNull(ShopServer.lastSms(phone));

		// Code is a shared instance, so this reads the code last drawn, which is the one on
		// screen.
		type(find, R.id.et_find_pass_code, Code.getInstance().getCode());
		click(find, R.id.bn_find_pass_ok);
		waitFor("new password sent", () -> ShopServer.lastSms(phone) != null && find.isFinishing());
		// The new password arrives as the digits of the SMS.
		logIn(login, phone, ShopServer.lastSms(phone).replaceAll("\\D", ""));
		assertEquals("忘记", MainActivity.userInfo.getHname());
	}

	@Test
	public void logOutByMenuAndByMyCentre() throws Exception {
		// A saved auto-login, so MainActivity starts logged in.
		saveLogin(loggedInUser());
		MainActivity main = launch(MainActivity.class);
		// Leaves the home tab first, so assertLoggedOut's wait for HomeFragment shows that logout
		// switched tabs.
		click(main, R.id.ll_main_type);
		click(main, R.id.iv_top_menu);
		// While a user is logged in, this button logs out.
		click(main, R.id.bn_list_login);
		assertLoggedOut(main);

		LoginInfo user = loggedInUser();
		// Saved again because the menu logout cleared USERINFO.
		saveLogin(user);
		click(main, R.id.ll_main_my);
		// The null check allows for the my-centre layout not being in place yet when waiting
		// starts.
		waitFor("my centre shows the user", () -> main.findViewById(R.id.tv_user_name) != null
				&& user.getHname().equals(((TextView) main.findViewById(R.id.tv_user_name)).getText().toString()));
		click(main, R.id.bn_my_exit);
		assertLoggedOut(main);
	}

	/**
	 * Opens the top menu, taps its login button and returns the LoginActivity that was started.
	 */
	private static LoginActivity loginFromMenu(MainActivity main) {
		click(main, R.id.iv_top_menu);
		click(main, R.id.bn_list_login);
		return follow(main, LoginActivity.class);
	}

	/** Logs in by password on the login screen and waits for it to close with RESULT_OK. */
	private static void logIn(LoginActivity login, String phone, String pass) {
		type(login, R.id.et_input_username, phone);
		type(login, R.id.et_input_password, pass);
		click(login, R.id.bn_login_login);
		waitFor("logged in", login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(phone, MainActivity.userInfo.getHusername());
	}

	/** Fills the second register step and presses OK; a refusal shows its toast at once. */
	private static void submitStepTwo(RegistTwoActivity two, String name, String pass, String pass2, String toast) {
		type(two, R.id.et_regist_two_name, name);
		type(two, R.id.et_regist_two_password, pass);
		type(two, R.id.et_regist_two_password2, pass2);
		click(two, R.id.bn_regist_two_ok);
		if (toast != null) {
			assertEquals(toast, ShadowToast.getTextOfLatestToast());
			assertFalse(two.isFinishing());
		}
	}

	private static void assertLoggedOut(MainActivity main) {
		// Logout is expected to bring MainActivity back to the home tab, with that tab selected.
		waitFor("home tab", () -> main.getFragmentManager()
				.findFragmentById(R.id.rl_fragment_container) instanceof HomeFragment);
		assertNull(MainActivity.userInfo);
		assertFalse(prefs(main).getBoolean("auto", false));
		assertEquals("登录", menuButton(main).getText().toString());
		assertTrue(main.findViewById(R.id.ll_main_home).isSelected());
	}

	/** The saved login, as the login screen keeps it. */
	private static void saveLogin(LoginInfo user) {
		// Writes the same keys that MainActivity.onCreate reads for auto-login, with "auto" set to
		// true.
		RuntimeEnvironment.getApplication().getSharedPreferences("USERINFO", Context.MODE_PRIVATE).edit()
				.putString("name", user.getHusername()).putString("id", user.getHuserID())
				.putString("nicheng", user.getHname()).putBoolean("auto", true).commit();
	}

	private static SharedPreferences prefs(Activity activity) {
		return activity.getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
	}

	/**
	 * This button's text tracks login state, as set by MainActivity on restore and on logout.
	 */
	private static Button menuButton(MainActivity main) {
		return (Button) main.findViewById(R.id.bn_list_login);
	}

	/**
	 * Sets the field's text directly, with no key events.
	 */
	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}
}
