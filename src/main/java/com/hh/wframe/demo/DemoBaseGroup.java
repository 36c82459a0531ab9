/*
 * Builds the shared page layout for the demo handlers. A subclass passes its content markup to
 * setContent, which places it in a 10-column cell beside a 2-column side menu inside a fluid
 * container. setContent then wraps that container in an Html page with the requested libraries and
 * stores the page as request attribute "html". The side menu is rebuilt as a fixed tree of links
 * on every call, and getNavBar builds a row of buttons ending in an active item for the current
 * page.
 */
package com.hh.wframe.demo;

import com.hh.wframe.WebGroup;
import com.hh.wframe.util.HHWebUtil;
import com.hh.wframe.util.ReqUtil;
import com.hh.wframe.view.Html;
import com.hh.wframe.view.div.ColDiv;
import com.hh.wframe.view.div.ContainerDiv;
import com.hh.wframe.view.div.RowDiv;
import com.hh.wframe.view.nav.NavBar;
import com.hh.wframe.view.nav.NavItem;
import com.hh.wframe.view.sidemenu.SideMenu;
import com.hh.wframe.view.sidemenu.SideMenuNode;
import com.hh.wframe.wlib.LibType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Subclasses rely on the inherited request field, so setContent only works while a request is
 * being handled.
 */
public abstract class DemoBaseGroup extends WebGroup{
	
	
	protected void setContent(String content,List<LibType> lt) throws IOException{
		ContainerDiv container = new ContainerDiv(null);
		RowDiv bodyRow = new RowDiv();
		ColDiv colMenu = new ColDiv();
		colMenu.setClazz("col-2");
		colMenu.addHtml(getSideMenu());
		ColDiv colContent = new ColDiv();
		colContent.setClazz("col-10");
		colContent.addHtml(content);
		bodyRow.add(colMenu);
		bodyRow.add(colContent);
		
		// The row's markup is taken as a string at this point, so both columns are added to the
		// row before this call.
		container.addHtml(bodyRow.getHtml());
		container.setClazz("container-fluid");
		
		// The page id is the request id from ReqUtil, turned into a string by concatenation.
		Html html = new Html(ReqUtil.getId()+"");
		html.setHasPopBox(true);
		html.setHasHHModal(true);
		// A null list adds no libraries rather than failing.
		if(lt!=null)
			for (LibType type : lt) {
				html.addLib(type);
			}
		
		html.addBodyHtml(container.getHtml());
		// The page is handed to rendering only through this attribute, so a handler that never
		// calls setContent publishes no "html" page.
		this.request.setAttribute("html",html);
	}
	/**
	 * Supplies a default list of eight libraries, the same set DemoWbookView loads.
	 */
	protected void setContent(String content) throws IOException{
		List<LibType> lt = new ArrayList<LibType>();
		lt.add(LibType.bootstrap);
		lt.add(LibType.jquery_form);
		lt.add(LibType.fontawesome);
		lt.add(LibType.hh);
		lt.add(LibType.bootstarp_table);
		lt.add(LibType.bootstarp_datetime);
		lt.add(LibType.bootstarp_file);
		lt.add(LibType.chart);
		setContent(content, lt );
	}
	/**
	 * Static, so it can be called without a group instance; each call builds a fresh tree and
	 * returns only its markup.
	 */
	public static  String getSideMenu(){
		
		SideMenu sideMenu = new SideMenu();
		sideMenu.addClass("badge-secondary");
		
		// A node's constructor argument is its parent id: top-level nodes take the menu's id, and
		// child nodes take their group node's id. Group nodes have no href.
		SideMenuNode formNode = new SideMenuNode(sideMenu.getId());
		formNode.setName("表单演示");
			SideMenuNode formNode1 = new SideMenuNode(formNode.getId());
			formNode1.setName("表单提交");
			// Each link is the context path plus a demo route, with __hh naming the handler
			// method. For example, /demo/wbook?__hh=toWbooklist reaches
			// DemoWbookGroup.toWbooklist.
			formNode1.setHref(HHWebUtil.context+"/demo/form?__hh=formView");
			
			SideMenuNode formNode2 = new SideMenuNode(formNode.getId());
			formNode2.setName("文件上传表单");
			formNode2.setHref(HHWebUtil.context+"/demo/form?__hh=uploadFormView");
		SideMenuNode tabpaneNode = new SideMenuNode(sideMenu.getId());
		tabpaneNode.setName("tabPane演示");
		tabpaneNode.setHref(HHWebUtil.context+"/demo/tabPane?__hh=tabPaneView");
		
		
		SideMenuNode tableNode = new SideMenuNode(sideMenu.getId());
		tableNode.setName("表格演示");
			SideMenuNode tableNode1 = new SideMenuNode(tableNode.getId());
			tableNode1.setName("组件创建表格");
			tableNode1.setHref(HHWebUtil.context+"/demo/table?__hh=basicTableView");
			
			SideMenuNode tableNode2 = new SideMenuNode(tableNode.getId());
			tableNode2.setName("bootstrap-table演示");
			tableNode2.setHref(HHWebUtil.context+"/demo/table?__hh=tableView");
		
		
		SideMenuNode treeNode = new SideMenuNode(sideMenu.getId());
		treeNode.setName("tree演示");
			SideMenuNode treeNode1 = new SideMenuNode(treeNode.getId());
			treeNode1.setName("tree展示");
			treeNode1.setHref(HHWebUtil.context+"/demo/tree?__hh=treeView");
			
			SideMenuNode treeNode2 = new SideMenuNode(treeNode.getId());
			treeNode2.setName("tree单选");
			treeNode2.setHref(HHWebUtil.context+"/demo/tree?__hh=treeRadioView");
			
			SideMenuNode treeNode3 = new SideMenuNode(treeNode.getId());
			treeNode3.setName("tree多选");
			treeNode3.setHref(HHWebUtil.context+"/demo/tree?__hh=treeCheckView");

			SideMenuNode treeNode4 = new SideMenuNode(treeNode.getId());
			treeNode4.setName("oracle对象树");
			treeNode4.setHref(HHWebUtil.context+"/demo/tree?__hh=ShowOra");
		
		SideMenuNode chartNode = new SideMenuNode(sideMenu.getId());
		chartNode.setName("chart演示");
		chartNode.setHref(HHWebUtil.context+"/demo/chart?__hh=chartView");
		
		SideMenuNode wsqlNode = new SideMenuNode(sideMenu.getId());
		wsqlNode.setName("wsql演示");
			SideMenuNode wsqlNode1 = new SideMenuNode(wsqlNode.getId());
			wsqlNode1.setName("hhdb-wsql");
			wsqlNode1.setHref(HHWebUtil.context+"/demo/wsql?__hh=ShowHHdb");
			
			SideMenuNode wsqlNode2 = new SideMenuNode(wsqlNode.getId());
			wsqlNode2.setName("oracle-wsql");
			wsqlNode2.setHref(HHWebUtil.context+"/demo/wsql?__hh=ShowOra");
			
			SideMenuNode wsqlNode3 = new SideMenuNode(wsqlNode.getId());
			wsqlNode3.setName("mysql-wsql");
			wsqlNode3.setHref(HHWebUtil.context+"/demo/wsql?__hh=ShowMysql");
			
			SideMenuNode wsqlNode4 = new SideMenuNode(wsqlNode.getId());
			wsqlNode4.setName("sqlsever-wsql");
			wsqlNode4.setHref(HHWebUtil.context+"/demo/wsql?__hh=ShowSqlServer");
			
			SideMenuNode wsqlNode5 = new SideMenuNode(wsqlNode.getId());
			wsqlNode5.setName("multi-wsql");
			wsqlNode5.setHref(HHWebUtil.context+"/demo/wsql?__hh=ShowMultiWin");
			
			
		SideMenuNode dbNode = new SideMenuNode(sideMenu.getId());
		dbNode.setName("数据库对象");
			SideMenuNode dbNode1 = new SideMenuNode(dbNode.getId());
			dbNode1.setName("Oracle对象");
			dbNode1.setHref(HHWebUtil.context+"/demo/db?__hh=ShowOra");
		
		//wbook
		SideMenuNode wbookNode = new SideMenuNode(sideMenu.getId());
		wbookNode.setName("SQL宝典");
		wbookNode.setHref(HHWebUtil.context+"/demo/wbook?__hh=toWbooklist");
		
		
		// Creating a node with a parent id does not add it to the menu. Every node must be passed
		// here, listed with each parent before its children.
		sideMenu.add(formNode,formNode1,formNode2,tabpaneNode,
				tableNode,tableNode1,tableNode2,
				treeNode,treeNode1,treeNode2,treeNode3,treeNode4,chartNode,
				wsqlNode,wsqlNode1,wsqlNode2,wsqlNode3,wsqlNode4,wsqlNode5,dbNode,dbNode1,wbookNode);
		
		return sideMenu.getHtml();
		
	}
	/**
	 * Buttons follow the key order of itemsMap, so a LinkedHashMap keeps insertion order and a
	 * HashMap does not. A null map throws NullPointerException.
	 */
	protected NavBar getNavBar(String activeItemName,Map<String,String> itemsMap){
		NavBar navBar=new NavBar();
		for (String itemName : itemsMap.keySet()) {
			NavItem item = new NavItem();
			item.setValue(itemName);
			item.setClazz("btn btn-primary btn-sm");
			
			item.setHref(itemsMap.get(itemName));
			navBar.add(item);
		}
		// The active item is always appended last, after every map entry, whatever its name.
		NavItem activeItem = new NavItem();
		activeItem.setActiveClass("btn btn-success btn-sm");
		activeItem.setActive(true);
		// Clicking the active item reloads the current page instead of navigating elsewhere.
		activeItem.setHref("javascript:location.reload();");
		activeItem.setValue(activeItemName);
		navBar.add(activeItem);
		return navBar;
	}
	
}
