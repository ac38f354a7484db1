/*
 * Stream helpers: reading and writing a whole file as UTF-8 text, a buffered copy that runs to the
 * end of the stream, and a close that swallows IOException.
 */
package org.egret.android.zip;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {

	/**
	 * Returns null when the file is missing or unreadable.
	 */
	public static String readString(File file) {
		if (file == null || !file.isFile()) {
			return null;
		}
		InputStream input = null;
		try {
			input = new FileInputStream(file);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			copy(input, bytes);
			return bytes.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			closeQuietly(input);
		}
	}

	/**
	 * True when the whole text was written.
	 */
	public static boolean writeString(File file, String text) {
		OutputStream output = null;
		try {
			// FileOutputStream truncates an existing file; if the write fails, false is returned
			// and the file may hold part of the text.
			output = new FileOutputStream(file);
			output.write(text.getBytes("UTF-8"));
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			closeQuietly(output);
		}
	}

	/**
	 * Copies in 8 KiB chunks until read returns -1; it closes neither stream, so the caller owns
	 * both.
	 */
	public static void copy(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[8192];
		int read;
		while ((read = input.read(buffer)) != -1) {
			output.write(buffer, 0, read);
		}
	}

	/**
	 * Accepts null, so finally blocks can pass streams that were never opened.
	 */
	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}
}
