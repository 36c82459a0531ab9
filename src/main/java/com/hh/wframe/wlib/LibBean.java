/*
 * Collects the front-end libraries a page needs and renders them as stylesheet links and script
 * tags. addLib uses LibUtil's dependency table to add a library's dependencies before the library
 * itself. The set keeps insertion order, so dependencies are emitted first.
 */
package com.hh.wframe.wlib;

import com.hh.wframe.view.PageUtil;

import java.util.LinkedHashSet;
import java.util.Set;

public class LibBean {
	/**
	 * LinkedHashSet keeps insertion order, and that order becomes the order of the tags.
	 */
	private Set<LibType> libs = new LinkedHashSet<>();
	private String context;

	public LibBean(String context) {
		this.context = context;
	}

	public void addLib(LibType type) {
		// Example: addLib(bootstrap) recurses into popper, which recurses into jquery, leaving the
		// set as jquery, popper, bootstrap.
		LibType[] depTypes = LibUtil.getDepType(type);
		if (depTypes != null) {
			for (LibType t : depTypes) {
				if (!libs.contains(t))
					addLib(t);
			}
		}
		if (!libs.contains(type))
			libs.add(type);
	}

	/**
	 * Adds only the given library, without looking up its dependencies.
	 */
	public void addSingleLib(LibType type) {
		if (!libs.contains(type))
			libs.add(type);
	}

	public String getAll() {
		StringBuilder sb = new StringBuilder();
		// Stylesheets come before scripts in the combined output.
		sb.append(getCss());
		sb.append(getJs());
		return sb.toString();
	}

	public String getJs() {
		StringBuilder sb = new StringBuilder();
		for (LibType type : libs) {

			String[] paths = LibUtil.getJsPath(type);
			if (paths != null) {
				for (String path : paths) {
					sb.append(PageUtil.toJsPath(context + LibUtil.BASE_PATH + path));
				}
			}
		}
		return sb.toString();
	}

	public String getCss() {
		StringBuilder sb = new StringBuilder();
		for (LibType type : libs) {
			String[] paths = LibUtil.getCssPath(type);
			if (paths != null) {
				for (String path : paths) {
					sb.append(PageUtil.toCssLink(context + LibUtil.BASE_PATH + path));
				}
			}
		}
		return sb.toString();
	}

}
