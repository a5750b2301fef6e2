package com.vallelor.dangao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnemex.dingxianhua.R;
import com.vallelor.dangao.activity.help.SearchActivity;
import com.vallelor.dangao.activity.productdetails.DetailsReplayActivity;
import com.vallelor.dangao.activity.productdetails.DetailsReplayItem;
import com.vallelor.dangao.activity.productdetails.ProductDetailsActivity;
import com.vallelor.dangao.activity.productdetails.ProductDetailsHuaActivity;
import com.vallelor.dangao.fragment.car.CarFragment;
import com.vallelor.dangao.fragment.home.HomeFragment;
import com.vallelor.dangao.fragment.home.ProductItem;
import com.vallelor.dangao.main.MainActivity;
import com.vallelor.dangao.orderabout.TianXieDingDanActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Search, the cake and flower detail pages with their comments, the cart tab and buying at once,
 * each through the app's own screens against the stand-in.
 */
public class ShoppingTest extends ShopTestBase {

	private static String text(Activity a, int id) {
		// Throws ClassCastException if the id names a view that is not a TextView, so a wrong id
		// fails loudly instead of comparing against an empty string.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity a, int id) {
		// Only VISIBLE counts as shown: both INVISIBLE and GONE give false, so the negated checks
		// below pass for either kind of hiding.
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The app's own adapter behind a list that may carry header views. */
	private static ListAdapter items(AdapterView<?> view) {
		Object a = view.getAdapter();
		// Pull-to-refresh lists add header or footer views, which wrap the adapter in a
		// HeaderViewListAdapter. Unwrapping it means counts and positions refer to the app's own
		// items only.
		return (ListAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
	}

	/** Pulls the list up (next page) or down (start again) as the widget reports a pull. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void pull(PullToRefreshBase view, boolean up) throws Exception {
		// There is no public way to fire a pull without a touch gesture, so the registered
		// OnRefreshListener2 is read from the widget's private field and called directly. This
		// only works if the screen registered that two-way listener; a plain OnRefreshListener
		// leaves this field null.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		OnRefreshListener2 listener = (OnRefreshListener2) f.get(view);
		if (up) {
			listener.onPullUpToRefresh(view);
		} else {
			listener.onPullDownToRefresh(view);
		}
	}

	private static void clickItem(AdapterView<?> view, int position) {
		// A fresh row view is built from the adapter, and the position is passed again as the id.
		// performItemClick calls the item listener directly, so the list does not need to be laid
		// out first.
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
	}

	private static Intent product(String proid) {
		// Both detail pages read the product to load from the "proid" extra.
		return new Intent().putExtra("proid", proid);
	}

	/** Row i of a shown list, laid out as on screen. */
	private static View row(ListView lv, int i) {
		// A ListView creates no child views until it has been measured and laid out. A fixed
		// 480x800 area is large enough for the few cart lines used here. getChildAt indexes
		// visible children, which matches adapter positions only while the list is at its top and
		// has no headers.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 800);
		return lv.getChildAt(i);
	}

	@Test
	public void searchBarListsMatchesPagesAndOpensTheRightDetailPage() throws Exception {
		MainActivity home = launch(MainActivity.class);
		((EditText) home.findViewById(R.id.et_top_content)).setText(" 玫瑰 ");
		click(home, R.id.iv_top_find);
		SearchActivity search = follow(home, SearchActivity.class);
		PullToRefreshGridView grid = (PullToRefreshGridView) search.findViewById(R.id.gv_search);
		final AdapterView<?> gv = grid.getRefreshableView();
		waitFor("first page", () -> gv.getAdapter().getCount() == 6);
		for (int i = 0; i < 6; i++) {
			assertTrue(((ProductItem) gv.getAdapter().getItem(i)).getProname().contains("玫瑰"));
		}
		pull(grid, true);
		// A pull-up asks for the next page and appends it, giving 6 + 1 = 7. The one extra item
		// shows that the second page is short.
		waitFor("second page", () -> gv.getAdapter().getCount() == 7);
		assertEquals("902", ((ProductItem) gv.getAdapter().getItem(6)).getProid());
		// A pull-down reloads page 0 and replaces the list rather than appending to it, so the
		// count drops back to 6 and the first item is again the first match.
		pull(grid, false);
		waitFor("first page again", () -> gv.getAdapter().getCount() == 6);
		assertEquals("101", ((ProductItem) gv.getAdapter().getItem(0)).getProid());

		clickItem(gv, 2); // 玫瑰心语蛋糕, a cake
		// getNextStartedActivity removes the intent it returns, so the next call sees only the
		// intent started by the following click.
		Intent cake = shadowOf(search).getNextStartedActivity();
		assertEquals(ProductDetailsActivity.class.getName(), cake.getComponent().getClassName());
		assertEquals("214", cake.getStringExtra("proid"));
		clickItem(gv, 0); // 红玫瑰11枝, a flower
		Intent flower = shadowOf(search).getNextStartedActivity();
		assertEquals(ProductDetailsHuaActivity.class.getName(), flower.getComponent().getClassName());
		assertEquals("101", flower.getStringExtra("proid"));
	}

	@Test
	public void cakePageShowsDetailsSizesAndCommentsAndPagesAllComments() throws Exception {
		final ProductDetailsActivity page = launch(ProductDetailsActivity.class, product("201"));
		final AdapterView<?> sizes = (AdapterView<?>) page.findViewById(R.id.mgv_details_size);
		final ListView replays = (ListView) page.findViewById(R.id.lv_details_replay);
		// The name, size list and comment list come from three separate replies that may arrive in
		// any order, so all three are awaited together.
		waitFor("details, sizes and comments", () -> text(page, R.id.tv_details_name).equals("草莓鲜奶蛋糕")
				&& sizes.getAdapter() != null && replays.getAdapter() != null);
		assertEquals("201", text(page, R.id.tv_details_bianhao));
		assertEquals("￥168", text(page, R.id.tv_details_hjia));
		assertEquals("￥188", text(page, R.id.tv_dt_yuanjia));
		assertTrue(shown(page, R.id.tv_new_people));
		assertEquals("新客首单立减20元", text(page, R.id.tv_new_people));
		assertEquals(3, sizes.getAdapter().getCount());
		// The comment count shows the total (5), while the inline list holds only the first page
		// of three.
		assertEquals("5", text(page, R.id.tv_detail_pnumber));
		assertEquals(3, replays.getAdapter().getCount());
		assertEquals("草莓很新鲜，奶油不腻", ((DetailsReplayItem) replays.getAdapter().getItem(0)).getPContent());

		// With no size picked, the first (default) size is added: 8寸 at 168.
		click(page, R.id.ll_pdb_addcar); // the default size
		clickItem(sizes, 1); // 10寸
		// Picking a size updates the price at once from the loaded size list, without another
		// request: 168 becomes 228 for 10寸.
		assertEquals("￥228", text(page, R.id.tv_details_hjia));
		// A second add with a different size is accepted as a new line. The cart test below shows
		// that repeating the same size is refused.
		click(page, R.id.ll_pdb_addcar);
		assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, CarFragment.list.size());
		assertEquals("8寸", CarFragment.list.get(0).getFujiashow());
		assertEquals(168, CarFragment.list.get(0).getPrice());
		assertEquals("10寸", CarFragment.list.get(1).getFujiashow());
		assertEquals(228, CarFragment.list.get(1).getPrice());

		click(page, R.id.ll_more_replay);
		DetailsReplayActivity more = follow(page, DetailsReplayActivity.class);
		PullToRefreshListView plv = (PullToRefreshListView) more.findViewById(R.id.plv_product_replay);
		final ListAdapter all = items(plv.getRefreshableView());
		// The full comment screen loads all five comments in its first page, so the last one is at
		// index 4.
		waitFor("all comments", () -> all.getCount() == 5);
		assertEquals("包装完好，没有变形", ((DetailsReplayItem) all.getItem(4)).getPContent());
		pull(plv, true);
		// Pulling up past the end gives an empty page. The screen reports it with this toast and
		// keeps the five rows it has.
		waitFor("end of comments", () -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(5, all.getCount());
	}

	@Test
	public void flowerPageShowsFlowerInfoAndFestivalPrices() throws Exception {
		final ProductDetailsHuaActivity page = launch(ProductDetailsHuaActivity.class, product("102"));
		// The festival price row appears only after the festival reply has been handled, so it
		// serves as the signal that the page has loaded.
		waitFor("festival prices", () -> shown(page, R.id.ll_details_jia2));
		assertEquals("粉百合·百年好合", text(page, R.id.tv_details_name));
		assertEquals("102", text(page, R.id.tv_details_bianhao));
		assertEquals("粉色多头百合6枝，配尤加利叶", text(page, R.id.tv_hua_cailiao));
		assertEquals("粉色雾面纸包装", text(page, R.id.tv_hua_baozhuang));
		assertEquals("百年好合，心心相印", text(page, R.id.tv_hua_huayu));
		assertEquals("生日、友情、祝福", text(page, R.id.tv_hua_changhe));
		assertEquals("￥219元", text(page, R.id.tv_dt_pingshi));
		assertEquals("￥259元", text(page, R.id.tv_dt_jieri));
		assertTrue(shown(page, R.id.tv_details_tishi));
		// The flower page sets this static flag when a festival price applies. The @Before reset
		// puts it back to 0 for the next test.
		assertEquals(1, CarFragment.isjr);
		assertTrue(!shown(page, R.id.tv_new_people)); // 102 has no new-customer offer
		// The comment count comes from its own reply, so it is awaited separately from the
		// festival prices.
		waitFor("comments", () -> text(page, R.id.tv_detail_pnumber).equals("1"));

		click(page, R.id.ll_pdb_addcar2);
		assertEquals("102", CarFragment.list.get(0).getProid());
		// The flower page has its own add button and its own cart badge, with ids separate from
		// those on the cake page.
		assertEquals("1", text(page, R.id.unread_car_number22));
		click(page, R.id.iv_pdetail_hcar);
		// The cart icon sets MainActivity.type to 200 before starting MainActivity; the value is
		// checked as it stands.
		assertEquals(200, MainActivity.type);
		assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cartLinesQuantitiesDeleteAndButtons() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity home = main.get();
		// Pausing MainActivity keeps its views alive behind the detail page, so its badge can be
		// checked and it can later be resumed instead of launched again.
		main.pause();
		final ProductDetailsActivity page = launch(ProductDetailsActivity.class, product("201"));
		waitFor("details", () -> text(page, R.id.tv_details_name).equals("草莓鲜奶蛋糕"));
		click(page, R.id.ll_pdb_addcar);
		assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
		click(page, R.id.ll_pdb_addcar);
		// The same product and size cannot be added twice, so the badge stays at 1.
		assertEquals("不能重复添加", ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(page, R.id.unread_car_number2));
		// The paused home screen's badge is checked as well, which shows that the count reaches
		// MainActivity's view, not only the detail page.
		assertEquals("1", text(home, R.id.unread_car_number));

		click(page, R.id.iv_pdetail_car);
		assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		// The cart icon's intent is checked but not launched. The existing MainActivity is resumed
		// in its place, so its resume path must switch to the cart tab.
		main.resume();
		waitFor("cart tab with festival total", () -> home.getFragmentManager()
				.findFragmentById(R.id.rl_fragment_container) instanceof CarFragment && shown(home, R.id.ll_jieri_all));
		assertTrue(!shown(home, R.id.ll_none_product));
		final ListView lv = (ListView) home.findViewById(R.id.lv_car_product);
		View line = row(lv, 0);
		assertEquals("名称：草莓鲜奶蛋糕", text(line, R.id.tv_car_product_name));
		assertEquals("附加：8寸", text(line, R.id.tv_car_product_fujia));
		assertEquals("1", text(line, R.id.tv_car_product_number));
		assertEquals("168", text(line, R.id.tv_car_product_price));
		assertEquals("168元", text(home, R.id.tv_car_total));
		assertEquals("母亲节(5月11日):", text(home, R.id.tv_jieri_name));
		assertEquals("188元", text(home, R.id.tv_jieri_price));
		waitFor("image", () -> ((ImageView) row(lv, 0).findViewById(R.id.iv_car_product_head)).getDrawable() != null);

		// Rows are fetched again after each click so the checks read a freshly laid-out row.
		// Worked example: quantity 2 gives 168 × 2 = 336 and festival 188 × 2 = 376, and the badge
		// counts quantities, not lines.
		row(lv, 0).findViewById(R.id.iv_product_add).performClick();
		assertEquals("2", text(row(lv, 0), R.id.tv_car_product_number));
		assertEquals("336元", text(home, R.id.tv_car_total));
		assertEquals("376元", text(home, R.id.tv_jieri_price));
		assertEquals("2", text(home, R.id.unread_car_number));
		row(lv, 0).findViewById(R.id.iv_product_del).performClick();
		// Two decrements from 2 leave 1, not 0: the quantity stops at 1, and removing a line needs
		// the delete button.
		row(lv, 0).findViewById(R.id.iv_product_del).performClick();
		assertEquals("1", text(row(lv, 0), R.id.tv_car_product_number));
		assertEquals("168元", text(home, R.id.tv_car_total));
		assertEquals("1", text(home, R.id.unread_car_number));

		click(home, R.id.tv_car_next);
		assertEquals(TianXieDingDanActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// The quantity is raised before deleting, so the delete below must clear the whole line
		// and not just drop one unit.
		row(lv, 0).findViewById(R.id.iv_product_add).performClick();
		row(lv, 0).findViewById(R.id.tv_car_product_delete).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		// The line is removed only once the dialog is confirmed, so the positive button is pressed
		// before waiting for the empty list.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("line deleted", () -> lv.getAdapter().getCount() == 0);
		assertTrue(shown(home, R.id.ll_none_product));
		// With no lines left, the badge is hidden rather than showing 0.
		assertTrue(!shown(home, R.id.unread_car_number));
		assertEquals("0元", text(home, R.id.tv_car_total));

		click(home, R.id.tv_car_jixu);
		// The continue-shopping button switches back to the home tab in the same activity, so the
		// fragment is awaited instead of a started intent.
		waitFor("home tab", () -> home.getFragmentManager().findFragmentById(R.id.rl_fragment_container) instanceof HomeFragment);
	}

	@Test
	public void buyNowOnEitherPageReplacesTheCartAndOpensTheOrderForm() throws Exception {
		final ProductDetailsActivity cake = launch(ProductDetailsActivity.class, product("203"));
		final ProductDetailsHuaActivity flower = launch(ProductDetailsHuaActivity.class, product("101"));
		waitFor("both pages", () -> text(cake, R.id.tv_details_name).length() > 0 && shown(flower, R.id.ll_details_jia2));
		// A cake line is put in the cart first, so the buy-now steps can prove that they drop
		// existing lines.
		click(cake, R.id.ll_pdb_addcar);

		click(flower, R.id.ll_pdb_shop);
		// Buy-now on the flower page leaves exactly one line, the flower, in place of the cake
		// line added above.
		assertEquals(1, CarFragment.list.size());
		assertEquals("101", CarFragment.list.get(0).getProid());
		TianXieDingDanActivity order = follow(flower, TianXieDingDanActivity.class);
		assertEquals("199", text(order, R.id.tv_tianxie_allprice));

		// Buying now on the cake page replaces the flower line in turn. The order form total then
		// follows the single remaining line: 199 for the flower and 208 for the cake.
		click(cake, R.id.ll_pdb_shop);
		assertEquals(1, CarFragment.list.size());
		assertEquals("203", CarFragment.list.get(0).getProid());
		order = follow(cake, TianXieDingDanActivity.class);
		assertEquals("208", text(order, R.id.tv_tianxie_allprice));
	}
}
