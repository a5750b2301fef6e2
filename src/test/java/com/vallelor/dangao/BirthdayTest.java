/*
 * Drives the birthday reminder screens from the my-centre tab: opening the list, adding a friend
 * through the add screen and its date page, viewing, editing and deleting that friend from the
 * details screen, and saving the user's own birthday and SMS reminder choices. The list is opened
 * through a Robolectric ActivityController, not a bare activity. That lets a test later run
 * returnTo on the same list and then wait for it to show changes made on screens above it.
 * pickDate sets the date by calling the date page's JavaScript bridge by reflection. Each step
 * waits with waitFor for replies before asserting, and the second test first posts two friends
 * straight to the shop.
 */
package com.vallelor.dangao;

import static com.vallelor.dangao.MyCentreTest.back;
import static com.vallelor.dangao.MyCentreTest.myTab;
import static com.vallelor.dangao.MyCentreTest.set;
import static com.vallelor.dangao.MyCentreTest.text;
import static com.vallelor.dangao.MyCentreTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.ixnemex.dingxianhua.R;
import com.vallelor.dangao.main.LoginInfo;
import com.vallelor.dangao.main.MainActivity;
import com.vallelor.dangao.shengri.AddShengRiActivity;
import com.vallelor.dangao.shengri.SelectDataActivity;
import com.vallelor.dangao.shengri.ShengRiActivity;
import com.vallelor.dangao.shengri.ShengRiDetailsActivity;
import com.vallelor.dangao.shengri.ShengRiDetailsItem;
import com.vallelor.dangao.shengri.ShengRiItem;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Birthday reminders, opened from the my-centre tab. */
public class BirthdayTest extends ShopTestBase {

	/**
	 * Taps the reminders entry on the my-centre tab and builds ShengRiActivity from the intent
	 * MainActivity just started. setup runs create, start and resume, so the list starts loading.
	 * The controller is returned so callers can drive later lifecycle steps.
	 */
	static ActivityController<ShengRiActivity> openBirthdays(MainActivity main) {
		click(main, R.id.my_center_item_srtx);
		return Robolectric.buildActivity(ShengRiActivity.class, shadowOf(main).getNextStartedActivity()).setup();
	}

	static ShengRiItem friend(ShengRiActivity sr, int i) {
		// Reads entry i from the top grid's adapter; index 0 is the first friend in the order the
		// list shows them.
		return (ShengRiItem) ((GridView) sr.findViewById(R.id.gv_shengri_top)).getAdapter().getItem(i);
	}

	/**
	 * The grid holds one cell more than there are friends, so n friends mean a count of n + 1; one
	 * friend gives 2. The grid must also be visible, which it is not while the empty-state panel
	 * shows.
	 */
	static boolean showsFriends(ShengRiActivity sr, int n) {
		GridView gv = (GridView) sr.findViewById(R.id.gv_shengri_top);
		return gv.getVisibility() == View.VISIBLE && gv.getAdapter().getCount() == n + 1;
	}

	/** Picks the birthday on the date page the way its script does, through myObj.setDate. */
	static void pickDate(AddShengRiActivity add, String date) throws Exception {
		// Tapping the birthday field starts SelectDataActivity, and follow builds it from that
		// intent.
		click(add, R.id.et_addsr_sheng);
		SelectDataActivity page = follow(add, SelectDataActivity.class);
		WebView wv = (WebView) page.findViewById(R.id.wv_order_addtime);
		// Checks that the page loaded the birthday date URL under BASE before its bridge is used.
		assertTrue(shadowOf(wv).getLastLoadedUrl().startsWith(BASE + "Birthday/getBirthday/okdate/"));
		Object myObj = shadowOf(wv).getJavascriptInterface("myObj");
		// getDeclaredMethod plus setAccessible reach setDate whatever its visibility, and call it
		// as the page's script would.
		Method setDate = myObj.getClass().getDeclaredMethod("setDate", String.class);
		setDate.setAccessible(true);
		setDate.invoke(myObj, date);
		// Returns to the add screen; the assertion then checks that the picked date reached the
		// field unchanged.
		back(add, page);
		assertEquals(date, text(add, R.id.et_addsr_sheng));
	}

	/** The list screen comes back to the front after the one above it closed. */
	static void returnTo(ActivityController<ShengRiActivity> c) {
		// Runs pause, stop, restart and resume in the order Android uses when a covering screen
		// closes; callers then wait for the list to show what changed above it.
		c.pause().stop().restart().resume();
	}

	@Test
	public void friendIsAddedShownEditedAndDeleted() throws Exception {
		loggedInUser();
		ActivityController<ShengRiActivity> c = openBirthdays(myTab());
		ShengRiActivity sr = c.get();
		// A new user has no friends yet, so the empty-state panel shows, and tapping it opens the
		// add screen.
		waitFor("empty state", () -> sr.findViewById(R.id.ll_srlbno_no).getVisibility() == View.VISIBLE);
		click(sr, R.id.ll_srlbno_no);
		AddShengRiActivity add = follow(sr, AddShengRiActivity.class);
		set(add, R.id.et_addsr_name, "妈妈");
		set(add, R.id.et_addsr_phone, "13800000003");
		click(add, R.id.rb_addd_yinli);
		pickDate(add, "1970-05-20");
		click(add, R.id.bn_addsr_ok);
		back(sr, add);
		waitFor("friend listed", () -> showsFriends(sr, 1));
		// The grid shows only month and day ("05月20日") for the birthday, not the year.
		assertEquals("妈妈 05月20日", friend(sr, 0).getName() + " " + friend(sr, 0).getGdate());

		GridView gv = (GridView) sr.findViewById(R.id.gv_shengri_top);
		// performItemClick is given the adapter's view for cell 0, as a real tap on the first
		// friend would be.
		gv.performItemClick(gv.getAdapter().getView(0, null, gv), 0, 0);
		ShengRiDetailsActivity d = follow(sr, ShengRiDetailsActivity.class);
		waitFor("details", () -> text(d, R.id.tv_srxq_name).equals("妈妈"));
		assertEquals("13800000003", text(d, R.id.tv_srxq_phone));
		assertEquals("1970-05-20", text(d, R.id.tv_srxq_riqi));
		// The distance text depends on today's date, so only its shape is checked.
		assertTrue(text(d, R.id.tv_srxq_juli).matches("距离生日还有\\d+天"));

		click(d, R.id.tv_shengri_change);
		AddShengRiActivity edit = follow(d, AddShengRiActivity.class);
		assertEquals("妈妈", text(edit, R.id.et_addsr_name));
		set(edit, R.id.et_addsr_name, "母亲");
		click(edit, R.id.rb_addd_no);
		click(edit, R.id.rb_addd_yangli);
		click(edit, R.id.bn_addsr_ok);
		back(d, edit);
		// The edit screen returns the changed item as the serializable "date" extra. Reading it
		// checks that the two radio taps gave iswarn 0 and birtype 1.
		ShengRiDetailsItem edited = (ShengRiDetailsItem) shadowOf(edit).getResultIntent().getSerializableExtra("date");
		assertEquals("0 1", edited.getIswarn() + " " + edited.getBirtype());
		waitFor("edited details", () -> text(d, R.id.tv_srxq_name).equals("母亲"));
		// The details screen updates from the edit result, but the list behind it changes only
		// after it comes back to the front.
		returnTo(c);
		waitFor("edited list", () -> showsFriends(sr, 1) && friend(sr, 0).getName().equals("母亲"));

		gv.performItemClick(gv.getAdapter().getView(0, null, gv), 0, 0);
		ShengRiDetailsActivity d2 = follow(sr, ShengRiDetailsActivity.class);
		waitFor("details", () -> text(d2, R.id.tv_srxq_name).equals("母亲"));
		click(d2, R.id.tv_shengri_del);
		// Delete asks for confirmation. The positive button sends it, and the details screen
		// finishes once it succeeds.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("deleted", d2::isFinishing);
		assertEquals("删除成功", toast());
		returnTo(c);
		waitFor("empty again", () -> sr.findViewById(R.id.ll_srlbno_no).getVisibility() == View.VISIBLE);
	}

	@Test
	public void ownBirthdayAndSmsRemindersAreSaved() throws Exception {
		LoginInfo u = loggedInUser();
		for (String name : new String[] { "爸爸", "姐姐" }) {
			// Seeds two friends, both with iswarn 0, so neither has SMS reminders until the dialog
			// below turns some on.
			post("index.php/Birthday/add", new JSONObject().put("userid", u.getHuserID()).put("username", u.getHusername())
					.put("name", name).put("birthday", "1968-03-08").put("birtype", 1).put("iswarn", 0)
					.put("isself", 0).toString());
		}
		MainActivity main = myTab();
		click(main, R.id.my_center_item_srtx);
		// Only create runs here, with no start or resume, so the own entry has not loaded yet.
		ShengRiActivity early = Robolectric.buildActivity(ShengRiActivity.class, shadowOf(main).getNextStartedActivity())
				.create().get();
		click(early, R.id.ll_top_my); // before the own entry has arrived
		// Tapping the own entry before it has loaded must start nothing. Because of that, the next
		// openBirthdays finds its own intent and not one left by this tap.
		assertNull(shadowOf(early).getNextStartedActivity());
		ShengRiActivity sr = openBirthdays(main).get();
		waitFor("friends and own entry", () -> showsFriends(sr, 2) && !text(sr, R.id.tv_me_juli).isEmpty());

		// 28 years back keeps 29 February a leap day, so the birthday is exactly ten days away
		LocalDate day = LocalDate.now().plusDays(10).minusYears(28);
		click(sr, R.id.ll_top_my);
		AddShengRiActivity me = follow(sr, AddShengRiActivity.class);
		set(me, R.id.et_addsr_name, "我");
		// LocalDate.toString gives the yyyy-MM-dd form that the date field holds, as with
		// "1970-05-20" above.
		pickDate(me, day.toString());
		click(me, R.id.bn_addsr_ok);
		back(sr, me);
		waitFor("own birthday", () -> text(sr, R.id.tv_me_juli).equals("距离生日还有10天"));
		// The own date is shown with Chinese year, month and day marks plus a suffix; the
		// formatter rebuilds it from the same day.
		assertEquals(day.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")) + " 公历", text(sr, R.id.tv_me_data));

		click(sr, R.id.tv_add_duanxin);
		Dialog dialog = ShadowDialog.getLatestDialog();
		GridView choices = (GridView) dialog.findViewById(R.id.mgv_add_duanxin);
		// Select-all marks every friend, and tapping the first row's check then turns it off
		// again. That leaves only the second friend on: 爸爸 0 and 姐姐 1, as checked at the end.
		dialog.findViewById(R.id.tv_select_all).performClick();
		choices.getAdapter().getView(0, null, choices).findViewById(R.id.ll_check_all).performClick();
		dialog.findViewById(R.id.bn_adddx_ok).performClick();
		// The dialog closes only once saving has finished, so its closing marks the moment to
		// check the toast.
		waitFor("reminders saved", () -> !dialog.isShowing());
		assertEquals("设置成功", toast());

		// A freshly opened list loads the friends again, which shows that the reminder choices
		// were stored and not only drawn.
		ShengRiActivity again = openBirthdays(main).get();
		waitFor("friends", () -> showsFriends(again, 2));
		assertEquals("爸爸 0, 姐姐 1", friend(again, 0).getName() + " " + friend(again, 0).getIswarn() + ", "
				+ friend(again, 1).getName() + " " + friend(again, 1).getIswarn());
	}
}
