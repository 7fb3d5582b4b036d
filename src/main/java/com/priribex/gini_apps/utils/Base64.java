/*
 * Decodes a Base64 string into bytes by packing six bits per alphabet character into an int and
 * writing a byte whenever eight or more bits are pending.
 */
package com.priribex.gini_apps.utils;

import java.io.ByteArrayOutputStream;

/**
 * Base64 decoder for platforms without android.util.Base64. Characters outside the alphabet,
 * such as line breaks, are skipped and decoding stops at the first '='.
 */
public class Base64 {

	private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	public static byte[] decode(String str, int flags) {
		ByteArrayOutputStream out = new ByteArrayOutputStream(str.length() * 3 / 4);
		int buffer = 0;
		int bits = 0;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c == '=')
				break;
			int value = ALPHABET.indexOf(c);
			if (value < 0)
				continue;
			buffer = (buffer << 6) | value;
			bits += 6;
			// Four characters give 24 bits and so three bytes; two characters give one byte and
			// leave 4 bits pending, which are dropped at the end.
			if (bits >= 8) {
				bits -= 8;
				out.write((buffer >> bits) & 0xff);
			}
		}
		return out.toByteArray();
	}
}
