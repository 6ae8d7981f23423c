/*
 * Reads an InputStream to its end in 1024-byte chunks held in memory. It returns either the raw
 * bytes or a String decoded with the platform default charset.
 */
package com.almevia.bluetoothlibrary.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class StreamUtils {

	/**
	 * 将输入流InputStream转换为二进制数组
	 */
	public static byte[] readInputStreamToByte(InputStream inputStream) throws Exception {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		try {
			// read returns -1 only at end of stream; writing just len bytes keeps leftover data
			// from an earlier, longer read out of the result.
			while ((len = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
			}
		} finally {
			// The stream is closed whether or not reading ends with an exception.
			inputStream.close();
		}
		return outputStream.toByteArray();
	}

	/**
	 * 将输入流InputStream转换为String字符串
	 */
	public static String readInputStreamToString(InputStream inputStream) throws Exception {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		try {
			while ((len = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
			}
		} finally {
			inputStream.close();
		}
		return outputStream.toString();
	}
}
