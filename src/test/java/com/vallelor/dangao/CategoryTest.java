/*
 * Tests the category tab and TypeMainListActivity's product grid. Each of the nine entries starts
 * the list with its own pcate and URL. After that, sorting, paging, the top menu, the filter
 * screen and the page script's setpKey each change which products the grid holds. Lists are
 * compared as comma-joined proids. expectList and expectFirst settle once more after a match, so a
 * late reply that changes the grid still fails the check. The pull-up listener and the JavaScript
 * bridge are reached by reflection.
 */
package com.vallelor.dangao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ixnemex.dingxianhua.R;
import com.vallelor.dangao.activity.productdetails.ProductDetailsActivity;
import com.vallelor.dangao.activity.typelist.TypeListSelectActivity;
import com.vallelor.dangao.activity.typelist.TypeMainListActivity;
import com.vallelor.dangao.fragment.home.ProductItem;
import com.vallelor.dangao.fragment.type.TypeFragment;
import com.vallelor.dangao.main.MainActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** The category tab and a category's product list: sorting, paging, top menu, filter screen, page keys. */
public class CategoryTest extends ShopTestBase {

	/**
	 * Joins proids in adapter order, for example "215,221,206,205", so order and content are
	 * checked in one string.
	 */
	private static String proids(GridView grid) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			b.append(i == 0 ? "" : ",").append(((ProductItem) grid.getAdapter().getItem(i)).getProid());
		}
		return b.toString();
	}

	/** Waits for the list to show exactly these products, then checks that no more arrive. */
	private static void expectList(GridView grid, String expected) {
		waitFor(expected, () -> proids(grid).equals(expected));
		// One more settle after the match lets pending replies land. An extra page or a second
		// response would then break the final equality.
		settle();
		assertEquals(expected, proids(grid));
	}

	private static void expectFirst(GridView grid, int count, String first) {
		// Only count and first item are checked for long lists. The comma after first means it
		// must be a whole proid with more after it, so "22" would not match "222,…".
		waitFor(first + " first of " + count, () -> grid.getAdapter().getCount() == count
				&& proids(grid).startsWith(first + ","));
		settle();
		assertEquals(count, grid.getAdapter().getCount());
	}

	@Test
	public void categoryListSortsPagesAndNarrows() throws Exception {
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.ll_main_type);
		waitFor("type tab", () -> main.getFragmentManager()
				.findFragmentById(R.id.rl_fragment_container) instanceof TypeFragment);
		// 九个分类，下标即 pcate
		int[] ids = { R.id.ll_typef_xianhua, R.id.ll_typef_dangao, R.id.ll_typef_hongjiu, R.id.ll_typef_qkl,
				R.id.ll_typef_kths, R.id.ll_typef_mrwj, R.id.ll_typef_syhl, R.id.ll_typef_guolan, R.id.ll_typef_lmzh };
		for (int i = 0; i < ids.length; i++) {
			click(main, ids[i]);
			Intent intent = shadowOf(main).getNextStartedActivity();
			// The entry's index is its pcate, and the URL starts with BASE, the index and "-all".
			assertEquals(i, intent.getIntExtra("pcate", -1));
			assertTrue(intent.getStringExtra("url").startsWith(BASE + i + "-all"));
		}
		click(main, R.id.ll_typef_dangao);
		TypeMainListActivity type = follow(main, TypeMainListActivity.class);
		// The cake entry opens pcate 1 with all four keys left at "all".
		assertEquals(BASE + "1-all_all_all_all", type.getIntent().getStringExtra("url"));
		PullToRefreshGridView pull = (PullToRefreshGridView) type.findViewById(R.id.gv_type_main_list);
		GridView grid = pull.getRefreshableView();

		// 新品、价格升降、畅销
		expectFirst(grid, 20, "222");
		click(type, R.id.tv_typel_jiage);
		expectFirst(grid, 20, "219");
		click(type, R.id.tv_typel_jiage);
		// A second tap on the price header reverses the order, so the first product changes from
		// 219 to 207.
		expectFirst(grid, 20, "207");
		click(type, R.id.tv_typel_changxiao);
		expectFirst(grid, 20, "213");
		click(type, R.id.tv_typel_xinpin);
		expectFirst(grid, 20, "222");
		// A null view is enough here; position 0 opens product 222.
		grid.performItemClick(null, 0, 0);
		assertEquals("222", follow(type, ProductDetailsActivity.class).getIntent().getStringExtra("proid"));

		// 上拉加载下一页
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		@SuppressWarnings("unchecked")
		PullToRefreshBase.OnRefreshListener2<GridView> refresh = (PullToRefreshBase.OnRefreshListener2<GridView>) f.get(pull);
		refresh.onPullUpToRefresh(pull);
		// The next page adds 2 products to the 20 and 222 stays first, so the page is appended
		// rather than swapped in.
		expectFirst(grid, 22, "222");

		// 顶部分类菜单：儿童蛋糕，排序回到新品
		click(type, R.id.tv_typel_changxiao);
		expectFirst(grid, 20, "213");
		RadioGroup menu = (RadioGroup) type.findViewById(R.id.rg_items);
		assertEquals("儿童蛋糕", ((RadioButton) menu.getChildAt(4)).getText().toString());
		menu.getChildAt(4).performClick();
		expectList(grid, "215,221,206,205");
		// Picking a menu entry narrows the list to four and sets the sort back to the new-items
		// button, even though the bestseller sort was active.
		assertTrue(((RadioButton) type.findViewById(R.id.tv_typel_xinpin)).isChecked());

		// 筛选页：口味 水果
		click(type, R.id.tv_typel_changxiao);
		expectFirst(grid, 4, "205");
		click(type, R.id.tv_typel_shaixuan);
		// The filter screen is started for a result and carries the list's pcate 1. launch builds
		// it from that same intent.
		ShadowActivity.IntentForResult started = shadowOf(type).getNextStartedActivityForResult();
		assertEquals(1, started.intent.getIntExtra("pcate", -1));
		TypeListSelectActivity select = launch(TypeListSelectActivity.class, started.intent);
		ListView groups = (ListView) select.findViewById(R.id.lv_type_select);
		waitFor("filter groups", () -> groups.getAdapter() != null && groups.getAdapter().getCount() == 3);
		// Group 1 is the taste group. Tapping its choice 1 finishes the screen with RESULT_OK at
		// once.
		ViewGroup taste = (ViewGroup) groups.getAdapter().getView(1, null, groups);
		AdapterView<?> choices = (AdapterView<?>) taste.findViewById(R.id.mgv_type_select);
		choices.performItemClick(null, 1, 1);
		assertTrue(select.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		// receiveResult hands the filter's result intent back to the list as Android would, and
		// the list then reloads with seven products.
		shadowOf(type).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		expectList(grid, "217,210,213,218,209,202,201");

		// 分类页脚本调用 setpKey：用途 生日
		WebView web = (WebView) type.findViewById(R.id.wv_type_list_top);
		assertEquals(BASE + "1-all_all_all_all", shadowOf(web).getLastLoadedUrl());
		Object myObj = shadowOf(web).getJavascriptInterface("myObj");
		Method setpKey = myObj.getClass().getDeclaredMethod("setpKey", String.class);
		setpKey.setAccessible(true);
		Thread script = new Thread(() -> { // a page's script calls in on the WebView's own thread
			try {
				setpKey.invoke(myObj, "{\"pcate\":1,\"pkey\":\"birthday\",\"pkey2\":\"all\",\"pkey3\":\"all\","
						+ "\"pkey4\":\"all\",\"pkey5\":\"all\",\"order\":1}");
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		});
		script.start();
		// join makes setpKey return fully before the check, so the unchanged count of 7 shows the
		// call did not touch the grid itself. expectList then lets the main thread run, and the
		// new keys leave six products.
		script.join();
		assertEquals(7, grid.getAdapter().getCount()); // the shown list changes on the main thread only
		expectList(grid, "217,210,213,209,202,201");
	}
}
