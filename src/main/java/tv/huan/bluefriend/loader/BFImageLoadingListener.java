/*
 * Universal Image Loader listener that only logs: start, completion and cancellation go to the
 * debug log with the image URI, and failures go to the error log; the view and bitmap are never
 * touched.
 */
package tv.huan.bluefriend.loader;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import tv.huan.bluefriend.utils.LogUtil;

/**
 * Logs how each image load of the image loader ends.
 */
public class BFImageLoadingListener implements ImageLoadingListener {
	public static final String TAG = BFImageLoadingListener.class.getSimpleName();

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		LogUtil.d(TAG, "loading " + imageUri);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// The cause is appended only when present, so a failure without an exception logs just its
		// type.
		LogUtil.e(TAG, "failed " + imageUri + ": " + failReason.getType()
				+ (failReason.getCause() == null ? "" : " " + failReason.getCause()));
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		LogUtil.d(TAG, "loaded " + imageUri);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		LogUtil.d(TAG, "cancelled " + imageUri);
	}
}
