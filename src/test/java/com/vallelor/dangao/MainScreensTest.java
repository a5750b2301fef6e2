/*
 * Covers the start screen's countdown and banners; the main screen's tabs, drop-down menu, search
 * box and cart badge; the home sections and banner pager; the two promotion pages; and the help
 * centre with its contact buttons. Tabs are fragments in rl_fragment_container: tab reads
 * whichever one is there, and showTab waits because the switch is not finished at once. Opened
 * screens are mostly checked through the next started intent, by its component class and proid
 * extra. follow builds a screen only where the test goes on inside it. The help test waits for the
 * phone number to load before checking dial intents.
 */
package com.vallelor.dangao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnemex.dingxianhua.R;
import com.vallelor.dangao.activity.help.OrderFindActivity;
import com.vallelor.dangao.activity.help.SearchActivity;
import com.vallelor.dangao.activity.huodong.HuoDong1Activity;
import com.vallelor.dangao.activity.huodong.HuoDong2Activity;
import com.vallelor.dangao.activity.productdetails.ProductDetailsActivity;
import com.vallelor.dangao.activity.productdetails.ProductDetailsHuaActivity;
import com.vallelor.dangao.activity.typelist.TypeMainListActivity;
import com.vallelor.dangao.basetools.PhoneQQTools;
import com.vallelor.dangao.fragment.car.CarFragment;
import com.vallelor.dangao.fragment.help.HelpDetailsActivity;
import com.vallelor.dangao.fragment.help.HelpFragment;
import com.vallelor.dangao.fragment.home.HomeFragment;
import com.vallelor.dangao.fragment.my.MyFragment;
import com.vallelor.dangao.fragment.my.one.BuJiaoHuoKuanActivity;
import com.vallelor.dangao.fragment.type.TypeFragment;
import com.vallelor.dangao.main.MainActivity;
import com.vallelor.dangao.pagerloading.ViewPagerLoadingActivity;
import com.vallelor.dangao.youhuiquan.GetYouHuiQuanActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Start screen, main screen with its tabs and menu, home, promotion pages and help centre. */
public class MainScreensTest extends ShopTestBase {

	private static Fragment tab(MainActivity main) {
		// Returns null until a tab fragment has been attached.
		return main.getFragmentManager().findFragmentById(R.id.rl_fragment_container);
	}

	private static void showTab(MainActivity main, int id, Class<?> expected) {
		click(main, id);
		waitFor(expected.getSimpleName(), () -> expected.isInstance(tab(main)));
	}

	/** The pages the banner pager was given (pages are only attached around the current one). */
	@SuppressWarnings("unchecked")
	private static List<View> bannerPages(MainActivity main) throws Exception {
		ViewPager vp = (ViewPager) main.findViewById(R.id.slideshowView_home);
		waitFor("banners", () -> vp.getAdapter() != null);
		// The adapter's own views list is read, so clicking an entry acts on the same view the
		// pager would show.
		Field f = vp.getAdapter().getClass().getDeclaredField("views");
		f.setAccessible(true);
		return (List<View>) f.get(vp.getAdapter());
	}

	private static ViewGroup homeSections(MainActivity main) {
		ViewGroup sections = (ViewGroup) main.findViewById(R.id.pl_home_main);
		// Home builds exactly four sections. Waiting for that count keeps the tests from reading a
		// half-filled layout.
		waitFor("home sections", () -> sections.getChildCount() == 4);
		return sections;
	}

	private static void clickCell(AdapterView<?> grid, int position) {
		// The adapter's view for the cell is passed so that listeners reading the clicked view get
		// a real one; the position also serves as the id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	private static void assertOpens(Activity from, Class<?> cls, String proid) {
		// Each call takes the next started intent off the queue, so the calls must come in the
		// order the taps happened.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		assertEquals(proid, intent.getStringExtra("proid"));
	}

	@Test
	public void startScreenShowsBannersCountsDownAndOpensMain() {
		ViewPagerLoadingActivity start = launch(ViewPagerLoadingActivity.class);
		TextView num = (TextView) start.findViewById(R.id.tv_load_num);
		Set<String> shown = new HashSet<String>();
		// The countdown text is sampled on every poll and kept in a set until "0S" has appeared.
		waitFor("countdown to 0S", () -> {
			shown.add(num.getText().toString());
			return shown.contains("0S");
		});
		// Only the values between start and zero are kept. Needing at least two of them shows the
		// text stepped down over time instead of jumping straight to 0S.
		shown.retainAll(Arrays.asList("4S", "3S", "2S", "1S"));
		assertTrue(shown.toString(), shown.size() >= 2);
		ViewPager vp = (ViewPager) start.findViewById(R.id.viewpager_loading);
		waitFor("start banners", () -> vp.getAdapter() != null && vp.getAdapter().getCount() == 3);
		// The pager attaches pages lazily, so the test waits both for a child and for its image to
		// load.
		waitFor("first banner image", () -> vp.getChildCount() > 0
				&& ((ImageView) vp.getChildAt(0)).getDrawable() != null);
		TextView enter = (TextView) start.findViewById(R.id.bn_liji_shiyong);
		assertEquals("立即使用", enter.getText().toString());
		enter.performClick();
		follow(start, MainActivity.class);
		// The start screen finishes itself after opening the main screen.
		assertTrue(start.isFinishing());
	}

	@Test
	public void mainScreenTabsMenuSearchAndCartBadge() {
		MainActivity main = launch(MainActivity.class);
		waitFor("home tab", () -> tab(main) instanceof HomeFragment);
		showTab(main, R.id.ll_main_type, TypeFragment.class);
		showTab(main, R.id.ll_main_car, CarFragment.class);
		showTab(main, R.id.ll_main_my, MyFragment.class);
		showTab(main, R.id.ll_main_help, HelpFragment.class);
		showTab(main, R.id.ll_main_home, HomeFragment.class);
		assertTrue(main.findViewById(R.id.ll_main_home).isSelected());
		assertFalse(main.findViewById(R.id.ll_main_help).isSelected());

		// 菜单：每一项都关闭菜单
		int[] entries = { R.id.ll_splb, R.id.ll_ddcx, R.id.ll_ddfk, R.id.ll_cjwt, R.id.ll_wdqc, R.id.ll_hdsy };
		Class<?>[] targets = { TypeFragment.class, OrderFindActivity.class, BuJiaoHuoKuanActivity.class,
				HelpFragment.class, MyFragment.class, HomeFragment.class };
		// Each entry closes the menu, so it is opened again every round. Fragment targets switch
		// the tab; the others start an activity.
		for (int i = 0; i < entries.length; i++) {
			click(main, R.id.iv_top_menu);
			assertEquals(View.VISIBLE, main.menuLayout.getVisibility());
			click(main, entries[i]);
			assertEquals(View.GONE, main.menuLayout.getVisibility());
			if (Fragment.class.isAssignableFrom(targets[i])) {
				Class<?> t = targets[i];
				waitFor(t.getSimpleName(), () -> t.isInstance(tab(main)));
			} else {
				assertEquals(targets[i].getName(),
						shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			}
		}

		((EditText) main.findViewById(R.id.et_top_content)).setText(" 蛋糕 ");
		click(main, R.id.iv_top_find);
		assertEquals("蛋糕", follow(main, SearchActivity.class).getIntent().getStringExtra("content"));

		TextView badge = (TextView) main.findViewById(R.id.unread_car_number);
		// The badge stays hidden while the count is 0. Two addNumber calls show "2", and
		// deleteNumber(2) brings the count back to 0 and hides it again.
		assertEquals(View.GONE, badge.getVisibility());
		MainActivity.addNumber();
		MainActivity.addNumber();
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("2", badge.getText().toString());
		MainActivity.deleteNumber(2);
		assertEquals(View.GONE, badge.getVisibility());
	}

	@Test
	public void homeSectionsOpenProductsMoreAndCoupon() throws Exception {
		MainActivity main = launch(MainActivity.class);
		ViewGroup sections = homeSections(main);
		assertEquals("热销鲜花", ((TextView) sections.getChildAt(0).findViewById(R.id.tv_home_type)).getText().toString());
		AdapterView<?> flowers = (AdapterView<?>) sections.getChildAt(0).findViewById(R.id.gv_home_item);
		AdapterView<?> cakes = (AdapterView<?>) sections.getChildAt(1).findViewById(R.id.gv_home_item);
		assertEquals(4, cakes.getAdapter().getCount());
		// Flower cells open ProductDetailsHuaActivity and cake cells open ProductDetailsActivity;
		// the section decides which.
		clickCell(flowers, 0);
		assertOpens(main, ProductDetailsHuaActivity.class, "101");
		clickCell(cakes, 1);
		assertOpens(main, ProductDetailsActivity.class, "203");

		sections.getChildAt(1).findViewById(R.id.ll_home_item_more).performClick();
		Intent more = shadowOf(main).getNextStartedActivity();
		assertEquals(TypeMainListActivity.class.getName(), more.getComponent().getClassName());
		// The cake section's more link opens the same list as the category tab's cake entry: pcate
		// 1 with every key at "all".
		assertEquals(1, more.getIntExtra("pcate", -1));
		assertEquals(BASE + "1-all_all_all_all", more.getStringExtra("url"));

		List<View> banners = bannerPages(main);
		assertEquals(3, banners.size());
		// The third banner opens the coupon page rather than a promotion.
		banners.get(2).performClick();
		follow(main, GetYouHuiQuanActivity.class);
	}

	@Test
	public void promotionPagesShowProductsAndOpenDetails() throws Exception {
		MainActivity main = launch(MainActivity.class);
		List<View> banners = bannerPages(main);
		banners.get(0).performClick();
		HuoDong1Activity hd1 = follow(main, HuoDong1Activity.class);
		assertEquals("muqinjie", hd1.getIntent().getStringExtra("hddir"));
		ListView list1 = (ListView) hd1.findViewById(R.id.lv_huodong_1);
		// Four rows: row 0 is a banner image, and rows 1 and 2 hold product grids.
		waitFor("promotion groups", () -> list1.getAdapter() != null && list1.getAdapter().getCount() == 4);
		// Row 0's view is an ImageView whose picture arrives later, hence the wait.
		ImageView banner = (ImageView) list1.getAdapter().getView(0, null, list1);
		waitFor("promotion banner", () -> banner.getDrawable() != null);
		View cakeRow = list1.getAdapter().getView(2, null, list1);
		// Cell 0 of the cake row (row 2) opens 208, and cell 2 of the flower row (row 1) opens
		// 106.
		clickCell((AdapterView<?>) cakeRow.findViewById(R.id.mgv_huodong1), 0);
		assertOpens(hd1, ProductDetailsActivity.class, "208");
		View flowerRow = list1.getAdapter().getView(1, null, list1);
		clickCell((AdapterView<?>) flowerRow.findViewById(R.id.mgv_huodong1), 2);
		assertOpens(hd1, ProductDetailsHuaActivity.class, "106");

		banners.get(1).performClick();
		HuoDong2Activity hd2 = follow(main, HuoDong2Activity.class);
		ListView list2 = (ListView) hd2.findViewById(R.id.lv_huodong_2);
		// The second promotion is one flat list of six that mixes cakes and flowers. Each row
		// opens the detail screen that fits its kind.
		waitFor("promotion list", () -> list2.getAdapter() != null && list2.getAdapter().getCount() == 6);
		clickCell(list2, 0);
		assertOpens(hd2, ProductDetailsActivity.class, "201");
		clickCell(list2, 1);
		assertOpens(hd2, ProductDetailsHuaActivity.class, "101");
	}

	@Test
	public void helpCentreArticleAndContactBar() {
		MainActivity main = launch(MainActivity.class);
		showTab(main, R.id.ll_main_help, HelpFragment.class);
		ViewGroup groups = (ViewGroup) main.findViewById(R.id.lv_help_main);
		waitFor("help groups", () -> groups.getChildCount() == 3);
		clickCell((AdapterView<?>) groups.getChildAt(0).findViewById(R.id.mgv_help_grid), 0);
		HelpDetailsActivity details = follow(main, HelpDetailsActivity.class);
		// The first article of the first group loads Help/id/36 under BASE into the web view.
		assertEquals(BASE + "index.php/Help/id/36",
				shadowOf((WebView) details.findViewById(R.id.wv_help_details)).getLastLoadedUrl());
		// The phone number loads with the config some time after start. Waiting keeps the dial
		// check from seeing it before it is set.
		waitFor("config", () -> "4000000000".equals(PhoneQQTools.phone));
		click(details, R.id.bn_helpd_phone);
		Intent dial = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
		click(details, R.id.bn_helpd_qq);
		// The QQ button's data ends with uin=10000, the configured QQ number.
		assertTrue(shadowOf(details).getNextStartedActivity().getDataString().endsWith("uin=10000"));

		// 底部联系栏
		click(main, R.id.ll_bottom_qq);
		// The bottom bar's QQ entry uses the mqqwpa scheme.
		assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("mqqwpa://"));
		click(main, R.id.ll_bottom_phone);
		assertEquals("tel:4000000000", shadowOf(main).getNextStartedActivity().getDataString());
		click(main, R.id.ll_bottom_weixin);
		// The WeChat entry only shows a dialog, and its OK button closes it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.bn_dialog_base_ok).performClick();
		assertFalse(dialog.isShowing());
	}
}
