/*
 * Assembles a table for the Bootstrap Table jQuery plugin: an optional toolbar of form inputs, the
 * <table> tag with data-toggle="table" plus the attributes kept in propMap, the header from a
 * TabHead and a body of rows. The setters only fill propMap, the inputs list and the rows list;
 * getHtml reads them all in one pass and appends the markup to the inherited buffer sb.
 */
package com.hh.wframe.view.tab;

import com.hh.wframe.view.PageUtil;
import com.hh.wframe.view.abs.AbsHtml;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * <pre>
 * 表格
 * </pre>
 * 
 */
@Deprecated
public class TabView extends AbsHtml {

	public static final String NAME_DATA_SHOW_FULLSCREEN = "data-show-fullscreen";
	public static final String NAME_DATA_SHOW_REFRESH = "data-show-refresh";
	public static final String NAME_DATA_SHOW_COLUMNS = "data-show-columns";

	public static final String NAME_DATA_SEARCH_TRUE = "data-search";
	public static final String NAME_DATA_SHOW_TOGGLE = "data-show-toggle";

	public static final String NAME_DATA_PAGINATION = "data-pagination";
	public static final String NAME_DATA_SIDE_PAGINATION_SERVER = "data-side-pagination";

	public static final String NAME_DATA_CLICK_SELECT = "data-click-to-select";
	
	public static final String NAME_DATA_SORTABLE = "data-sortable";
	public static final String NAME_DATA_SORT_NAME = "data-sort-name";
	
	public static final String NAME_DATA_ID_FIELD = "data-id-field";

	private TabHead tabHead;
	/**
	 * Holds TabRow objects or pre-rendered row strings; only the two addRow overloads fill it, so
	 * getHtml can cast every non-TabRow entry to String.
	 */
	private List<Object> rows = new ArrayList<Object>();

	private List<String> inputs = new ArrayList<String>();

	public TabView(String id) {
		super(id);
		propMap.put("class", "table-striped");
	}

	public TabView() {
		propMap.put("class", "table-striped");
	}

	/**
	 * Turns on fullscreen, view toggle, search, column chooser, sorting and click-to-select, and
	 * sorts by the id field; values already stored under these names are overwritten.
	 */
	public void setDefaultPort() {

		propMap.put(NAME_DATA_SHOW_FULLSCREEN, "true");
		propMap.put(NAME_DATA_SHOW_TOGGLE, "true");
		propMap.put(NAME_DATA_SEARCH_TRUE, "true");
		propMap.put(NAME_DATA_SHOW_COLUMNS, "true");
		propMap.put(NAME_DATA_SORTABLE, "true");
		propMap.put(NAME_DATA_SORT_NAME, "id");
		propMap.put(NAME_DATA_CLICK_SELECT, "true");

	}
	
	public TabHead getTabHead() {
		return tabHead;
	}

	public void setTabHead(TabHead tabHead) {
		this.tabHead = tabHead;
	}

	public void addRow(TabRow... rows) {
		for (TabRow row : rows) {
			this.rows.add(row);
		}
	}

	public void addRow(String htmlRow) {
		this.rows.add(htmlRow);
	}

	@Override
	public void addProp(String name, String value) {
		propMap.put(name, value);
	}

	public void addInput4ToolBar(String input) {
		this.inputs.add(input);
	}
	
	public void setDataUrl(String dataUrl) {
		propMap.put("data-url", dataUrl);
	}
	public void setIdField(String idField) {
		propMap.put(NAME_DATA_ID_FIELD, idField);
	}

	/**
	 * Returns a script that refreshes the table, e.g. ("t1", "/list") gives
	 * $('#t1').bootstrapTable('refresh', {url: '/list'}); a blank url drops the options object.
	 */
	public static String getRefreshFun(String tabViewId,String url) {
		if(StringUtils.isNotBlank(url))
			return "$('#"+tabViewId+"').bootstrapTable('refresh', {url: '" + url + "'});" ;
		return "$('#"+tabViewId+"').bootstrapTable('refresh');";  
	}

	@Override
	public String getHtml() {

		String toolBarId = null;
		// The toolbar gets a fresh id from PageUtil.genId so the table can point at it through
		// data-toolbar below; with no inputs neither the toolbar nor that attribute is written.
		if (inputs.size() > 0) {
			toolBarId = PageUtil.genId();
			sb.append("<div");
			sb.append(PageUtil.toTag("id", toolBarId));
			sb.append(PageUtil.toTag("class", "form-inline"));
			sb.append(">");

			for (String input : inputs) {
				sb.append("<div");
				sb.append(PageUtil.toTag("class", "form-group"));
				sb.append(">");
				sb.append(input);
				sb.append("</div>");
			}

			sb.append("</div>");
		}

		sb.append("<table");
		sb.append(toProps());
		sb.append(PageUtil.toTag("data-toggle", "table"));
		if (toolBarId != null)
			sb.append(PageUtil.toTag("data-toolbar", "#" + toolBarId));
		sb.append(">");

		if (tabHead != null)
			sb.append(tabHead.getHtml());

		// No <tbody> is written when no rows were added.
		if (rows.size() > 0) {
			sb.append("<tbody>");
			for (Object row : rows) {
				if (row instanceof TabRow) {
					sb.append(((TabRow) row).getHtml());
				} else
					sb.append((String) row);
			}
			sb.append("</tbody>");
		}
		sb.append("</table>");
		return toHtml();
	}

}
