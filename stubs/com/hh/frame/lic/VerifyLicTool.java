// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.lic;

import java.io.File;

/**
 * 许可校验：没有可用的签发方式，任何许可文件都校验不通过
 */
public class VerifyLicTool {
	private LicBean licBean;

	public VerifyLicTool(File licFile, String publicKey) throws Exception {
		throw new Exception("许可文件无效：" + (licFile == null ? "" : licFile.getName()));
	}

	public boolean expired() {
		return days2Expired() <= 0;
	}

	public int days2Expired() {
		return licBean.getDays2Expired();
	}

	public LicBean getLicBean() {
		return licBean;
	}
}
