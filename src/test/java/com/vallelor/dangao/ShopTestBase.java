package com.vallelor.dangao;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.vallelor.dangao.fragment.car.CarFragment;
import com.vallelor.dangao.main.LoginInfo;
import com.vallelor.dangao.main.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

/**
 * Shared setup of the tests: the shop server stand-in runs on this machine for the whole
 * run and the app's address setting points at it; replies are awaited by running the main
 * looper until a condition holds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
	/**
	 * Ends with "/" because every request path is appended to it directly, e.g. BASE +
	 * "index.php/Userreg/RegUsers".
	 */
	protected static final String BASE;
	/**
	 * Seeded from the clock so each run starts at a different number; within a run incrementAndGet
	 * never repeats a value.
	 */
	private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 10000000));

	static {
		try {
			// Port 0 lets the system pick a free port, so the real port is read back after start.
			// If start throws, the class fails to initialise and every test in a subclass errors.
			BASE = "http://localhost:" + ShopServer.start(0).getPort() + "/";
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
		// Set in the static block, so it is already in place when the first test method runs.
		System.setProperty("dangao.url.base", BASE);
	}

	@Before
	public void resetAppState() {
		MainActivity.userInfo = null;
		MainActivity.type = 0;
		MainActivity.numbers = 0;
		MainActivity.numberTv = null;
		CarFragment.list = null;
		CarFragment.isjr = 0;
		CarFragment.addcar = false;
		CarFragment.allprice = 0;
		CarFragment.ydprice = 0;
	}

	/** Runs the main looper until the condition holds, failing after ten seconds. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs the tasks queued on the main thread, where replies from background requests are
			// handled, before each check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				// Gives the request threads time to progress between idles.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets pending replies arrive and be handled (for checking that nothing happens). */
	protected static void settle() {
		// Always waits the full half second. There is no condition to end the wait early.
		long end = System.currentTimeMillis() + 500;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static <T extends Activity> T launch(Class<T> cls) {
		return launch(cls, new Intent());
	}

	/** Opens the activity that the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		// This consumes the recorded intent, so a second call returns the next one or null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + expected.getSimpleName() + " to be started, got " + intent);
		}
		// Launched with the recorded intent, so its extras reach the new activity.
		return launch(expected, intent);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** A phone number not used before in this run. */
	protected static String newPhone() {
		// "139" plus eight digits makes the eleven-digit form that ShopServer's PHONE pattern
		// accepts, e.g. counter 1234567 gives 13901234567. The modulo keeps the digits at eight.
		return String.format("139%08d", PHONES.incrementAndGet() % 100000000);
	}

	/** Posts to the stand-in directly, for setting up state a test starts from. */
	protected static String post(String path, String json) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(BASE + path).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			// The JSON goes URL-encoded in the form field jsonstr, which is the only field
			// ShopServer reads.
			out.write(("jsonstr=" + URLEncoder.encode(json, "UTF-8")).getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = conn.getInputStream()) {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			in.transferTo(buf);
			return buf.toString("UTF-8");
		}
	}

	/** Registers a new account on the stand-in and logs it in as the app's login would. */
	protected static LoginInfo loggedInUser() throws Exception {
		String phone = newPhone();
		// The nickname uses the last four digits (phone.substring(7) of eleven characters). The
		// password is the same for every account.
		post("index.php/Userreg/RegUsers", new JSONObject().put("phone", phone)
				.put("nickname", "用户" + phone.substring(7)).put("userpass", "secret1").toString());
		JSONObject login = new JSONObject(post("index.php/Userreg/LoginUsers",
				new JSONObject().put("phone", phone).put("userpass", "secret1").toString()));
		// This sets the same static field that the reset in resetAppState clears.
		MainActivity.userInfo = new LoginInfo(login.getString("Husername"), login.getString("HuserID"),
				login.getString("Hname"));
		return MainActivity.userInfo;
	}
}
