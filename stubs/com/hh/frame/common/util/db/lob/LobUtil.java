// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.common.util.db.lob;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * 读结果页 .dat 文件中的大对象：从 pos 起 len 个字节（文本为 UTF-8）
 */
public class LobUtil {

	public static Reader getReaderFromFile(File datFile, long pos, int len) throws IOException {
		return new InputStreamReader(getStreamFromFile(datFile, pos, len), StandardCharsets.UTF_8);
	}

	public static InputStream getStreamFromFile(File datFile, long pos, int len) throws IOException {
		return new RafInputStream(datFile.getAbsolutePath(), pos, len);
	}
}
