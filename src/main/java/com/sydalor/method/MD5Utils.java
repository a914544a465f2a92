package com.sydalor.method;

import java.security.MessageDigest;

/**
 * MD5 加密
 */
public class MD5Utils {

	/**
	 * @return source 加上 salt 的 MD5 值（32 位小写十六进制）
	 */
	public static String encrypt(String source, String salt) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((source + salt).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// & 0xff stops sign extension, so each byte gives exactly two hex digits. For
				// example, byte -1 gives "ff", not "ffffffff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
