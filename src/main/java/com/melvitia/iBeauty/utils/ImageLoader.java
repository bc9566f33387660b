package com.melvitia.iBeauty.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.jakewharton.disklrucache.DiskLruCache;
import com.melvitia.iBeauty.MelvitiaApp;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Loads remote images into image views through the app's Volley image loader and its memory cache.
 */
public class ImageLoader {

	/**
	 * Shows the image at url; defaultResId (0 for none) is shown while it loads and when it fails.
	 */
	public static void loadImage(String url, ImageView imageView, int defaultResId) {
		MelvitiaApp.getInstance().getImageLoader().get(url,
				com.android.volley.toolbox.ImageLoader.getImageListener(imageView, defaultResId, defaultResId));
	}

	/**
	 * Like loadImage, but for recycled rows: the view is tagged with url, and a reply is shown only
	 * while the view still carries that tag.
	 */
	public static void loadImageByTag(final String url, final ImageView imageView, final int defaultResId) {
		// The tag is set before get because a cached image can be answered at once, inside the
		// call.
		imageView.setTag(url);
		MelvitiaApp.getInstance().getImageLoader().get(url, new com.android.volley.toolbox.ImageLoader.ImageListener() {
			@Override
			public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer response, boolean isImmediate) {
				// A recycled view now tagged with another url ignores this reply.
				if (!url.equals(imageView.getTag())) {
					return;
				}
				// A null bitmap comes with the immediate callback while the request is still
				// loading; the default image shows until the real reply.
				if (response.getBitmap() != null) {
					imageView.setImageBitmap(response.getBitmap());
				} else if (defaultResId != 0) {
					imageView.setImageResource(defaultResId);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (defaultResId != 0 && url.equals(imageView.getTag())) {
					imageView.setImageResource(defaultResId);
				}
			}
		});
	}

	/**
	 * Shows the image at url and stores it in the app's disk cache under CommonUtil.hashKeyForDisk(url).
	 */
	public static void downloadImage(final String url, final ImageView imageView) {
		MelvitiaApp.getInstance().getImageLoader().get(url, new com.android.volley.toolbox.ImageLoader.ImageListener() {
			@Override
			public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer response, boolean isImmediate) {
				// Null on the immediate callback of a request still loading; the later callback
				// carries the bitmap.
				Bitmap bitmap = response.getBitmap();
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
					saveToDiskCache(url, bitmap);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// Nothing is stored; the view keeps what it shows.
			}
		});
	}

	private static void saveToDiskCache(String url, Bitmap bitmap) {
		DiskLruCache diskCache = MelvitiaApp.getInstance().getDiskCache();
		// Without a disk cache the image is only shown.
		if (diskCache == null) {
			return;
		}
		try {
			// edit returns null while another edit of the same key is open; the image is then not
			// stored.
			DiskLruCache.Editor editor = diskCache.edit(CommonUtil.hashKeyForDisk(url));
			if (editor != null) {
				OutputStream out = editor.newOutputStream(0);
				// Always stored as JPEG at quality 100 whatever the source format, so any
				// transparency is lost.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
				// commit publishes the entry, and flush writes the journal so the entry survives a
				// restart.
				editor.commit();
				diskCache.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
