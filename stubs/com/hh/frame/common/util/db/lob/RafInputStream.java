// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.common.util.db.lob;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * 文件中从 pos 起 len 个字节的输入流
 */
public class RafInputStream extends InputStream {
	private final RandomAccessFile raf;
	private long remain;
	private int headLen;

	public RafInputStream(String filePath, long pos, long len) throws IOException {
		raf = new RandomAccessFile(filePath, "r");
		raf.seek(pos);
		remain = Math.max(len, 0);
	}

	@Override
	public int read() throws IOException {
		if (remain <= 0) {
			return -1;
		}
		int b = raf.read();
		if (b >= 0) {
			remain--;
		}
		return b;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (len == 0) {
			return 0;
		}
		if (remain <= 0) {
			return -1;
		}
		int want = (int) Math.min(len, remain);
		int total = 0;
		while (total < want) {
			int n = raf.read(b, off + total, want - total);
			if (n < 0) {
				break;
			}
			total += n;
		}
		remain -= total;
		return total == 0 ? -1 : total;
	}

	@Override
	public void close() throws IOException {
		raf.close();
	}

	/** 附件头长度（正文之前的字节数） */
	public int getHeadLen() {
		return headLen;
	}

	public void setHeadLen(int headLen) {
		this.headLen = headLen;
	}
}
