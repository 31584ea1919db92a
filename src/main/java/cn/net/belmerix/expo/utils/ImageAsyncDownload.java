package cn.net.belmerix.expo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;

/** Downloads one image by id into the image folder and shows it in the ImageView given. */
public class ImageAsyncDownload extends AsyncTask<ImageView, Void, Bitmap> {

	Context context;
	/**
	 * "n": the full image (<id>.jpg); anything else: the thumbnail (<id>th.jpg)
	 */
	String type;
	String imageid;
	String server;
	String path;
	ImageView imageView;

	public ImageAsyncDownload(Context context, String type, String imageid,
			String server, String path) {
		this.context = context;
		this.type = type;
		this.imageid = imageid;
		this.server = server;
		this.path = path;
	}

	@Override
	protected Bitmap doInBackground(ImageView... params) {
		imageView = params[0];
		String fileName;
		String url;
		if (type.equals("n")) {
			fileName = path + imageid + ".jpg";
			url = URLSet.imageURL(server, imageid);
		} else {
			fileName = path + imageid + "th.jpg";
			url = URLSet.imageThURL(server, imageid);
		}
		if (!new File(fileName).exists()) {
			ImageUtils.saveImage(url, fileName);
		}
		return BitmapFactory.decodeFile(fileName);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap == null || imageView == null) {
			return;
		}
		// A view that carries a tag (imageid plus a two-letter suffix) may have been reused for
		// another image meanwhile; it is set only while the tag still names this image.
		Object tag = imageView.getTag();
		if (tag != null) {
			String s = tag.toString();
			if (s.length() < 2 || !s.substring(0, s.length() - 2).equals(imageid)) {
				return;
			}
		}
		imageView.setImageBitmap(bitmap);
	}
}
