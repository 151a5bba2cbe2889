/*
 * Small stream helpers: a buffered copy, a close that swallows IOException, and openers for a file
 * or for a range of a byte array.
 */
package com.cc.CCUtil.io;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers.
 */
public final class FileUtil {

	private FileUtil() {
	}

	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int read;
		// Copies in 8 KB pieces until read returns -1; neither stream is closed here, which is
		// left to the caller.
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				// Errors on close are dropped, which suits finally blocks where an earlier
				// exception matters more.
				closeable.close();
			} catch (IOException ignored) {
			}
		}
	}

	public static InputStream openFileStream(String path) throws IOException {
		return new FileInputStream(path);
	}

	public static InputStream openStream(String path) throws IOException {
		return new FileInputStream(path);
	}

	public static InputStream openByteStream(byte[] data, int offset, int length) {
		return new ByteArrayInputStream(data, offset, length);
	}
}
