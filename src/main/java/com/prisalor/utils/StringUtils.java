/*
 * True only for a non-null string of at least one character; whitespace counts.
 */
package com.prisalor.utils;

public class StringUtils {

	public static boolean isNotEmpty(String value) {
		return value != null && value.length() > 0;
	}
}
