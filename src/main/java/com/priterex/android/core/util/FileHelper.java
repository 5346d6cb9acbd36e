package com.priterex.android.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Files on the SD card: the app's folder .ZSCG, pictures, text copies.
 */
public class FileHelper {

	/**
	 * The app's folder on the SD card (/sdcard/.ZSCG), made if missing.
	 */
	public static File getBasePath() throws IOException {
		// The leading dot hides the folder from listings that skip dot entries.
		File base = new File(Environment.getExternalStorageDirectory(), ".ZSCG");
		// mkdirs() also returns false when the folder already exists, so the exists() check must
		// come first.
		if (!base.exists() && !base.mkdirs()) {
			throw new IOException("cannot create " + base.getAbsolutePath());
		}
		return base;
	}

	/**
	 * The file name in the folder dir; the folder is made if missing.
	 */
	public static File createFile(String dir, String name) throws IOException {
		File folder = new File(dir);
		// The exists() check comes first because mkdirs() returns false for an existing folder.
		if (!folder.exists() && !folder.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		File file = new File(folder, name);
		// An existing file is kept as it is. A FileOutputStream opened on it later truncates it.
		if (!file.exists()) {
			file.createNewFile();
		}
		return file;
	}

	/**
	 * Writes text to the file at path, replacing what it held.
	 */
	public static void write(Context context, String path, String text) {
		File file = new File(path);
		FileOutputStream out = null;
		try {
			// FileOutputStream truncates, so any previous text is gone even if the write then
			// fails.
			out = new FileOutputStream(createFile(file.getParent(), file.getName()));
			// getBytes() uses the platform charset, and ReadTxtFile decodes with the same one, so
			// the pair round-trips.
			out.write(text.getBytes());
		} catch (IOException e) {
			// The error is only printed. The caller gets no signal, and the file may be left
			// empty.
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/**
	 * Writes data to the file name in the folder dir under the SD card.
	 */
	public static void writeFile(byte[] data, String dir, String name) {
		File folder = new File(Environment.getExternalStorageDirectory(), dir);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(createFile(folder.getAbsolutePath(), name));
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/**
	 * The text of the file at path, or "" when it cannot be read.
	 */
	public static String ReadTxtFile(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			// read() returns -1 at end of file. With a non-empty buffer it never returns 0, so > 0
			// ends the loop only at the end.
			while ((n = in.read(buf)) > 0) {
				bytes.write(buf, 0, n);
			}
			return new String(bytes.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			close(in);
		}
	}

	/**
	 * Deletes the files in the folder dir (not the folder itself); makes the folder if missing.
	 */
	public static void deleteFilesInDirectory(String dir) {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
			return;
		}
		File[] files = folder.listFiles();
		// listFiles() returns null when dir is not a folder or cannot be read.
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Subfolders and their contents are left in place.
			if (file.isFile()) {
				file.delete();
			}
		}
	}

	/**
	 * The picture at path, or null when there is none.
	 */
	public static Bitmap getBitmapByPath(String path) {
		if (!new File(path).exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * The picture at path made to fit in width x height (aspect kept), or null when there is none.
	 */
	public static Bitmap loadImgThumbnail(String path, int width, int height) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// A file that is not a decodable image leaves outWidth and outHeight at -1.
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// The sample doubles while the halved size still covers the target. For a 4000x3000 file
		// and a 400x300 target: 2, 4, 8, then stop, so it decodes 500x375.
		while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return null;
		}
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		// Pictures are never enlarged, so the result can be smaller than width x height.
		if (scale >= 1) {
			return bitmap;
		}
		// Math.max keeps each side at least 1 px, because createScaledBitmap rejects a size of 0.
		int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
