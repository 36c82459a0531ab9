// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.common.util;

import java.security.SecureRandom;

public class RandomUtil {
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * 随机数字串
	 * 
	 * @param flag true: 首位不为0
	 */
	public static String getNumStr(int length, boolean flag) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(flag && i == 0 ? 1 + RANDOM.nextInt(9) : RANDOM.nextInt(10));
		}
		return sb.toString();
	}
}
