/*
 * Pairs an uploaded file's stream with its file name; the bean only holds the stream and never
 * opens or closes it.
 */
package com.hh.wframe.demo;

import java.io.InputStream;

/**
 * 上传的一个文件
 */
public class FileBean {
	private InputStream is;
	private String fileName;

	public InputStream getIs() {
		return is;
	}

	public void setIs(InputStream is) {
		this.is = is;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
