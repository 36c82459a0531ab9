/*
 * Locates the license file and checks it with VerifyLicTool, keyed by the product's public key
 * from ConfigUtil. Each call builds a fresh VerifyLicTool, so the file is read again every time.
 */
package com.hh.wframe.util;

import com.hh.frame.lic.LicBean;
import com.hh.frame.lic.VerifyLicTool;

import java.io.File;
import java.net.URISyntaxException;

public class LicUtil {
	public static File getLicFile() throws URISyntaxException{
		File file = new File(ConfigUtil.getWebDir() + "/" + ConfigUtil.LIC_FILE);
		return file;
	}
	public static boolean expired(File licFile) throws Exception {
		VerifyLicTool vt = getVt(licFile);
		return vt.expired();
	}
	public static int days2Expired(File licFile) throws Exception {
		VerifyLicTool vt = getVt(licFile);
		return vt.days2Expired();
	}
	
	public static LicBean getLic(File licFile) throws Exception {
		VerifyLicTool vt = getVt(licFile);
		return vt.getLicBean();
	}
	
	/**
	 * 许可是否有效
	 * 
	 * @param licFile
	 * @return false表示无效，true表示有效
	 */
	public static boolean isValid(File licFile) throws Exception {
		boolean f=true;
		try {
			String pubKey=ConfigUtil.getProduct().getPublicKey();
			// Any exception counts as invalid, including a failure to load the product. The other
			// methods let such exceptions propagate instead.
			new VerifyLicTool(licFile,pubKey);
		} catch (Exception e) {
			f=false; //无效
		}
		return f;
	}
	private static VerifyLicTool getVt(File licFile) throws Exception {
		String pubKey=ConfigUtil.getProduct().getPublicKey();
		VerifyLicTool vt=new VerifyLicTool(licFile,pubKey);
		return vt;
	}
}
