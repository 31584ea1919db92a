/*
 * Builds a dialog with no title whose only content is an image view showing one treasure's picture
 * from the local image folder. When the file is not there yet, it is fetched in the background. A
 * tap on the picture, or outside the dialog, closes it.
 */
package cn.net.belmerix.expo.treasure;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import cn.net.belmerix.expo.db.TreasureBean;
import cn.net.belmerix.expo.utils.ImageAsyncDownload;
import cn.net.belmerix.expo.utils.MConfig;

/**
 * Shows one treasure's picture full size; a tap closes it.
 */
public class ShowImageDialog extends Dialog {

	public ShowImageDialog(Context context, TreasureBean bean) {
		super(context);
		// Has to come before setContentView; requesting a window feature after content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		ImageView image = new ImageView(context);
		// adjustViewBounds with FIT_CENTER keeps the picture's proportions, so the wrap_content
		// height follows the image at full width.
		image.setAdjustViewBounds(true);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The grid shows the same file downsampled; here it is decoded whole.
		Bitmap bitmap = BitmapFactory.decodeFile(MConfig.imageDoloadPath + bean.getImageid() + ".jpg");
		// decodeFile returns null both for a missing file and for one it cannot decode; both cases
		// take the download path.
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
		} else {
			// Not downloaded yet: fetched into the same image folder and shown when it arrives.
			new ImageAsyncDownload(context, "n", "" + bean.getImageid(), MConfig.Server,
					MConfig.imageDoloadPath).execute(image);
		}
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setCanceledOnTouchOutside(true);
	}
}
