package cn.net.belmerix.expo.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.net.belmerix.expo.db.MyDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/** Downloads the fair's images by id into the image folder as <id>.jpg, thumbnails <id>th.jpg. */
public class ImageUtils {

	private static final String TAG = "ImageUtils";

	/**
	 * files being downloaded now, so one file is fetched only once at a time
	 */
	private static final Set<String> loading = Collections
			.synchronizedSet(new HashSet<String>());

	/**
	 * the downloads run here, a few at a time, off the UI thread
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3,
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "ImageUtils");
					t.setDaemon(true);
					return t;
				}
			});

	Context context;
	String server;
	String path;

	public ImageUtils(Context context, String server, String path) {
		this.context = context;
		this.server = server;
		this.path = path;
	}

	/**
	 * address of the full image on the server
	 */
	public String getDownladImageURL(String imageid) {
		return URLSet.imageURL(server, imageid);
	}

	/**
	 * address of the thumbnail on the server
	 */
	public String getDownladImagethURL(String imageid) {
		return URLSet.imageThURL(server, imageid);
	}

	/**
	 * downloads the full image to path + imageid + ".jpg" in the background, unless it is there
	 */
	public void downloadImageById(String imageid) {
		download(imageid, getDownladImageURL(imageid), path + imageid + ".jpg");
	}

	/**
	 * downloads the thumbnail to path + imageid + "th.jpg" in the background, unless it is there
	 */
	public void downloadImageThById(String imageid) {
		download(imageid, getDownladImagethURL(imageid), path + imageid + "th.jpg");
	}

	/**
	 * downloads the images the first screens read straight from the folder: the banners and the
	 * treasure pictures of every expo
	 */
	public void downloadInitImages() {
		SQLiteDatabase db = MyDatabase.getInstance(context);
		String[] sqls = { "select distinct imageid from banner",
				"select distinct showimageid from treasure" };
		for (String sql : sqls) {
			Cursor cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				if (!cursor.isNull(0)) {
					downloadImageById(cursor.getString(0));
				}
				cursor.moveToNext();
			}
			cursor.close();
		}
	}

	/**
	 * "null" and "" stand for no image, and nothing is fetched for them
	 */
	private void download(String imageid, final String url, final String fileName) {
		if (imageid == null || imageid.equals("") || imageid.equals("null")) {
			return;
		}
		if (new File(fileName).exists() || !loading.add(fileName)) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					saveImage(url, fileName);
				} finally {
					loading.remove(fileName);
				}
			}
		});
	}

	/**
	 * fetches url into fileName now (call it off the UI thread); the file appears only when
	 * complete
	 * 
	 * @return whether the file was saved
	 */
	static boolean saveImage(String url, String fileName) {
		File file = new File(fileName);
		File temp = new File(fileName + ".part");
		try {
			HttpClient httpClient = MyHttpClient.getNewHttpClient();
			HttpResponse response = httpClient.execute(new HttpGet(url));
			int code = response.getStatusLine().getStatusCode();
			if (code != 200) {
				Log.i(TAG, "image " + url + " response:" + code);
				EntityUtils.consume(response.getEntity());
				return false;
			}
			byte[] data = EntityUtils.toByteArray(response.getEntity());
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			FileOutputStream out = new FileOutputStream(temp);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return temp.renameTo(file);
		} catch (IOException e) {
			e.printStackTrace();
			temp.delete();
			return false;
		} catch (RuntimeException e) {
			// a malformed address or server reaches here; the image simply stays missing
			e.printStackTrace();
			temp.delete();
			return false;
		}
	}
}
