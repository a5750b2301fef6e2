// Stand-in for xUtils 2's HttpUtils (not served): posts form parameters on a background thread
// and calls back on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
	static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "xutils-http");
		t.setDaemon(true);
		return t;
	});

	/**
	 * Returns nothing in this stub, while xUtils 2's send returns an HttpHandler that the caller
	 * can use to cancel the request.
	 */
	public <T> void send(HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(() -> {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setRequestMethod(method.name());
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				try (OutputStream out = conn.getOutputStream()) {
					out.write(params.toFormBody().getBytes(StandardCharsets.UTF_8));
				}
				int code = conn.getResponseCode();
				if (code / 100 != 2) {
					final String message = "HTTP " + code;
					main.post(() -> callBack.onFailure(new HttpException(message), message));
					return;
				}
				final ResponseInfo<T> info = new ResponseInfo<T>();
				info.result = (T) read(conn.getInputStream());
				main.post(() -> callBack.onSuccess(info));
			} catch (IOException e) {
				main.post(() -> callBack.onFailure(new HttpException(e), e.getMessage()));
			}
		});
	}

	static byte[] readBytes(InputStream in) throws IOException {
		try (InputStream is = in) {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			is.transferTo(buf);
			return buf.toByteArray();
		}
	}

	private static String read(InputStream in) throws IOException {
		return new String(readBytes(in), StandardCharsets.UTF_8);
	}
}
