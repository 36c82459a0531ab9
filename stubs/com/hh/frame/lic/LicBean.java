// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.lic;

/**
 * 许可内容
 */
public class LicBean {
	private int days2Expired;
	private String expDateStr;
	private String product;
	private String productVersion;
	private String company;

	public int getDays2Expired() {
		return days2Expired;
	}

	public String getExpDateStr() {
		return expDateStr;
	}

	public String getProduct() {
		return product;
	}

	public String getProductVersion() {
		return productVersion;
	}

	public String getCompany() {
		return company;
	}
}
