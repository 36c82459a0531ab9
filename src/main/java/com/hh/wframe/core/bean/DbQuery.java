/*
 * Collects the paging, sort and search settings for one table listing, plus optional SQL text and
 * the columns that the search applies to.
 */
package com.hh.wframe.core.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格分页、排序、搜索条件
 */
public class DbQuery {

	/**
	 * limit is the page size and offset the number of rows skipped; both start at zero.
	 */
	private int limit;
	private int offset;
	private boolean asc;
	private String sortName;
	private String search;
	private String sql;
	/**
	 * Starts empty and only grows through addSearchCol; getSearchCols hands out this same list.
	 */
	private List<String> searchCols = new ArrayList<String>();

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public boolean isAsc() {
		return asc;
	}

	public void setAsc(boolean asc) {
		this.asc = asc;
	}

	public String getSortName() {
		return sortName;
	}

	public void setSortName(String sortName) {
		this.sortName = sortName;
	}

	public String getSearch() {
		return search;
	}

	public void setSearch(String search) {
		this.search = search;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public List<String> getSearchCols() {
		return searchCols;
	}

	public void addSearchCol(String col) {
		searchCols.add(col);
	}
}
