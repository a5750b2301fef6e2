// Stand-in for xUtils 2's BitmapUtils (not served): loads an image on a background thread and
// shows it on the main thread; a failed load leaves the view as it was.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.net.URL;

/**
 * No cache here, unlike xUtils, which caches loaded bitmaps.
 */
public class BitmapUtils {

	public BitmapUtils(Context context) {
	}

	public void display(final ImageView view, final String url) {
		if (url == null || url.isEmpty()) {
			return;
		}
		final Handler main = new Handler(Looper.getMainLooper());
		HttpUtils.EXECUTOR.execute(() -> {
			try {
				byte[] data = HttpUtils.readBytes(new URL(url).openStream());
				final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				if (bitmap != null) {
					main.post(() -> view.setImageBitmap(bitmap));
				}
			} catch (IOException e) {
				// left as it was
			}
		});
	}
}
