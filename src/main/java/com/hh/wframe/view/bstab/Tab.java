/*
 * Renders a Bootstrap Table: a table tag whose data-* attributes configure the plugin, a thead row
 * from the header cells and a tbody from the rows. init sets defaults (striped style, Chinese
 * locale, id field and sort by "id", toolbar buttons and search on), and setters then change
 * single attributes. Static helpers build jQuery statements that refresh the table or read
 * selected rows or checked ids for a table id.
 */
package com.hh.wframe.view.bstab;

import com.hh.wframe.view.PageUtil;
import com.hh.wframe.view.abs.AbsHtml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tab extends AbsHtml {
    private List<AbsTh> thList = new ArrayList<AbsTh>();
    private List<AbsTr> trList = new ArrayList<AbsTr>();
    /**
     * When null the thead gets no class attribute.
     */
    private String tHeadClass = null;

    public Tab() {
        init();
    }

    public Tab(String id) {
        super(id);
        init();
    }

    public void addTh(AbsTh... ths) {
        Collections.addAll(thList, ths);
    }

    /**
     * Keeps the caller's list, so addTh appends to it.
     */
    public void setThList(List<AbsTh> ths) {
        thList = ths;
    }

    public void setThList(AbsTh... ths) {
        thList = new ArrayList<AbsTh>();
        Collections.addAll(thList, ths);
    }

    public void addTr(AbsTr... trs) {
        Collections.addAll(trList, trs);
    }

    public void setTrList(List<AbsTr> trs) {
        trList = trs;
    }

    public void setTrList(AbsTr... trs) {
        trList = new ArrayList<AbsTr>();
        Collections.addAll(trList, trs);
    }

    public String gettHeadClass() {
        return tHeadClass;
    }

    public void settHeadClass(String tHeadClass) {
        this.tHeadClass = tHeadClass;
    }

    public String getHtml() {
        StringBuilder sb = new StringBuilder();
        sb.append("<table");
        sb.append(toProps());
        sb.append(">");
        sb.append("<thead ");
        if (tHeadClass != null)
            sb.append(PageUtil.toClassTag(tHeadClass));
        sb.append(">");
        sb.append("<tr>");
        for (AbsTh th : thList) {
            sb.append(th.getHtml());
        }
        sb.append("</tr></thead>");
        // The tbody tags are written only when there is at least one row; a single row gets both
        // the open and the close tag.
        for (int i = 0; i < trList.size(); i++) {
            if (i == 0) sb.append("<tbody>");
            sb.append(trList.get(i).getHtml());
            if (i == trList.size() - 1) sb.append("</tbody>");
        }
        sb.append("</table>");
        return sb.toString();
    }

    public void setShowFullScreen(boolean fullScreen) {
        setProp("data-show-fullscreen", fullScreen);
    }

    public void setLocale(String locale) {
        propMap.put("data-locale", locale);
    }

    /**
     * Server mode sets data-side-pagination, and setClientPagination removes it.
     */
    public void setServerPagination(boolean pagination) {
        setProp("data-pagination", pagination);
        propMap.put("data-side-pagination", "server");
    }

    public void setShowRefresh(boolean showRefresh) {
        setProp("data-show-refresh", showRefresh);
    }

    public void setShowColumn(boolean showColumn) {
        setProp("data-show-columns", showColumn);
    }

    public void setShowSearch(boolean showSearch) {
        setProp("data-search", showSearch);
    }

    public void setClientPagination(boolean pagination) {
        setProp("data-pagination", pagination);
        propMap.remove("data-side-pagination");
    }

    public void setClick2Select(boolean click2Select) {
        setProp("data-click-to-select", click2Select);
    }

    public void setIdField(String idName) {
        this.addProp("data-id-field", idName);
    }

    public void setSortName(String sortName) {
        propMap.put("data-sort-name", sortName);
    }

    public void setHeight(int height) {
        propMap.put("data-height", height + "");
    }

    public void setToolbarId(String toolBarId) {
        // Stored as a jQuery selector, so pass the bare element id.
        propMap.put("data-toolbar", "#" + toolBarId);
    }

    public void setDataUrl(String dataUrl) {
        propMap.put("data-url", dataUrl);
    }

    public String getRefreshJsStmt(String refreshUrl) {
        return getRefreshJsStmt(this.getId(), refreshUrl);
    }

    public static String getRefreshJsStmt(String tabId, String refreshUrl) {
        StringBuilder sb = new StringBuilder();
        sb.append("$('#");
        sb.append(tabId);
        sb.append("').bootstrapTable('refresh', {url: '");
        sb.append(refreshUrl);
        // Adds a random m parameter so each refresh URL differs; refreshUrl must already contain a
        // query string, since "&" is appended directly.
        sb.append("&m='+");
        sb.append("Math.random()");
        sb.append("})");
        return sb.toString();
    }

    public String getSelectRowJsStmt(String rowVar) {
        return getSelectRowJsStmt(getId(), rowVar);
    }

    public static String getSelectRowJsStmt(String tabId, String rowVar) {
        return "var " + rowVar + "=$('#" + tabId + "').bootstrapTable('getSelections')";
    }

    public String getSelectIdsStmt(String idsVar) {
        return getSelectIdsStmt(getId(), idsVar);
    }

    public static String getSelectIdsStmt(String tabId, String idsVar) {
        String s = "var __idArray=new Array();";
        // Collects the values of checked row checkboxes named btSelectItem inside this table,
        // joined with commas into the named variable.
        s += "$(\"#" + tabId + " input:checkbox[name='btSelectItem']:checked\").each(function() {__idArray.push($(this).val());});";
        s += "var " + idsVar + "=__idArray.join(',')";
        return s;
    }

    /**
     * True writes "true"; false drops the attribute rather than writing "false".
     */
    private void setProp(String prop, boolean set) {
        if (set) {
            propMap.put(prop, Boolean.toString(true));
        } else {
            propMap.remove(prop);
        }
    }

    private void init() {
        // Constructors run this after the parent has set or skipped the id.
        this.addClass("table-striped");
        propMap.put("data-toggle", "table");
        propMap.put("data-locale", "zh-CN");
        propMap.put("data-id-field", "id");
        propMap.put("data-sort-name", "id");
        setProp("data-show-fullscreen", true);
        setProp("data-show-refresh", true);
        setProp("data-show-columns", true);
        setProp("data-search", true);
        setProp("data-click-to-select", true);
    }
}
