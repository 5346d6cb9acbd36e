package com.priterex.android.core.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a question's video bytes as a file so the player can open it.
 */
public class Mp4File {

	/**
	 * Writes content to dirPath/fileName (folder made if missing); the file, or null on failure.
	 */
	public static File getFile(byte[] content, String dirPath, String fileName) {
		FileOutputStream out = null;
		try {
			// createFile keeps an existing file, and the stream then truncates it, so an older
			// video with the same name is replaced.
			File file = FileHelper.createFile(dirPath, fileName);
			out = new FileOutputStream(file);
			out.write(content);
			// The finally block closes the stream before the caller receives the file, so the file
			// is complete when the player opens it.
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
