/*
 * Reads multipart request parts that carry a content-type header, treating those parts as files.
 * It either returns their streams or copies one of them to a temporary file. Size limits are
 * checked against each part's reported size before its data is used, and a maxBytes of zero or
 * less turns the check off. Streams returned to callers are theirs to close, while
 * writeStream2File closes the one it is given. Temporary files go into ConfigUtil.HH_TMP_DIR with
 * names taken from a counter.
 */
package com.hh.wframe.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.Part;

import org.apache.commons.lang3.StringUtils;

public class FileUploadUtil {

	/**
	 * @param request
	 * @param maxBytes 最大文件尺寸限制 如1024*1024 即1M
	 * @return
	 * @throws IllegalStateException
	 * @throws IOException
	 * @throws ServletException
	 */
	public static InputStream getUploadStream(HttpServletRequest request, int maxBytes)
			throws IllegalStateException, IOException, ServletException {
		InputStream is = null;
		// Must be set before getParts so that text fields are decoded as UTF-8.
		request.setCharacterEncoding("utf-8");

		Iterator<Part> it = request.getParts().iterator();
		while (it.hasNext()) {
			Part part = it.next();
			if (part.getHeader("content-type") == null)
				continue;
			// Only the last file part's stream is returned, and each earlier one is closed when a
			// later one is found. The result is null when no part has a content-type header.
			if (is != null) is.close();
			is = part.getInputStream();
			long size = part.getSize();
			// e.g. with maxBytes 1048576, a part of 1048577 bytes has its stream closed and the
			// upload is rejected.
			if (maxBytes > 0 && size > maxBytes) {
				is.close();
				throw new IOException("上传文件大小超出限制");
			}
		}
		return is;
	}

	public static String getFileName(HttpServletRequest request) throws IllegalStateException, IOException, ServletException {
		request.setCharacterEncoding("UTF-8");
		Iterator<Part> it = request.getParts().iterator();
		while (it.hasNext()) {
			Part part = it.next();
			if (part.getHeader("content-type") != null) {
				// For a header like form-data; name="f"; filename="a.txt" this yields a.txt. Only
				// the first file part is considered.
				String fileName=StringUtils.substringBetween(part.getHeader("content-disposition"), "filename=\"", "\"");
				fileName = new String(fileName.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
				return fileName;
			}
		}
		return null;
	}

	public static List<UploadFileStream> getUploadFileStreams(HttpServletRequest request, int maxBytes) throws IllegalStateException, IOException, ServletException {
		List<UploadFileStream> list = new ArrayList<UploadFileStream>();
		request.setCharacterEncoding("utf-8");

		for (Part part : request.getParts()) {
			if (part.getHeader("content-type") == null)
				continue;
			UploadFileStream uploadFileStream = new UploadFileStream();
			uploadFileStream.setParamName(part.getName());
			String fileName=StringUtils.substringBetween(part.getHeader("content-disposition"), "filename=\"", "\"");
			fileName = new String(fileName.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
			uploadFileStream.setFileName(fileName);
			InputStream is = part.getInputStream();
			long size = part.getSize();
			if (maxBytes > 0 && size > maxBytes) {
				is.close();
				// The streams already collected are closed too, so an oversized part leaves
				// nothing open and no list is returned.
				for (UploadFileStream u : list) u.getInputStream().close();
				throw new IOException("上传文件大小超出限制");
			}
			uploadFileStream.setInputStream(is);
			list.add(uploadFileStream);
		}
		return list;
	}

	public static class UploadFileStream {
		private String paramName; //表单中字段名
		private String fileName; //上传文件名
		private InputStream inputStream; //数据输入流
		public String getParamName() {
			return paramName;
		}
		public void setParamName(String paramName) {
			this.paramName = paramName;
		}
		public String getFileName() {
			return fileName;
		}
		public void setFileName(String fileName) {
			this.fileName = fileName;
		}
		public InputStream getInputStream() {
			return inputStream;
		}
		public void setInputStream(InputStream inputStream) {
			this.inputStream = inputStream;
		}
	}
	
	public static File uploadOne2File(HttpServletRequest request, int maxBytes) throws IOException, IllegalStateException, ServletException{
		InputStream is = getUploadStream(request, maxBytes);
		if (is == null) throw new IOException("没有上传文件");
		return writeStream2File(is);
	}
	public static File writeStream2File(InputStream is) throws IOException{
		byte[] buf=new byte[32768];
		File file=getTmpFile();
		FileOutputStream fos=null;
		try {
			fos=new FileOutputStream(file);
			int len=0;
			// Copies in 32 KB chunks until read returns -1 or 0. The input stream is closed even
			// if writing fails.
			while((len=is.read(buf))>0){
				fos.write(buf, 0, len);
			}
		} finally {
			is.close();
			if (fos != null) fos.close();
		}
		return file;
	}
	private static int name=0;
	/**
	 * Synchronized so that concurrent uploads get distinct names 1.tmp, 2.tmp, and so on.
	 */
	private synchronized static File getTmpFile() {
		name++;
		return new File(ConfigUtil.HH_TMP_DIR,name+".tmp");
	}
}
