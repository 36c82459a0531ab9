// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.common.base;

@SuppressWarnings("serial")
public class JdbcBean implements java.io.Serializable {
	private String clazz;
	private String dbUrl;
	private String user;
	private String password;
	private String schema;

	public JdbcBean() {
	}

	public String getClazz() {
		return clazz;
	}

	public void setClazz(String clazz) {
		this.clazz = clazz;
	}

	public String getDbUrl() {
		return dbUrl;
	}

	public void setDbUrl(String dbUrl) {
		this.dbUrl = dbUrl;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSchema() {
		return schema;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}
}
