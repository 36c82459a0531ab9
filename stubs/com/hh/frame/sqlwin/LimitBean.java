// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.sqlwin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 窗口的限制：脱敏规则（模式/表/列 -> {BuzType, 参数}，不区分大小写）、只许查询（默认）、条件中禁用敏感字段、禁止导出
 */
public class LimitBean {
	private final List<String> rightsSchemas;
	private final List<String> forbiddenViews = new ArrayList<String>();
	private Map<String, Map<String, Map<String, Object[]>>> maskSet = new HashMap<String, Map<String, Map<String, Object[]>>>();
	private String defaultSchema;
	private boolean selectOnly = true;
	private boolean forbidCondition;
	private boolean forbidExp;

	public LimitBean(String[] rightsSchemas) {
		this.rightsSchemas = new ArrayList<String>(Arrays.asList(rightsSchemas));
	}

	public List<String> getRigthsSchemas() {
		return rightsSchemas;
	}

	public String getDefaultSchema() {
		return defaultSchema;
	}

	public void setDefaultSchema(String schema) {
		this.defaultSchema = schema;
	}

	public boolean isForbidExp() {
		return forbidExp;
	}

	public void setForbidExp(boolean forbidExp) {
		this.forbidExp = forbidExp;
	}

	public boolean isForbidCondition() {
		return forbidCondition;
	}

	public void setForbidCondition(boolean forbidCondition) {
		this.forbidCondition = forbidCondition;
	}

	public boolean isSelectOnly() {
		return selectOnly;
	}

	public void setSelectOnly(boolean selectOnly) {
		this.selectOnly = selectOnly;
	}

	public void setSchemaTableColMaskSet(Map<String, Map<String, Map<String, Object[]>>> maskSet) {
		this.maskSet = maskSet;
	}

	public void addForbiddenView(String name) {
		forbiddenViews.add(name);
	}

	public List<String> getForbiddenViews() {
		return forbiddenViews;
	}

	/** 模式.表.列 的脱敏规则，没有则为 null */
	public Object[] getMask(String schema, String table, String column) {
		for (Map.Entry<String, Map<String, Map<String, Object[]>>> s : maskSet.entrySet()) {
			for (Map.Entry<String, Map<String, Object[]>> t : s.getValue().entrySet()) {
				for (Map.Entry<String, Object[]> c : t.getValue().entrySet()) {
					if (s.getKey().equalsIgnoreCase(schema) && t.getKey().equalsIgnoreCase(table) && c.getKey().equalsIgnoreCase(column)) {
						return c.getValue();
					}
				}
			}
		}
		return null;
	}

	/** 有脱敏规则的列名 */
	public Set<String> getMaskColumns() {
		Set<String> cols = new LinkedHashSet<String>();
		for (Map<String, Map<String, Object[]>> tabs : maskSet.values()) {
			for (Map<String, Object[]> c : tabs.values()) {
				cols.addAll(c.keySet());
			}
		}
		return cols;
	}
}
