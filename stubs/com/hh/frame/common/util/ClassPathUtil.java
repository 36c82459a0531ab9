// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.common.util;

import java.io.File;
import java.net.URISyntaxException;

public class ClassPathUtil {

	/**
	 * 类所在 WEB-INF/classes（或 WEB-INF/lib 下的 jar）之上的 web 根目录，绝对路径，末尾无斜杠
	 */
	public static String getWebContentDir(Class<?> clazz) throws URISyntaxException {
		File loc = new File(clazz.getProtectionDomain().getCodeSource().getLocation().toURI()).getAbsoluteFile();
		for (File f = loc; f != null; f = f.getParentFile()) {
			if ("WEB-INF".equals(f.getName()) && f.getParentFile() != null) {
				return f.getParentFile().getAbsolutePath();
			}
		}
		File parent = loc.getParentFile();
		return (parent != null && parent.getParentFile() != null ? parent.getParentFile() : loc).getAbsolutePath();
	}
}
