package com.melvitia.iBeauty.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads local image files (album and camera photos) into image views, decoded off the main thread
 * and scaled down to the screen size; also makes camera file names and compressed copies.
 */
public class PhotoLoader {

	private static final int COMPRESS_SIZE = 800;
	private static PhotoLoader instance;
	/**
	 * Only changed inside the synchronized newFileName, which keeps names unique within one
	 * process run, even within the same second.
	 */
	private static int fileCounter;

	private final LruCache<String, Bitmap> memoryCache;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Two background threads decode. Daemon threads do not keep the process alive.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(2, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "PhotoLoader");
			t.setDaemon(true);
			return t;
		}
	});

	private PhotoLoader() {
		// maxMemory is in bytes, and sizeOf counts bytes: a 256 MB heap gives a 32 MB cache.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
	}

	public static synchronized PhotoLoader getInstance() {
		if (instance == null) {
			instance = new PhotoLoader();
		}
		return instance;
	}

	public void loadImage(String path, ImageView imageView) {
		loadImage(path, imageView, false);
	}

	/**
	 * Shows the file at path; with cache true the decoded image is also kept in memory for the
	 * next call with the same path.
	 */
	public void loadImage(String path, ImageView imageView, boolean cache) {
		load(path, imageView, cache, false);
	}

	/**
	 * For recycled cells: the view is tagged with path, and the image is shown only while the view
	 * still carries that tag. Decoded images are kept in memory.
	 */
	public void loadImageByTag(String path, ImageView imageView) {
		imageView.setTag(path);
		load(path, imageView, true, true);
	}

	private void load(final String path, final ImageView imageView, final boolean cache, final boolean byTag) {
		// A hit is shown at once on the calling thread, with no tag check. Only entries loaded
		// with cache true can be found here.
		Bitmap cached = memoryCache.get(path);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// The screen size is read on the calling thread and becomes the decode target.
		final DisplayMetrics dm = imageView.getResources().getDisplayMetrics();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decodeSampled(path, dm.widthPixels, dm.heightPixels);
				// An unreadable file leaves the view as it is.
				if (bitmap == null) {
					return;
				}
				if (cache) {
					memoryCache.put(path, bitmap);
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Only the tagged path skips a view that has since been reused for another
						// path.
						if (!byTag || path.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// A size of zero or less means the file could not be decoded as an image.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		options.inSampleSize = sampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		// Keeps doubling while halving again still meets either target. 4000x3000 for 1080x1920
		// gives 2 (2000x1500), because 1000x750 falls below both.
		while (width / (inSampleSize * 2) >= reqWidth || height / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/**
	 * Writes a scaled-down JPEG copy of the image at path into ConstData.BASE_PATH and returns the
	 * copy's path. A file that is not an image throws ArithmeticException, which callers report as
	 * an unsuitable picture.
	 */
	public static String compressImage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new ArithmeticException("not an image: " + path);
		}
		// Aims both sides at 800 px. A 3264x2448 photo gets 4 and decodes as 816x612.
		options.inSampleSize = sampleSize(options.outWidth, options.outHeight, COMPRESS_SIZE, COMPRESS_SIZE);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			throw new ArithmeticException("not an image: " + path);
		}
		// Each call writes a new file; the source file is left untouched.
		File target = new File(newFileName("CMP_"));
		try {
			FileOutputStream out = new FileOutputStream(target);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return target.getPath();
	}

	/**
	 * A new path in ConstData.BASE_PATH for a camera photo; the folder is created if needed.
	 */
	public static String getFilename() {
		return newFileName("IMG_");
	}

	/**
	 * Synchronized with the counter, so two calls never produce the same name.
	 */
	private static synchronized String newFileName(String prefix) {
		File dir = new File(ConstData.BASE_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		// The name is the prefix, the local time to the second, then the counter.
		return new File(dir, prefix + time + "_" + (fileCounter++) + ".jpg").getPath();
	}
}
