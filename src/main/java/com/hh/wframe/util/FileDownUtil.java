package com.hh.wframe.util;

import java.net.URLConnection;

public class FileDownUtil {

	/**
	 * 按文件扩展名取MIME类型
	 */
	public static String contentType(String fileName) {
		String type = fileName == null ? null : URLConnection.guessContentTypeFromName(fileName.toLowerCase());
		return type == null ? "application/octet-stream" : type;
	}
}
