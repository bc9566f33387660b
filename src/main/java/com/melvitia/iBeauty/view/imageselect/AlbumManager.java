package com.melvitia.iBeauty.view.imageselect;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's images from MediaStore and groups them by album; the scan is kept until a
 * refresh is asked for.
 */
public class AlbumManager {

	private static AlbumManager instance;

	private ContentResolver resolver;
	private Map<String, AlbumFolder> folders = new LinkedHashMap<String, AlbumFolder>();
	/** image path -> thumbnail path */
	private Map<String, String> thumbnails = new HashMap<String, String>();
	private boolean scanned = false;

	private AlbumManager() {
	}

	public static synchronized AlbumManager getInstance() {
		if (instance == null)
			instance = new AlbumManager();
		return instance;
	}

	public void init(Context context) {
		if (resolver == null)
			resolver = context.getContentResolver();
	}

	/**
	 * Albums in the order their newest image was taken; refresh scans the image store again.
	 */
	public List<AlbumFolder> getAlbumFolders(boolean refresh) {
		if (refresh || !scanned)
			scan();
		return new ArrayList<AlbumFolder>(folders.values());
	}

	/**
	 * Turns a stored image reference into a file path: file and content URIs are resolved, and a
	 * missing original falls back to its thumbnail.
	 */
	public String resolvePath(String path) {
		if (path == null)
			return null;
		if (path.startsWith("file://"))
			return Uri.parse(path).getPath();
		if (path.startsWith("content://") && resolver != null) {
			Cursor cursor = resolver.query(Uri.parse(path),
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst())
						return cursor.getString(0);
				} finally {
					cursor.close();
				}
			}
			return path;
		}
		if (!new File(path).exists() && thumbnails.containsKey(path))
			return thumbnails.get(path);
		return path;
	}

	private void scan() {
		folders.clear();
		thumbnails.clear();
		if (resolver == null)
			return;
		Map<String, String> thumbById = new HashMap<String, String>();
		Cursor cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA },
				null, null, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext())
					thumbById.put(cursor.getString(0), cursor.getString(1));
			} finally {
				cursor.close();
			}
		}
		cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA },
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor == null) {
			scanned = true;
			return;
		}
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(3);
				if (path == null)
					continue;
				String bucketId = cursor.getString(1);
				AlbumFolder folder = folders.get(bucketId);
				if (folder == null) {
					folder = new AlbumFolder();
					folder.id = bucketId;
					folder.name = cursor.getString(2);
					folders.put(bucketId, folder);
				}
				ImageItem item = new ImageItem();
				item.path = path;
				item.tag = path;
				item.thumbPath = thumbById.get(cursor.getString(0));
				if (item.thumbPath != null)
					thumbnails.put(path, item.thumbPath);
				folder.images.add(item);
			}
		} finally {
			cursor.close();
		}
		scanned = true;
	}
}
