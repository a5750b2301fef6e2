/*
 * Exercises the cart rules kept in CarFragment's static fields (list, allprice, ydprice, isjr)
 * through the static calls that detail pages and cart rows make. It also checks the cart badge and
 * MainActivity.numbers. Products come from the shop's index.php/Product reply, parsed with Gson.
 * The first test adds lines, changes quantities and deletes a line while following the total and
 * badge. The second sets isjr to show that the festival total ydprice is summed only while isjr is
 * 1.
 */
package com.vallelor.dangao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixnemex.dingxianhua.R;
import com.vallelor.dangao.fragment.car.CarFragment;
import com.vallelor.dangao.fragment.home.ProductItem;
import com.vallelor.dangao.main.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The cart's rules, through CarFragment's static methods as the detail pages (adding) and the
 * cart rows (+, -, delete) call them.
 */
public class CarRulesTest extends ShopTestBase {

	/** A product as the detail pages parse the stand-in's reply: first size, number 1. */
	private static ProductItem product(String proid) throws Exception {
		// Posts the proid as a JSON body and lets Gson map the reply straight onto ProductItem.
		return new Gson().fromJson(post("index.php/Product", "{\"proid\":\"" + proid + "\"}"), ProductItem.class);
	}

	private static String badge(MainActivity home) {
		return ((TextView) home.findViewById(R.id.unread_car_number)).getText().toString();
	}

	@Test
	public void addingRefusesSameProductAndSizeAndQuantitiesDriveTotalAndBadge() throws Exception {
		MainActivity home = launch(MainActivity.class);
		CarFragment.addProduct(product("201"), home); // 草莓鲜奶蛋糕 8寸 168
		// The same proid with the same size counts as a duplicate, so this second add is refused.
		// The 10寸 variant below is accepted as a new line.
		CarFragment.addProduct(product("201"), home);
		assertEquals("不能重复添加", ShadowToast.getTextOfLatestToast());
		ProductItem bigger = product("201"); // the same cake in 10寸, as chosen on the detail page
		bigger.setFujia("10cun");
		bigger.setFujiashow("10寸");
		bigger.setPrice(228);
		CarFragment.addProduct(bigger, home);
		assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, CarFragment.list.size());
		// Two lines of one each: 168 + 228 = 396, and the badge shows 2.
		assertEquals(168 + 228, CarFragment.allprice);
		assertEquals("2", badge(home));

		home.changeIndex(2); // the rows below act on the shown cart
		// The tab switch does not finish at once, so the row calls wait until CarFragment holds
		// the container.
		waitFor("cart tab", () -> home.getFragmentManager().findFragmentById(R.id.rl_fragment_container) instanceof CarFragment);
		CarFragment.addNumber(1);
		assertEquals(168 + 2 * 228, CarFragment.allprice);
		CarFragment.delNumber(1);
		// The second decrement cannot take the quantity below 1. So both lines sit at 1 again,
		// with total 396 and badge 2.
		CarFragment.delNumber(1);
		assertEquals(1, CarFragment.list.get(1).getNumber());
		assertEquals(168 + 228, CarFragment.allprice);
		assertEquals("2", badge(home));
		CarFragment.addNumber(0);
		CarFragment.addNumber(0);
		assertEquals(3 * 168 + 228, CarFragment.allprice);
		assertEquals("4", badge(home));

		CarFragment.deleteProduct(0, home);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("line deleted", () -> CarFragment.list.size() == 1);
		assertEquals("10寸", CarFragment.list.get(0).getFujiashow());
		assertEquals(228, CarFragment.allprice);
		// Only the 10寸 line remains, so the total is 228 and the badge and MainActivity.numbers
		// both fall to 1.
		assertEquals("1", badge(home));
		assertEquals(1, MainActivity.numbers);
	}

	@Test
	public void festivalTotalIsKeptOnlyWhileIsjrIsOne() throws Exception {
		// The application context stands in for an activity, since adding needs only a Context
		// here.
		CarFragment.addProduct(product("101"), RuntimeEnvironment.getApplication()); // 199, festival 239
		CarFragment.addProduct(product("203"), RuntimeEnvironment.getApplication()); // 208, festival 228
		assertEquals(0, CarFragment.ydprice);
		CarFragment.isjr = 1;
		CarFragment.list.get(0).setNumber(2);
		// With isjr 1 the recount also sums festival prices: 2 × 239 + 228 = 706 against the
		// normal 2 × 199 + 208 = 606.
		CarFragment.changeTotalPrice();
		assertEquals(2 * 239 + 228, CarFragment.ydprice);
		assertEquals(2 * 199 + 208, CarFragment.allprice);
		CarFragment.isjr = 0;
		// Recounting with isjr 0 sets ydprice back to 0 but keeps the lines.
		CarFragment.changeTotalPrice();
		assertEquals(0, CarFragment.ydprice);
		assertFalse(CarFragment.list.isEmpty());
	}
}
