/*
 * Loads bitmaps from URLs on a pool of three daemon threads, keeps the last 40 in a static LRU
 * cache shared by every instance, and puts them into views on the main thread. fetch checks the
 * cache first and shows a hit at once on the calling thread. A miss is downloaded, cached and
 * posted to the main looper, where it is shown only if the view still has the tag it had when the
 * fetch was asked for. A failed download leaves the view untouched and caches nothing.
 */
package cn.net.belmerix.expo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/** Fetches images by address off the UI thread, caches them in memory and puts them in views. */
public class DrawableManager {

	private static final String TAG = "DrawableManager";

	/**
	 * the last images fetched, by address
	 */
	private static final LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(40);

	/**
	 * Three threads cap the number of parallel downloads; daemon threads do not keep the JVM alive
	 * on their own.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3,
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "DrawableManager");
					t.setDaemon(true);
					return t;
				}
			});

	/**
	 * Tied to the main looper, so the posted view updates run on the UI thread whichever thread
	 * made the call.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * shows the image at urlString in imageView; a view whose tag changed meanwhile (a reused
	 * list row) is left alone
	 */
	public void fetchDrawableOnThread(String urlString, final ImageView imageView) {
		fetch(urlString, imageView, false);
	}

	/**
	 * as fetchDrawableOnThread, but the image becomes the view's background
	 */
	public void fetchDrawableOnThreadSetBackground(String urlString, View view) {
		fetch(urlString, view, true);
	}

	/**
	 * puts an image already at hand into imageView, on the UI thread
	 */
	public void setDrawableOnThread(final Drawable drawable, final ImageView imageView) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			imageView.setImageDrawable(drawable);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					imageView.setImageDrawable(drawable);
				}
			});
		}
	}

	private void fetch(final String urlString, final View view, final boolean background) {
		// Captured before the download, so the posted step can tell whether the view has since
		// been reused for another image.
		final Object tag = view.getTag();
		Bitmap cached = bitmapCache.get(urlString);
		if (cached != null) {
			// A cache hit is applied on the calling thread, so callers must already be on the UI
			// thread.
			show(cached, view, background);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetchBitmap(urlString);
				if (bitmap == null) {
					return;
				}
				// Cached before the tag check, so a result that is no longer wanted still serves
				// the next request for the same address.
				bitmapCache.put(urlString, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						Object now = view.getTag();
						// Equality that handles null: both tags null counts as unchanged, so a
						// view that never had a tag is always updated.
						if (tag == null ? now == null : tag.equals(now)) {
							show(bitmap, view, background);
						}
					}
				});
			}
		});
	}

	private void show(Bitmap bitmap, View view, boolean background) {
		Drawable drawable = new BitmapDrawable(view.getResources(), bitmap);
		if (background) {
			view.setBackgroundDrawable(drawable);
		} else {
			((ImageView) view).setImageDrawable(drawable);
		}
	}

	private Bitmap fetchBitmap(String urlString) {
		try {
			HttpClient httpClient = MyHttpClient.getNewHttpClient();
			HttpResponse response = httpClient.execute(new HttpGet(urlString));
			// The body is read in full before the status is checked, so the connection's content
			// is consumed even on an error reply.
			byte[] data = EntityUtils.toByteArray(response.getEntity());
			if (response.getStatusLine().getStatusCode() != 200) {
				Log.i(TAG, "fetch " + urlString + " response:"
						+ response.getStatusLine().getStatusCode());
				return null;
			}
			// decodeByteArray returns null for bytes that are not an image, and fetch treats that
			// like a failed download.
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			// a malformed address: the view keeps its placeholder
			e.printStackTrace();
		}
		return null;
	}
}
