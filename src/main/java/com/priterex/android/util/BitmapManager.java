package com.priterex.android.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.VehicleManager;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads pictures from the net into ImageViews in the background, showing a placeholder meanwhile.
 * Pictures are kept in one cache shared by all managers.
 */
public class BitmapManager {

	private static final ItemCache<String, Bitmap> cache = new ItemCache<String, Bitmap>(
			new ItemCache.ValueBuilder<String, Bitmap>() {
				@Override
				public Bitmap build(String url) {
					try {
						return VehicleManager.getNetBitmap(url);
					} catch (AppException e) {
						e.printStackTrace();
						return null;
					}
				}
			});

	/** The address each view was last asked to show, so a late picture does not land on a reused view. */
	private static final Map<ImageView, String> requested = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	private Bitmap defaultBmp;

	public BitmapManager(Bitmap defaultBmp) {
		this.defaultBmp = defaultBmp;
	}

	public void loadBitmap(final String url, final ImageView imageView) {
		// Recorded first, so an older task still loading for this view finds a different address
		// and leaves it alone.
		requested.put(imageView, url);
		imageView.setImageBitmap(defaultBmp);
		// An empty address keeps the placeholder and starts no task.
		if (StringUtils.isEmpty(url)) {
			return;
		}
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				// Lookups on the shared cache run one at a time across all managers.
				synchronized (cache) {
					return cache.get(url);
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// A failed download arrives as null and leaves the placeholder in place.
				if (bitmap != null && url.equals(requested.get(imageView))) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}.execute();
	}
}
