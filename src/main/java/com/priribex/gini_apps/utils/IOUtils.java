/*
 * Copies an input stream to an output stream in 4096-byte chunks, flushes the output, and closes
 * both streams in a finally block so they are closed even when a read or write throws.
 */
package com.priribex.gini_apps.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {

	/**
	 * Copies everything the input holds to the output, then closes both.
	 */
	public static void copyInputStreamToOutputStream(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			out.flush();
		} finally {
			in.close();
			out.close();
		}
	}
}
