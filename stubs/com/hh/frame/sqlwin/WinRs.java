// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.sqlwin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.hh.frame.dbquery.AbsQuery;
import com.hh.frame.parser.PosBean;

/**
 * 窗口一次运行的结果：按语句位置记的信息、错误、耗时和查询结果
 */
public class WinRs {
	private final String id;
	final Map<PosBean, String> exeRs = new LinkedHashMap<PosBean, String>();
	final Map<PosBean, String> errRs = new LinkedHashMap<PosBean, String>();
	final Map<PosBean, Long> runMills = new LinkedHashMap<PosBean, Long>();
	final List<PosBean> selPos = new ArrayList<PosBean>();
	final List<PosBean> allSqlPos = new ArrayList<PosBean>();
	final Map<PosBean, AbsQuery> queries = new HashMap<PosBean, AbsQuery>();
	final Map<PosBean, List<Enum<?>>> selTypes = new HashMap<PosBean, List<Enum<?>>>();

	WinRs(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public Map<PosBean, String> getExeRs() {
		return exeRs;
	}

	public Map<PosBean, String> getErrRs() {
		return errRs;
	}

	public Map<PosBean, Long> getRunMills() {
		return runMills;
	}

	/** 有结果集的语句，按执行顺序 */
	public List<PosBean> getSelPos() {
		return selPos;
	}

	/** 本次的全部语句，按文本顺序 */
	public List<PosBean> getAllSqlPos() {
		return allSqlPos;
	}

	public AbsQuery getQuery(PosBean pos) {
		return queries.get(pos);
	}

	public List<String> getColNames(PosBean pos) {
		return queries.get(pos).getColNames();
	}

	/** 表格用的字段名 c1..cn（列名可能重复） */
	public List<String> getFieldNames(PosBean pos) {
		List<String> list = new ArrayList<String>();
		for (int i = 1; i <= getColNames(pos).size(); i++) {
			list.add("c" + i);
		}
		return list;
	}

	public List<Enum<?>> getSelTypes(PosBean pos) {
		return selTypes.get(pos);
	}

	public List<List<String>> first(PosBean pos) throws Exception {
		return queries.containsKey(pos) ? queries.get(pos).first() : null;
	}

	public List<List<String>> next(PosBean pos) throws Exception {
		return queries.get(pos).next();
	}

	public List<List<String>> previous(PosBean pos) throws Exception {
		return queries.get(pos).previous();
	}

	public boolean hasNext(PosBean pos) throws Exception {
		return queries.get(pos).hasNext();
	}

	public boolean hasPrevious(PosBean pos) {
		return queries.get(pos).hasPrevious();
	}

	public int getCurrentPage(PosBean pos) {
		return queries.get(pos).getCurrentPage();
	}

	public int getNumPerPage(PosBean pos) {
		return queries.get(pos).getNumPerPage();
	}

	public void expDataByNum(PosBean pos, String dirPath, int maxRows) throws Exception {
		queries.get(pos).expDataByNum(dirPath, maxRows);
	}

	void close() {
		for (AbsQuery q : queries.values()) {
			q.close();
		}
	}
}
