package com.vallelor.dangao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.ixnemex.dingxianhua.R;
import com.vallelor.dangao.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: a launcher for local runs. It launches the manifest's launcher activity
 * against the shop server stand-in, taps through to the main screen and its tabs, and saves a
 * picture of each screen to target/screens. Run it with `mvn -q test -Dtest=AppStart`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends ShopTestBase {
	private final File dir = new File("target/screens");

	@Test
	public void start() throws Exception {
		// The start class is read from the manifest's launcher entry, not named here. With no
		// launcher entry this intent is null and the next line throws.
		Intent launchIntent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.ixnemex.dingxianhua");
		Activity start = launch(Class.forName(launchIntent.getComponent().getClassName())
				.asSubclass(Activity.class), launchIntent);
		ViewPager banners = start.findViewById(R.id.viewpager_loading);
		waitFor("start banners", () -> banners.getAdapter() != null);
		save(start, "1-start");
		click(start, R.id.bn_liji_shiyong);
		MainActivity main = follow(start, MainActivity.class);
		LinearLayout sections = main.findViewById(R.id.pl_home_main);
		waitFor("home sections", () -> sections.getChildCount() > 0);
		save(main, "2-home");
		// Names and tab ids are paired by index, so both arrays must keep the same length and
		// order.
		String[] names = { "3-category", "4-cart", "5-my", "6-help" };
		int[] tabs = { R.id.ll_main_type, R.id.ll_main_car, R.id.ll_main_my, R.id.ll_main_help };
		for (int i = 0; i < tabs.length; i++) {
			click(main, tabs[i]);
			save(main, names[i]);
		}
		System.out.println("Screens saved in " + dir.getAbsolutePath());
	}

	/** Lets pending replies and images arrive, then draws the screen into a PNG file. */
	private void save(Activity activity, String name) throws Exception {
		// Settling a second time lets work queued during the first pass finish before the screen
		// is drawn.
		settle();
		settle();
		View root = activity.getWindow().getDecorView();
		// createBitmap throws on a zero width or height, so the activity must already be laid out
		// when this runs.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
