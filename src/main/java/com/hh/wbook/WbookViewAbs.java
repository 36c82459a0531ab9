/*
 * Builds the HTML for a page that browses one opened item. The page has a navigation bar built
 * from navItemList, a client-paginated table that loads its rows from baseUrl with
 * __hh=getWbookDataJson, a toolbar with delete, create and search buttons, a modal panel from
 * WbookMgr, and a script rendered from a template. Element ids, the data URL and the template
 * variables are all built from openId when getHtml runs, so setNavItemList and setOpenId must be
 * called before it. Subclasses supply getHtmlObj.
 */
package com.hh.wbook;

import com.hh.frame.common.util.TemplateUtil;
import com.hh.wframe.core.ReqVarEnum;
import com.hh.wframe.util.HHWebUtil;
import com.hh.wframe.view.Html;
import com.hh.wframe.view.abs.AbsHtml;
import com.hh.wframe.view.bstab.CheckTh;
import com.hh.wframe.view.bstab.Tab;
import com.hh.wframe.view.bstab.Th;
import com.hh.wframe.view.div.ColDiv;
import com.hh.wframe.view.div.ContainerDiv;
import com.hh.wframe.view.div.HeightDiv;
import com.hh.wframe.view.div.RowDiv;
import com.hh.wframe.view.div.ToolBarDiv;
import com.hh.wframe.view.form.Button;
import com.hh.wframe.view.form.TxtInput;
import com.hh.wframe.view.nav.NavBar;
import com.hh.wframe.view.nav.NavItem;
import com.hh.wsql.WebSqlMgr;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class WbookViewAbs extends AbsHtml {
	/**
	 * Path relative to the web context that the table's data URL is built on; it is also handed to
	 * the page script as a template variable.
	 */
	private String baseUrl = "";
    /**
     * Only read as a template variable for the page script.
     */
    private String rootId = "";
    /**
     * Id of the opened item. It is appended to the table, toolbar and button ids and sent as the
     * openId query parameter. It stays empty until setOpenId is called.
     */
    private String openId = "";
    /**
     * An empty list, which is the default, produces a navigation bar with no items.
     */
    private List<Wbook> navItemList = new ArrayList<Wbook>();
    
    public WbookViewAbs(String baseUrl, String rootId) {
        super();
        this.baseUrl = baseUrl;
		this.rootId = rootId;
    }

    public String getBaseUrl() {
		return baseUrl;
	}
    
    /**
     * The list is stored by reference, and its last element is shown as the active item.
     */
    public void setNavItemList(List<Wbook> navItemList) {
        this.navItemList = navItemList;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
    
    
    @Override
    public String getHtml() {
        RowDiv row = new RowDiv();
        row.addClass("justify-content-center");
        ColDiv col = new ColDiv();
        col.addHtml(new HeightDiv(20).getHtml() + getNavBarHtml());

        Tab table = getTab();
        ToolBarDiv tb = getToolBar();
        // The toolbar id has to be set on the table before table.getHtml() below, otherwise the
        // rendered table does not refer to its toolbar.
        table.setToolbarId(tb.getId());
        
        col.addHtml(table.getHtml());
        col.addHtml(tb.getHtml());
        row.add(col);
        
        StringBuffer sb = new StringBuffer();
        sb.append(row.getHtml());
        // The modal panel is built for the same openId as the table and buttons.
        sb.append(WbookMgr.getModalPanel(openId).getHtml());
        sb.append(getMyJs());

        return sb.toString();
    }

    public abstract Html getHtmlObj();
    
    public String[] getJsPath() {
        return WebSqlMgr.getRsJsPath();
    }

    /**
     * Creates one NavItem per Wbook, linking to "?openId=<id>" relative to the current page. Only
     * the last item is marked active and styled btn-success. For example, a list [root, docs]
     * gives two links, and docs is active.
     */
    private String getNavBarHtml() {
        NavBar bar = new NavBar();
        NavItem item = null;
        for (int i = 0; i < navItemList.size(); i++) {
            item = new NavItem();
            item.setClazz("btn btn-primary btn-sm");
            item.setValue(navItemList.get(i).getName());
            item.setHref("?openId=" + navItemList.get(i).getId());
            if (i == navItemList.size()-1) {
                item.setActive(true);
                item.setActiveClass("btn btn-success btn-sm");
            }
            bar.add(item);
        }
        // The greedy pattern removes everything from the first "<span" to the last "</span>" on
        // the same line, because "." does not match line breaks.
        String barHtml = bar.getHtml().replaceFirst("<span.*</span>", "");
        return barHtml;
    }
    
    /**
     * The table has a checkbox column, a hidden id column, a name column and an operate column.
     * The name and operate columns are formatted by client-side functions named nameFormatter and
     * operateFormatter. Rows are sorted by id in descending order, and paging is done in the
     * browser.
     */
    private Tab getTab() {
		Tab tab = new Tab("wbookTabel_" + openId);
        CheckTh checkTh = new CheckTh("check");
        Th idTh = new Th("id");
        idTh.setValue("ID");
        idTh.addProp("data-visible", "false");
        Th nameTh = new Th("name");
        nameTh.setValue("文件/文件夹名称");
        nameTh.setFormatName("nameFormatter");
        Th operTh = new Th("operate");
        operTh.setFormatName("operateFormatter");
        operTh.setValue("操作");
        tab.addProp("data-sort-order", "desc");
        tab.addProp("data-sort-name", "id");
       
        tab.addTh(checkTh, idTh, nameTh, operTh);
        tab.setClientPagination(true);
		tab.setShowSearch(false);
		tab.setShowColumn(false);
		tab.setShowFullScreen(false);
		tab.setShowRefresh(false);
        // For example, context "/app", baseUrl "wbook" and openId "5" give
        // "/app/wbook?__hh=getWbookDataJson&openId=5".
        String dataUrl = HHWebUtil.getContext() + "/" + baseUrl + "?__hh=getWbookDataJson&openId=" + openId;
        tab.setDataUrl(dataUrl);
        tab.setHeight(600);
        return tab;
    }

    /**
     * Every button id, like the toolbar id, carries the openId suffix. The delete and create
     * buttons form the first group, and the search input with its icon-only button forms the
     * second.
     */
    private ToolBarDiv getToolBar() {
        ToolBarDiv toolbar = new ToolBarDiv("wbookToolBar_" + openId);
        Button btn = new Button("deleteDirFile_" + openId);
        btn.setValue("删除");
        btn.addClass("mr-2");
        btn.addClass("btn-danger");
        
        Button createDirBtn = new Button("createDir_" + openId);
        createDirBtn.setValue("新建文件夹");
        createDirBtn.addClass("mr-2");
        createDirBtn.addClass("btn-secondary");
        
        Button createFileBtn = new Button("createFile_" + openId);
        createFileBtn.setValue("创建文件");
        createFileBtn.addClass("mr-2");
        createFileBtn.addClass("btn-info");
        
        ContainerDiv searchDiv = new ContainerDiv();
        searchDiv.setClazz("");
        TxtInput txtInput = new TxtInput("");
        txtInput.addProp("type", "search");
        txtInput.addProp("placeholder", "全局搜索");
        Button searchFileBtn = new Button("searchFile_" + openId);
        searchFileBtn.setValue("");
        searchFileBtn.addClass("fa fa-search");
        searchDiv.addHtml(txtInput.getHtml());
        searchDiv.addHtml(searchFileBtn.getHtml());
        
        toolbar.add2Group(btn, createDirBtn, createFileBtn);
        toolbar.add2Group(searchDiv);
        return toolbar;
    }

    
    /**
     *<pre>
     * 方法说明：获取页面js方法
     *</pre>
     */
    private String getMyJs() {
        // The template receives the context path under the ReqVarEnum.__path name, plus openId,
        // rootId and baseUrl. The template path comes from Wbook's package, which gives
        // "com/hh/wbook/js/wbook.js". On IOException the stack trace is printed and null is
        // returned.
        Map<String, Object> varMap = new HashMap<String, Object>();
        varMap.put(ReqVarEnum.__path.name(), HHWebUtil.getContext());
        varMap.put("openId", openId);
        varMap.put("rootId", rootId);
        varMap.put("baseUrl", baseUrl);
        String relPath = Wbook.class.getPackage().getName().replace('.', '/') + "/js/wbook.js";
        try {
            return TemplateUtil.varMap2Str(varMap, relPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
