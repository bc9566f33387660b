/*
 * Reads and writes whole files as bytes or UTF-8 text, builds paths under the app files directory
 * and under ConstData.BASE_PATH, saves or streams bitmaps, and reads asset files into strings. The
 * methods are independent static helpers with no shared state. The BASE_PATH helpers join their
 * argument to the base by plain string concatenation, so no separator is added. saveBitmap instead
 * uses the File(parent, child) constructor, which does add one.
 */
package com.melvitia.iBeauty.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.melvitia.iBeauty.MelvitiaApp;
import com.google.api.client.util.IOUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * 文件操作
 */
public class FileUtils {

	@SuppressWarnings("resource")
	public static void writeFile(String content, File target) throws IOException {
		// The text is encoded as UTF-8 and then written through the byte overload, so that
		// overload's overwrite behaviour applies.
		byte[] bytes = content.getBytes(Charset.forName("UTF-8"));
		writeFile(bytes, target);
	}

	public static void writeFile(byte[] content, File target) throws IOException {
		// This overwrites target, never appends. The stream is closed even if write throws.
		BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(target, false));
		try {
			out.write(content);
		} finally {
			out.close();
		}
	}

	/** Closes a reader or file that an exception may have left open. */
	public static void closeQuietly(Closeable closeable) {
		// A null argument is ignored, and a failing close is printed rather than thrown.
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static String readFileAsString(File source) throws IOException {
		// The whole file is buffered in memory before it is decoded as UTF-8.
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(source));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		IOUtils.copy(in, out);
		byte[] bytes = out.toByteArray();
		in.close();
		out.close();
		return new String(bytes, Charset.forName("UTF-8"));
	}

	public static byte[] readFile(File source) throws IOException {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(source));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		IOUtils.copy(in, out);
		byte[] bytes = out.toByteArray();
		in.close();
		out.close();
		return bytes;
	}

	public static String createFilePath(String filename) {
		StringBuffer sb = new StringBuffer();
		// A separator goes between the files directory and the filename.
		sb.append(MelvitiaApp.getInstance().getFilesDirectory()).append(File.separator).append(filename);
		return sb.toString();
	}

	public static String saveBitmap(Bitmap bmp, String filename) {
		File file = null;
		try {
			// The ".JPEG" suffix is always added. Any existing file is replaced. When the write
			// fails, null is returned.
			file = new File(ConstData.BASE_PATH, filename + ".JPEG");
			if (file.exists()) {
				file.delete();
			}
			FileOutputStream out = new FileOutputStream(file);
			// Quality 100 is the highest JPEG setting. A false return from compress is handled
			// like an I/O failure, so the method returns null.
			boolean written = bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			if (!written) {
				file = null;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			file = null;
		} catch (IOException e) {
			e.printStackTrace();
			file = null;
		}
		return null == file ? null : file.getAbsolutePath();
	}

	// 判断SD卡是否已挂载
	public static boolean ExistSDCard() {
		// Only the fully mounted state counts, so storage mounted read-only gives false.
		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	// SD卡已挂载时建立该路径对应的文件夹
	// path 为相对于 BASE_PATH 的路径
	public static File createSDDir(String path) throws IOException {
		// The directory is returned whether or not mkdirs ran or succeeded, so callers must check
		// whether it exists.
		File dir = new File(ConstData.BASE_PATH + path);
		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			dir.mkdirs();
		}
		return dir;
	}

	// 判断SD卡上的文件是否存在
	// path 为相对于 BASE_PATH 的路径
	public static boolean isFileExist(String path) {
		// The result comes from exists(), so a directory at that path also counts as present.
		File file = new File(ConstData.BASE_PATH + path);
		file.isFile();
		return file.exists();
	}

	// 删除SD卡上的文件
	// path 为相对于 BASE_PATH 的路径
	public static void delFile(String path) {
		// Only a regular file is removed; a directory at the path is left in place.
		File file = new File(ConstData.BASE_PATH + path);
		if (file.isFile()) {
			file.delete();
		}
		file.exists();
	}

	// 删除SD卡上的文件夹
	public static void deleteDir() {
		// Deletes the BASE_PATH directory itself along with everything under it.
		File dir = new File(ConstData.BASE_PATH);
		if (dir == null || !dir.exists() || !dir.isDirectory())
			return;
		deleteDirectory(dir);
	}

	// 递归删除文件夹及其内容
	private static void deleteDirectory(File dir) {
		// Children are deleted before the directory itself, because File.delete removes a
		// directory only when it is empty.
		for (File file : dir.listFiles()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				deleteDirectory(file);
			}
		}
		// 删除目录本身
		dir.delete();
	}

	/**
	 * 检查文件是否存在
	 */
	public static boolean fileIsExists(String strFile) {
		// Any exception counts as absent. For example, a null strFile makes the File constructor
		// throw NullPointerException, so the result is false.
		try {
			File f = new File(strFile);
			if (!f.exists()) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public static File getFile(String aPath) {
		// Logs the path and wraps it without checking that anything exists there.
		LogUtils.printLog("getFile:aPath" + aPath);
		return new File(aPath);
	}

	/**
	 * @Title: getBitmapStream
	 * @Description: 获取图片流
	 */
	public static InputStream getBitmapStream(Bitmap bitmap, int quality) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, and Android ignores the quality argument for that format.
		bitmap.compress(Bitmap.CompressFormat.PNG, quality, output);
		return new ByteArrayInputStream(output.toByteArray());
	}

	public static String readAssets(Context context, String fileName) {
		String result = null;
		InputStream inputStream = null;
		try {
			// The asset is read in 1024-byte chunks and decoded with the platform default charset.
			// The result stays null if the asset cannot be opened or read.
			inputStream = context.getAssets().open(fileName);
			if (inputStream != null) {
				byte[] index = new byte[1024];
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				while (true) {
					int read = inputStream.read(index);
					if (-1 == read) {
						break;
					}
					baos.write(index, 0, read);
				}
				inputStream.close();
				baos.close();

				byte[] buffer = baos.toByteArray();
				result = new String(buffer);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
