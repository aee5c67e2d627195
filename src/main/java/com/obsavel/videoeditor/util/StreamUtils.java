/*
 * Reads an input stream to its end in 1024-byte chunks and closes it. Decoding all the bytes as
 * UTF-8 only at the end keeps multi-byte characters whole even when they span two chunks.
 */
package com.obsavel.videoeditor.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class StreamUtils {
	public static String readStreamToString(InputStream in) throws Exception {
		ByteArrayOutputStream bytOs = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int len = 0;
		try {
			while ((len = in.read(b)) != -1) {
				bytOs.write(b, 0, len);
			}
		} finally {
			in.close();
		}
		bytOs.close();
		return new String(bytOs.toByteArray(), "UTF-8");
	}
}
