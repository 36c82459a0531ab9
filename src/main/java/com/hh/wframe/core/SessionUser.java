/*
 * Holds the logged-in user kept in the HTTP session: the ids, the name, a default role and the set
 * of granted roles. It is Serializable so it can be stored with the session; TestLoginServlet
 * fills it from a usr row.
 */
package com.hh.wframe.core;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 
 * 该类名: SessionUser 
 * 功能描述: session中保存的登录用户 
 *
 */
public class SessionUser implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private int pid;
	private String defaultRole;
	/**
	 * Keeps roles in insertion order; adding a role that is already present is ignored.
	 */
	private Set<String> roleSet = new LinkedHashSet<String>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getDefaultRole() {
		return defaultRole;
	}

	public void setDefaultRole(String defaultRole) {
		this.defaultRole = defaultRole;
	}

	public void addRole(String role) {
		roleSet.add(role);
	}

	public Set<String> getRoleSet() {
		return roleSet;
	}
}
