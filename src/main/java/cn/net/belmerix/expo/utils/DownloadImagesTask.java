/*
 * An AsyncTask that reads an image id and two flag letters from an ImageView's tag and downloads
 * the file when it is not on disk yet. On the UI thread it then sets the image as the view's
 * background and resizes the view. The tag is read in the background step and checked again
 * afterwards, so a view that was given a new tag during the download keeps its newer image.
 */
package cn.net.belmerix.expo.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;

/** Downloads the image named by a view's tag and makes it the view's background. */
public class DownloadImagesTask extends AsyncTask<ImageView, Void, Drawable> {

	Context context;
	ImageView imageView;
	/**
	 * the image id plus two letters: the first says how to size the view ('e': exhibitor logo,
	 * otherwise keep the width and follow the image's proportions), the second which file ('t':
	 * the thumbnail <id>th.jpg, otherwise the full image <id>.jpg)
	 */
	String tag;

	public DownloadImagesTask(Context context) {
		this.context = context;
	}

	@Override
	protected Drawable doInBackground(ImageView... params) {
		imageView = params[0];
		// The view and tag are saved in fields here because onPostExecute uses them after the
		// background step.
		tag = String.valueOf(imageView.getTag());
		// Fewer than 3 characters leaves no id in front of the two flag letters.
		if (tag.length() < 3) {
			return null;
		}
		// Example: tag "123et" gives id "123", the thumbnail file and logo sizing.
		String imageid = tag.substring(0, tag.length() - 2);
		String fileName;
		String url;
		if (tag.charAt(tag.length() - 1) == 't') {
			fileName = MConfig.setImagethPath(imageid);
			url = URLSet.imageThURL(MConfig.Server, imageid);
		} else {
			fileName = MConfig.setImagePath(imageid);
			url = URLSet.imageURL(MConfig.Server, imageid);
		}
		// A file that is already on disk is used as it is; only a missing one is downloaded.
		if (!new File(fileName).exists()) {
			ImageUtils.saveImage(url, fileName);
		}
		return Drawable.createFromPath(fileName);
	}

	@Override
	protected void onPostExecute(Drawable drawable) {
		// Nothing is set when the download failed or the view now waits for another image.
		if (drawable == null || !tag.equals(String.valueOf(imageView.getTag()))) {
			return;
		}
		imageView.setBackgroundDrawable(drawable);
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		if (tag.charAt(tag.length() - 2) == 'e') {
			new ViewSizeTool(context).resetCompanyLogoViewSize(imageView, width, height);
		} else {
			ViewGroup.LayoutParams params = imageView.getLayoutParams();
			if (params != null && params.width > 0 && width > 0) {
				// Keeps the width and scales the height to the image's proportions: width 300 and
				// a 600x400 image give height 300 * 400 / 600 = 200.
				params.height = params.width * height / width;
				imageView.setLayoutParams(params);
			}
		}
	}
}
