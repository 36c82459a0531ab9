// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.common.util;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.digest.DigestUtils;

public class EncryptUtil {

	/** UTF-8 字节的 MD5，32 位小写十六进制 */
	public static String md5(String s) {
		return DigestUtils.md5Hex(s.getBytes(StandardCharsets.UTF_8));
	}
}
