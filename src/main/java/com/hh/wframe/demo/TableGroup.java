/*
 * Serves a bootstrap-table demo backed by an in-memory list of rows that every request shares.
 * basicTableView builds the page from several parts: a toolbar, a checkbox table that loads JSON
 * from tabJsonData, a modal holding a read-only copy of the table, and generated JavaScript. That
 * script opens the add/edit form from showAddOrUpdate, posts it to addOrUpdate and sends the
 * checked ids to del. Each handler reads or changes the static DATA list, and the page scripts
 * reload the table from the same data URL after each save or delete. The __hh values in the URLs
 * match method names in this class.
 */
package com.hh.wframe.demo;

import com.hh.frame.common.util.LM;
import com.hh.wframe.util.HHWebUtil;
import com.hh.wframe.util.JsonUtil;
import com.hh.wframe.util.ReqUtil;
import com.hh.wframe.view.Html;
import com.hh.wframe.view.ModalBox;
import com.hh.wframe.view.PopBox;
import com.hh.wframe.view.bstab.AlighType;
import com.hh.wframe.view.bstab.CheckTh;
import com.hh.wframe.view.bstab.FormaterJsFun;
import com.hh.wframe.view.bstab.Tab;
import com.hh.wframe.view.bstab.Th;
import com.hh.wframe.view.button.FormBtn;
import com.hh.wframe.view.div.ColDiv;
import com.hh.wframe.view.div.ContainerDiv;
import com.hh.wframe.view.div.HeightDiv;
import com.hh.wframe.view.div.ModalDiv;
import com.hh.wframe.view.div.RowDiv;
import com.hh.wframe.view.div.ToolBarDiv;
import com.hh.wframe.view.form.Button;
import com.hh.wframe.view.form.FormRow;
import com.hh.wframe.view.form.HiddenInput;
import com.hh.wframe.view.form.NumberInput;
import com.hh.wframe.view.form.SimpleForm;
import com.hh.wframe.view.form.TxtInput;
import com.hh.wframe.view.js.AjaxCallStmt;
import com.hh.wframe.view.js.JsFun;
import com.hh.wframe.view.nav.NavBar;
import com.hh.wframe.wlib.LibType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang3.StringUtils;

public class TableGroup extends DemoBaseGroup{
	/**
	 * Relative URL shared by the main table, its refresh statements and the modal table, so all of
	 * them show the same DATA.
	 */
	private String dataUrl = "?__hh=tabJsonData";
	
	/**
	 * Renders only a nav bar under a 20px spacer; the head, side menu and body go to the view
	 * through request attributes rather than being written to the response.
	 */
	public void tableView() {
		Html html = new Html(ReqUtil.getId()+"");
		html.addLib(LibType.bootstrap, LibType.jquery_form,LibType.fontawesome, 
				LibType.hh,LibType.bootstarp_table);
		request.setAttribute("head", html.getHeader());
		request.setAttribute("sideMenu", getSideMenu());
		Map<String, String> itemsMap = new LinkedHashMap<>();
		itemsMap.put("demo演示", HHWebUtil.getContext()+"/demo");
		NavBar navBar = getNavBar("bootstrap-table演示", itemsMap);
		String rehtml = new HeightDiv(20).getHtml() + navBar.getHtml();
		request.setAttribute("html", rehtml);
	}
	
	public void basicTableView() {
		
		Html html = new Html(ReqUtil.getId()+"");
		// These flags are turned on because the generated scripts below use pop messages, a modal
		// and a confirm dialog.
		html.setHasPopBox(true);
		html.setHasHHModal(true);
		html.setHasConfirmBox(true);
		html.addLib(LibType.bootstrap, LibType.jquery_form,LibType.fontawesome, 
				LibType.hh,LibType.bootstarp_table,LibType.bootstarp_datetime,
				LibType.bootstarp_file,LibType.chart);
		
		ColDiv colMenu = new ColDiv();
		colMenu.setClazz("col-2");
		colMenu.addHtml(getSideMenu());
		
		ColDiv colContent = new ColDiv();
		colContent.setClazz("col-10");
		
		StringBuilder sb = new StringBuilder();
		ColDiv empDiv = new ColDiv(null);
		empDiv.addHtml("<div class=\"mb-2 border-bottom\"><h4>组件创建表格</h4></div>");
		empDiv.setStyle("margin-top:20px");
		sb.append(empDiv.getHtml());
		
		Button button = new Button();
		button.setValue("弹出表格");
		button.addProp("title", "弹出静态模态框");
		button.addClass("btn-info");
		button.addProp("data-toggle", "modal");
		// data-target must match the id "show_modal" of the ModalDiv created next, or the button
		// opens nothing.
		button.addProp("data-target", "#show_modal");
		
		ModalDiv modalDiv = new ModalDiv("show_modal");
		modalDiv.setSizeClass("modal-lg");
		modalDiv.setHeaderHtml("弹出表格");
		modalDiv.setBodyHtml(getTabView());
		Button closeButton = new Button();
		closeButton.setValue("Close");
		closeButton.addClass("btn-secondary");
		closeButton.addProp("data-dismiss", "modal");
		modalDiv.setFooterHtml(closeButton.getHtml());
		sb.append(modalDiv.getHtml());
		
		Tab table = new Tab();
		
		table.setClientPagination(true);
		table.setDataUrl(dataUrl);
		ToolBarDiv tableToolBar = new ToolBarDiv();
		// Ties the table to this toolbar by id, which is how the toolbar buttons end up attached
		// to the table.
		table.setToolbarId(tableToolBar.getId());
		
		Button addBtn = new Button();
		addBtn.setValue("新增");
		addBtn.addClass("mr-2");
		// Opens the form from showAddOrUpdate without an id, so it comes up empty and a save
		// appends a new row.
		addBtn.setOnclick(String.format("%s(%s,%s)", ModalBox.OPEN,
				"'?__hh=showAddOrUpdate'","'新增数据'"));
		
		Button btDelBtn = new Button();
		btDelBtn.removeClass("form-control");
		btDelBtn.addClass("btn-danger","mr-2");
		btDelBtn.setValue("删除");
		btDelBtn.setOnclick("delConfirm__()");		
		
		// Deletion takes two steps. delConfirm__ reads the checked rows into ids and stops with an
		// error pop when none is checked; otherwise it shows the confirm dialog and binds del__ to
		// it. del__ then closes the dialog, collects the ids again and calls the del handler,
		// whose JSON reply goes to delCallback__ to show the message and reload the table.
		JsFun delConfirm = new JsFun("delConfirm__");
		delConfirm.addStmt(table.getSelectRowJsStmt("ids"));
		delConfirm.addStmt(String.format("if(ids.length==0){%s(%s); return;}",
				PopBox.FUN_ERROR,"'请至少选择一条记录'"));
		delConfirm.addStmt(String.format("%s(%s)","showConfirm","'确认要删除吗？'"));
		delConfirm.addStmt(String.format("%s(%s)","bindJs2Confirm","del__"));
		
		JsFun delCallback = new JsFun("delCallback__","json");
		delCallback.addStmt(String.format("%s(%s)",PopBox.FUN_POP,"json"));
		delCallback.addStmt(table.getRefreshJsStmt(dataUrl));
		
		JsFun del = new JsFun("del__");
		del.addStmt("closeConfirm()");
		del.addStmt(table.getSelectIdsStmt("ids"));
		// The ids array is concatenated into the query string, where JavaScript joins it with
		// commas, e.g. [3,5] gives ids=3,5, which is the format del() splits.
		AjaxCallStmt callStmt = new AjaxCallStmt("'?__hh=del&ids='+ids",delCallback);
		del.addStmt(callStmt.getHtml());
		
		tableToolBar.add2Group(addBtn,btDelBtn,button);
		
		Th idTh = new Th("id");
		idTh.setValue("编码");
		// The id column is hidden but stays part of each row's data.
		idTh.addProp("data-visible", "false");
		Th nameTh = new Th("name");
		nameTh.setValue("用户名");
		nameTh.setSortable(true);
		Th ageTh = new Th("age");
		ageTh.setValue("年龄");
		ageTh.setSortable(true);
		Th operateTh = new Th("operate");
		operateTh.setValue("操作");
		operateTh.setAlign(AlighType.center);
		// Draws each row's operate cell; the column has no data of its own, which is why every row
		// stores null in that slot.
		FormaterJsFun formatter = new FormaterJsFun("operateFormatter__");
		operateTh.setFormatName(formatter.getFunName());
		
		Button updateBtn = new Button();
		updateBtn.removeClass("form-control");
		updateBtn.setValue("修改");
		updateBtn.addClass("btn-info","mr-2");
		updateBtn.addProp("data-toggle","modal");
		// The %s inside the URL literal is not filled here, because String.format inserts
		// arguments without rescanning them; it stays in the button HTML that is passed to the
		// formatter with FormaterJsFun.ROW_ID.
		updateBtn.setOnclick(String.format("%s(%s,%s)", ModalBox.OPEN,
				"'?__hh=showAddOrUpdate&id=%s'","'修改数据'"));
		formatter.addHtml(updateBtn.getHtml(), FormaterJsFun.ROW_ID);		
		html.addJsFun(formatter);
		table.addTh(new CheckTh("state"),idTh, nameTh, ageTh,operateTh);
		
		// save__ is the callback named by the form's save button in showAddOrUpdate; it shows the
		// JSON reply, closes the modal and reloads the table.
		JsFun saveFun = new JsFun("save__","json");
		saveFun.addStmt(String.format("%s(%s)",PopBox.FUN_POP,"json"));
		saveFun.addStmt(ModalBox.CLOSE+"()");
		saveFun.addStmt(table.getRefreshJsStmt(dataUrl));
		html.addJsFun(saveFun,delConfirm,del);
		
		colContent.addHtml(sb.append(tableToolBar.getHtml()).append(table.getHtml()).toString());
		
		RowDiv bodyRow = new RowDiv();
		bodyRow.add(colMenu);
		bodyRow.add(colContent);
		
		ContainerDiv container = new ContainerDiv(null);
		container.addHtml(bodyRow.getHtml());
		container.setClazz("container-fluid");
		html.addBodyHtml(container.getHtml());
		
		setHtml(html);
	}
	
	
	/**
	 * Every request and thread shares this list; CopyOnWriteArrayList lets the for-each loops
	 * below iterate a snapshot while another request adds or removes rows, without
	 * ConcurrentModificationException. Each row is [id, name, age, null].
	 */
	private static final List<List<String>> DATA = new CopyOnWriteArrayList<>();
	
	/**
	 * 数据存于类中
	 * 数据模拟
	 */
	static {
		// Seeds 20 rows with ids "1" to "20", names name_1 to name_20 and a random age from 0 to
		// 99, so the ages differ each time the class is loaded.
		for(int i=1;i<21;i++) {
			List<String> row = generateRow(String.valueOf(i),"name_"+i,String.valueOf(new Random().nextInt(100)));
			DATA.add(row);
		}
	}
	
	/**
	 * 表格数据
	 */
	public void tabJsonData() {
		try {
			// These names map row positions to JSON keys: index 0 is id, 1 is name, 2 is age and 3
			// is operate, so the order must match generateRow.
			List<String> fieldList = new ArrayList<>(Arrays.asList(new String[]{"id","name","age","operate"}));
			HHWebUtil.writeText(response, JsonUtil.data2Json(fieldList, DATA));
		} catch (Exception e) {
			HHWebUtil.writeErrorJson(response, "查询出错:"+e);
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加或修改
	 */
	public void showAddOrUpdate() {
		try {
			String id = request.getParameter("id");
			// A missing id becomes empty, which means add mode: the hidden field is empty and no
			// row is looked up.
			id=id==null?"":id;
			
			HiddenInput idInput = new HiddenInput();
			idInput.setValue(id);
			idInput.setName("id");
			FormRow idRow = new FormRow();
			idRow.add(idInput);
			
			TxtInput nameInput = new TxtInput();
			nameInput.setName("name");
			nameInput.setLabel("用户名");
			nameInput.setRequired(true);
			FormRow nameRow = new FormRow();
			nameRow.add(nameInput);
			
			NumberInput ageInput = new NumberInput();
			ageInput.setMax(100);
			ageInput.setName("age");
			ageInput.setLabel("年龄");
			ageInput.setRequired(true);
			FormRow ageRow = new FormRow();
			ageRow.add(ageInput);			
			
			// Prefills the inputs from the row whose first element equals the id; if none matches,
			// the inputs stay empty while the hidden id is kept.
			if(StringUtils.isNotBlank(id)) {
				for(List<String> row:DATA) {
					if(id.equals(row.get(0))) {
						nameInput.setValue(row.get(1));
						ageInput.setValue(row.get(2));
						break;
					}
				}
			}
			
			SimpleForm form = new SimpleForm();
			form.setAction(HHWebUtil.getContext()+"/demo/table?__hh=addOrUpdate");
			FormBtn commitBtn = new FormBtn();
			commitBtn.setValue("保存");
			// The JSON reply to this post is handed to save__, which basicTableView defines.
			commitBtn.setCallBackJs("save__");
			commitBtn.setFormId(form.getId());
			FormRow btnRow = new FormRow();
			btnRow.add(commitBtn);
			
			form.add(idRow,nameRow,ageRow,btnRow);
			HHWebUtil.writeText(response, form.getHtml());		
		} catch (Exception e) {
			e.printStackTrace();
			HHWebUtil.writeErrorTxt(response, "<p class=\"text-danger\">报错啦："+e.getMessage()+"</p>");			
		}
	}
	
	/**
	 * 列表添加或者修改
	 */
	public void addOrUpdate() {
		String id = request.getParameter("id");
		String name = request.getParameter("name");
		String age = request.getParameter("age");
		try {
			// A non-blank id replaces the matching row by removing it and appending a new one, so
			// an edited row moves to the end of the list; an id with no match leaves DATA
			// unchanged.
			if(!StringUtils.isBlank(id)) {
				for(int i=0;i<DATA.size();i++) {
					List<String> row = DATA.get(i);
					if(id.equals(row.get(0))) {
						DATA.remove(i);
						// Without the break, the loop would reach the appended row at the end,
						// match the same id, and remove and re-add it forever.
						DATA.add(generateRow(id,name,age));
						break;
					}
				}
			}else {
				// New rows take the current epoch milliseconds as their id string, which stays
				// distinct from the seeded ids 1 to 20.
				List<String> row = generateRow(String.valueOf(System.currentTimeMillis()),name,age);
				DATA.add(row);
			}
			HHWebUtil.writeSucJson(response, "操作成功");
		} catch (Exception e) {
			HHWebUtil.writeErrorJson(response,e.getMessage());
			LM.error(LM.Model.WEB.name(), e);
		}		
	}
	
	/**
	 * 列表删除
	 */
	public void del() {
		// ids is a comma list such as "3,5", which splits to ["3","5"].
		String[] ids = request.getParameter("ids").split(",");
		List<List<String>> dels = new ArrayList<>();
		try {
			// Matches are collected first and removed in one removeAll call after the scan. The
			// inner break adds each row at most once, even if an id is repeated. For "3,5" two
			// rows are removed and the reply reports 2.
			for(List<String> row:DATA) {
				for(String id:ids) {
					if(id.equals(row.get(0))) {
						dels.add(row);
						break;
					}
				}
			}
			DATA.removeAll(dels);
			
			HHWebUtil.writeSucJson(response, "成功删除"+dels.size()+"条记录");
		} catch (Exception e) {
			e.printStackTrace();
			HHWebUtil.writeErrorJson(response,e.getMessage());
			LM.error(LM.Model.WEB.name(), e);
		}				
	}
	
	/**
	 * The fourth element is null as a placeholder for the operate column, whose cell is drawn by
	 * operateFormatter__.
	 */
	private static List<String> generateRow(String id,String name,String age){
		List<String> row = new ArrayList<>();
		row.add(id);
		row.add(name);
		row.add(age);
		row.add(null);
		return row;		
	}
	
	/**
	 * Builds the read-only table shown in the modal: same data URL, but only id (hidden), name and
	 * age, with no checkbox, sorting or toolbar.
	 */
	private String getTabView() {
		Tab table = new Tab();
		table.setClientPagination(true);
		table.setDataUrl(dataUrl);
		Th idTh = new Th("id");
		idTh.setValue("编号");
		idTh.addProp("data-visible", "false");
		Th nameTh = new Th("name");
		nameTh.setValue("姓名");
		Th ageTh = new Th("age");
		ageTh.setValue("年龄");
		table.setThList(idTh,nameTh, ageTh);
		return table.getHtml();
	}
}
