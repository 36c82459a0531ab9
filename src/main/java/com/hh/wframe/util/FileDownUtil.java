/*
 * Helpers for sending files to the browser: they pick a MIME type from the file extension, stream
 * a file as an attachment, and print byte counts in readable units. downloadFile calls contentType
 * to set its Content-Type header.
 */
package com.hh.wframe.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.binary.Base64;

public class FileDownUtil {

	/**
	 * 按文件扩展名取MIME类型
	 */
	public static String contentType(String fileName) {
		// Lower-casing makes "A.PNG" map to image/png just as "a.png" does; a null name or an
		// unknown extension falls back to application/octet-stream.
		String type = fileName == null ? null : URLConnection.guessContentTypeFromName(fileName.toLowerCase());
		return type == null ? "application/octet-stream" : type;
	}

	/**
	 * 以附件方式下载文件, 传输中断时抛出"下载文件出现异常！"
	 */
	public static void downloadFile(String path, String fileName, HttpServletRequest request, HttpServletResponse response) throws Exception {
		File file = new File(path);
		String disposition = "attachment; filename=" + URLEncoder.encode(fileName, "UTF-8");
		String agent = request.getHeader("User-agent");
		// Firefox gets the name as a Base64 encoded-word of the form =?UTF-8?B?...?=; other agents
		// get the URL-encoded name.
		if (agent != null && agent.contains("Firefox")) {
			disposition = "attachment; filename==?UTF-8?B?" + new String(Base64.encodeBase64(fileName.getBytes(StandardCharsets.UTF_8))) + "?=";
		}
		response.setHeader("Content-disposition", disposition);
		response.setContentType(contentType(fileName));
		// File.length gives 0 for a missing file; the open below then throws, and the catch wraps
		// that error.
		response.addHeader("Content-Length", String.valueOf(file.length()));
		try (InputStream is = Files.newInputStream(file.toPath()); OutputStream out = response.getOutputStream()) {
			byte[] buf = new byte[32768];
			int len;
			while ((len = is.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} catch (IOException e) {
			throw new Exception("下载文件出现异常！", e);
		}
	}

	/**
	 * 可读的文件大小, 如 12.5 KB
	 */
	public static String formatFileSize(long size) {
		String[] units = { "B", "KB", "MB", "GB", "TB" };
		double value = size;
		int unit = 0;
		// Divides by 1024 until the value is below 1024 or the last unit is reached: 12800 gives
		// "12.5 KB", 512 stays "512 B", and sizes past the TB range stay in TB.
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return unit == 0 ? size + " B" : String.format("%.1f %s", value, units[unit]);
	}
}
