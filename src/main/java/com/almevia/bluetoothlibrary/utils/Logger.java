/*
 * Logging entry points shaped like Android's Log methods; every method body is empty, so calls
 * produce no output.
 */
package com.almevia.bluetoothlibrary.utils;

public class Logger {

	public static void d(String tag, String msg) {
	}

	public static void e(String tag, String msg) {
	}

	public static void e(String msg) {
	}

	public static void i(String tag, String msg) {
	}

	public static void w(String tag, String msg) {
	}

	public static void v(String tag, String msg) {
	}
}
