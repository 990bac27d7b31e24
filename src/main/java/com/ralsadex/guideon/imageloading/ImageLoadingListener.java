package com.ralsadex.guideon.imageloading;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * The listener the views hand to ImageLoader.displayImage. The loader itself puts the image into
 * the view; the completion callback has nothing more to do.
 */
public class ImageLoadingListener extends SimpleImageLoadingListener {
	/**
	 * The empty override keeps SimpleImageLoadingListener's no-op behaviour. Failures and
	 * cancellations are ignored as well.
	 */
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	}
}
