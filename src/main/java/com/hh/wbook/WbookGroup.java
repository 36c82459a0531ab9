/*
 * Serves the web actions for browsing and editing a tree of folders and text files; the action is
 * chosen by the __hh request parameter seen in the URLs built here. wbooklist renders the whole
 * page from the view that WbookMgr registered under the root id. The show* methods return HTML
 * fragments (forms, an editor area, a search table) whose submits or scripts call back into
 * renameDir, addDir, addFile, updateFile or getWbookDataJson. Those actions reply with success or
 * error JSON. Every action builds its own WbookService bound to the session user, so no state is
 * kept between requests.
 */
package com.hh.wbook;

import com.hh.frame.common.util.LM;
import com.hh.wframe.WebGroup;
import com.hh.wframe.util.HHWebUtil;
import com.hh.wframe.util.JsonUtil;
import com.hh.wframe.util.SessionUtil;
import com.hh.wframe.view.Html;
import com.hh.wframe.view.PageUtil;
import com.hh.wframe.view.bstab.Tab;
import com.hh.wframe.view.bstab.Th;
import com.hh.wframe.view.button.FormBtn;
import com.hh.wframe.view.div.ColDiv;
import com.hh.wframe.view.div.ContainerDiv;
import com.hh.wframe.view.div.RowDiv;
import com.hh.wframe.view.div.ToolBarDiv;
import com.hh.wframe.view.form.FormRow;
import com.hh.wframe.view.form.HiddenInput;
import com.hh.wframe.view.form.SimpleForm;
import com.hh.wframe.view.form.TxtInput;
import com.hh.wframe.wlib.LibType;
import com.hh.wframe.wlib.LibUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.List;

import org.jsoup.internal.StringUtil;

public class WbookGroup extends WebGroup{

	/**
	 * Builds the full page for one tree. When getParam throws, it takes rootId and openId from the
	 * request attributes that WbookMgr.initBookView sets, so the first render opens at the root.
	 */
	public void wbooklist() throws Exception {
		String rootId = null;
		try {
			rootId = this.getParam("rootId");
		} catch (Exception e) {
			rootId = (String) (request.getAttribute("rootId") == null ? null : request.getAttribute("rootId"));
		}
		
		String openId = null;
		try {
			openId = this.getParam("openId");
		} catch (Exception e) {
			openId = (String) (request.getAttribute("openId") == null ? null : request.getAttribute("openId"));
		}
		if(StringUtil.isBlank(rootId)) throw new Exception("没有获取到rootId参数");
		// Returns null if no view was registered for this rootId, and the next line then throws.
		WbookViewAbs ebvs = WbookMgr.getBookView(rootId);
		ebvs.setOpenId(openId);
		WbookService ws = new WbookService(SessionUtil.getUser(request));
		// The navigation items are the chain from the root down to openId, built by
		// getTitleWbooks.
		ebvs.setNavItemList(ws.getTitleWbooks(openId));
		Html html = ebvs.getHtmlObj();
		html.addExtJs(ebvs.getJsPath());
		request.setAttribute("html", html);
	}
	
	/**
	 * The openId value "all" is the marker used by the data URL in showSearchFile. It searches by
	 * name across the whole subtree under rootId and puts each match's slash-joined path in txt.
	 * Any other value lists the direct children of openId. The total written to the JSON is the
	 * list size.
	 */
	public void getWbookDataJson() throws Exception {
		String openId = this.getParam("openId");
		WbookService ws = new WbookService(SessionUtil.getUser(request));
		List<Wbook> wblist = null;
		if("all".equals(openId)) {
			String root = getParam("rootId");
			wblist = ws.getPathWbooks(root, request.getParameter("search"));
		}else {
			wblist = ws.getTableWbooks(openId);
		}
		HHWebUtil.writeText(response, JsonUtil.baseBean2Json(Wbook.class,wblist.size(),wblist) );
	}
	
	/**
	 * Rejects a blank name or an unchanged name with error JSON before writing anything. Otherwise
	 * it stores the new name through an update keyed on id. Any exception, including a failed
	 * lookup, becomes a generic error reply.
	 */
	public void renameDir() {
		try {
			String openId = this.getParam("openId");
			String dirName = this.getParam("dirName");
			WbookService ws = new WbookService(SessionUtil.getUser(request));
			Wbook wb = ws.getWbookById(openId);
			if(StringUtil.isBlank(dirName)) {
				HHWebUtil.writeErrorJson(response, "请输入文件夹名字");
				return;
			}
			if(dirName.equals(wb.getName())) {
				HHWebUtil.writeErrorJson(response, "与修改前命名相同");
				return;
			}
			wb.setName(dirName);
			ws.updateWbook(wb);
			HHWebUtil.writeSucJson(response, "重命名成功");
		}catch (Exception e) {
			e.printStackTrace();
			HHWebUtil.writeErrorJson(response, "服务器异常，请重试");
		}
	}
	
	/**
	 * Creates a file under the folder openId. A non-numeric openId makes parseInt throw, which
	 * ends in the "创建失败" error reply. The type is set here, and the row is inserted directly with
	 * addRetIntKey.
	 */
	public void addFile() {
		try {
			String openId = this.getParam("openId");
			String fileName = this.getParam("fileName");
			String txt = this.getParam("txt");
			if(StringUtil.isBlank(fileName)) {
				HHWebUtil.writeErrorJson(response, "请输入文件名字");
				return;
			}
			
			WbookService ws = new WbookService(SessionUtil.getUser(request));
			Wbook wb = new Wbook();
			wb.setPid(Integer.parseInt(openId));
			wb.setName(fileName);
			wb.setTxt(txt);
			wb.setBooktype(WbookMgr.WBOOK_TYPE_FILE);
			ws.addRetIntKey(wb);
			HHWebUtil.writeSucJson(response, "创建成功");
		}catch (Exception e) {
			e.printStackTrace();
			HHWebUtil.writeErrorJson(response, "创建失败");
		}
	}
	
	
	/**
	 * Loads the existing row, overwrites its name and text, and forces the type to file before
	 * updating by id. The parent is left unchanged.
	 */
	public void updateFile() {
		try {
			String openId = this.getParam("openId");
			String fileName = this.getParam("fileName");
			String txt = this.getParam("txt");
			if(StringUtil.isBlank(fileName)) {
				HHWebUtil.writeErrorJson(response, "请输入文件名字");
				return;
			}
			
			WbookService ws = new WbookService(SessionUtil.getUser(request));
			Wbook wb = ws.getWbookById(openId);
			wb.setName(fileName);
			wb.setTxt(txt);
			wb.setBooktype(WbookMgr.WBOOK_TYPE_FILE);
			ws.updateWbook(wb);
			HHWebUtil.writeSucJson(response, "修改成功");
		}catch (Exception e) {
			e.printStackTrace();
			HHWebUtil.writeErrorJson(response, "修改失败");
		}
	}
	
	/**
	 * Same flow as addFile, but it creates a folder row with no text.
	 */
	public void addDir() {
		try {
			String openId = this.getParam("openId");
			String dirName = this.getParam("dirName");
			if(StringUtil.isBlank(dirName)) {
				HHWebUtil.writeErrorJson(response, "请输入文件夹名字");
				return;
			}
			WbookService ws = new WbookService(SessionUtil.getUser(request));
			Wbook wb = new Wbook();
			wb.setPid(Integer.parseInt(openId));
			wb.setName(dirName);
			wb.setBooktype(WbookMgr.WBOOK_TYPE_DIR);
			ws.addRetIntKey(wb);
			HHWebUtil.writeSucJson(response, "创建成功");
		}catch (Exception e) {
			e.printStackTrace();
			HHWebUtil.writeErrorJson(response, "服务器异常，请重试");
		}
	}
	
	/**
	 * Passes the ids string unchanged to the inherited del and reports how many rows it removed.
	 * On failure it sends only the error reply and prints nothing.
	 */
	public void delDirFile() {
		try {
			String ids = this.getParam("ids");
			WbookService ws = new WbookService(SessionUtil.getUser(request));
			int count = ws.del(ids);
			HHWebUtil.writeSucJson(response, "成功删除"+count+"条记录");
		}catch (Exception e) {
			HHWebUtil.writeErrorJson(response, "删除失败");
		}
	}
	
	/**
	 * The form posts to the base URL of the view registered for rootId with __hh=addDir. The
	 * button submits that form by its id and then calls the addDirCallBack script.
	 */
	public void showAddDir() {
		try {
			String openId = this.getParam("openId");
			String rootId = this.getParam("rootId");
			SimpleForm form = new SimpleForm();
			WbookViewAbs ebvs = WbookMgr.getBookView(rootId);
			String url = HHWebUtil.getContext()+"/"+ebvs.getBaseUrl()+"?__hh=addDir&openId="+openId;
			form.setAction(url);
			FormRow row = new FormRow();
			TxtInput input = new TxtInput();
			input.setLabel("文件夹名称");
			input.setName("dirName");
			FormBtn btn = new FormBtn();
			row.add(input);
			FormRow btnRow = new FormRow();
			btnRow.add(btn);
			btn.setFormId(form.getId());
			btn.setCallBackJs("addDirCallBack");
			form.add(row,btnRow);
			HHWebUtil.writeText(response, form.getHtml());
		}catch (Exception e) {
			try {
				HHWebUtil.writeText(response, "<p>"+e.getMessage()+"</p>");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			LM.error(LM.Model.WEB.name(), e);
		}
	}
	
	public void showAddFile() {
		try {
			// Round-tripping through parseInt means only a plain number is spliced into the
			// scripts below, for example "007" becomes "7". A non-numeric value throws and is
			// reported as an escaped error paragraph.
			String openId = String.valueOf(Integer.parseInt(this.getParam("openId")));
			SimpleForm form = new SimpleForm();
			// The form action is a script call rather than a server URL, so the page's addFileCall
			// function sends the data.
			form.setAction("javascript:addFileCall("+openId+")");
			FormRow row = new FormRow();
			TxtInput input = new TxtInput();
			input.setName("fileName");
			input.addProp("placeholder", "请输入名称");
			RowDiv editorHtml = getEditor(openId);
			FormRow editRow = new FormRow();
			FormRow btnRow = new FormRow();
			FormBtn btn = new FormBtn();
			btnRow.add(btn);
			row.add(input);
			editRow.add(editorHtml);
			form.add(row,editRow,btnRow);
			// showEditor receives the same openId that names the editor container built by
			// getEditor, so the script and the div must stay in step.
			String js ="<script>showEditor("+openId+")</script>";
			HHWebUtil.writeText(response, form.getHtml()+js);
		}catch (Exception e) {
			try {
				HHWebUtil.writeText(response, "<p>"+org.jsoup.nodes.Entities.escape(e.getMessage())+"</p>");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			LM.error(LM.Model.WEB.name(), e);
		}
	}
	
	/**
	 * Read-only view of a file: the name input is disabled and there is no button. The text is
	 * placed HTML-escaped in the hidden input wbook_hidden_<openId> for the editor script to load.
	 * disableEditor is written after showEditor, so it runs second in document order.
	 */
	public void showFile() {
		try {
			String openId = this.getParam("openId");
			WbookService ws = new WbookService(SessionUtil.getUser(request));
			Wbook wbook = ws.getWbookById(openId);
			SimpleForm form = new SimpleForm();
			FormRow hiddenRow = new FormRow();
			FormRow row = new FormRow();
			TxtInput input = new TxtInput();
			input.setName("fileName");
			input.setDisabled(true);
			input.setValue(wbook.getName());
			RowDiv editorHtml = getEditor(openId);
			HiddenInput hidden = new HiddenInput("wbook_hidden_"+openId);
			hidden.setValue(org.jsoup.nodes.Entities.escape(wbook.getTxt()));
			hiddenRow.add(hidden);
			FormRow editRow = new FormRow();
			row.add(input);
			editRow.add(editorHtml);
			form.add(row,editRow,hiddenRow);
			String js ="<script>showEditor("+openId+")</script>";
			String js2 ="<script>disableEditor("+openId+")</script>";
			HHWebUtil.writeText(response, form.getHtml()+js+js2);
		}catch (Exception e) {
			try {
				HHWebUtil.writeText(response, "<p>"+e.getMessage()+"</p>");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			LM.error(LM.Model.WEB.name(), e);
		}
	}
	
	/**
	 * Editable form of showFile: the name can be changed, a button is added, and submitting calls
	 * updateFileCall. The hidden input with the escaped text comes first in the form.
	 */
	public void showUpdateFile() {
		try {
			String openId = this.getParam("openId");
			WbookService ws = new WbookService(SessionUtil.getUser(request));
			Wbook wbook = ws.getWbookById(openId);
			SimpleForm form = new SimpleForm();
			form.setAction("javascript:updateFileCall("+openId+")");
			FormRow hiddenRow = new FormRow();
			FormRow row = new FormRow();
			FormRow btnRow = new FormRow();
			HiddenInput hidden = new HiddenInput("wbook_hidden_"+openId);
			hidden.setValue(org.jsoup.nodes.Entities.escape(wbook.getTxt()));
			hiddenRow.add(hidden);
			TxtInput input = new TxtInput();
			input.setName("fileName");
			input.setValue(wbook.getName());
			RowDiv editorHtml = getEditor(openId);
			FormRow editRow = new FormRow();
			row.add(input);
			FormBtn btn = new FormBtn();
			btnRow.add(btn);
			editRow.add(editorHtml);
			form.add(hiddenRow,row,editRow,btnRow);
			String js ="<script>showEditor("+openId+")</script>";
			HHWebUtil.writeText(response, form.getHtml()+js);
		}catch (Exception e) {
			try {
				HHWebUtil.writeText(response, "<p>"+e.getMessage()+"</p>");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			LM.error(LM.Model.WEB.name(), e);
		}
	}
	

	/**
	 * Returns a client-paginated table (5 rows per page, sorted by name descending) plus its
	 * toolbar search box, preceded by script tags for the table library. Each library path is
	 * prefixed with the context and "/wlib".
	 */
	public void showSearchFile() {
		try {
			String openId = this.getParam("openId");
			String rootId = this.getParam("rootId");
			String search = request.getParameter("search");
			// If the search parameter is absent, decode receives null and throws, and the catch
			// writes the error paragraph.
			search = URLDecoder.decode(search,"UTF-8");
			Tab tab = new Tab("wbookSearchTabel_"+openId);
			Th idTh = new Th(Wbook.ID);
			idTh.setValue("ID");
			idTh.addProp("data-visible", "false");
			idTh.addProp("data-searchable", "false");
			Th nameTh = new Th(Wbook.NAME);
			nameTh.setValue("文件/文件夹名称");
			nameTh.setFormatName("searchFormatter");
			Th dirTh = new Th(Wbook.TXT);
			dirTh.setValue("所在目录");
			tab.addProp("data-sort-order", "desc");
			tab.addProp("data-sort-name", Wbook.NAME);
			tab.addProp("data-page-size", "5");
			tab.addProp("data-query-params", "queryParams");
			tab.addTh(nameTh,dirTh);
			tab.setClientPagination(true);
			tab.setShowColumn(true);
			tab.setShowSearch(false);//搜索从外面传进来
			// The data URL carries no search term; getWbookDataJson reads one from the search
			// parameter of the request the table makes, and data-query-params names the
			// queryParams script function.
			String dataUrl = HHWebUtil.getContext()+"/wbook?__hh=getWbookDataJson&openId=all&rootId="+rootId;
			tab.setDataUrl(dataUrl);
			TxtInput txtInput = new TxtInput("wbookSearchInput_"+openId);
			txtInput.addProp("type", "search");
			txtInput.addProp("placeholder", "搜索");
			txtInput.setValue(search);
			ToolBarDiv toolBar = new ToolBarDiv();
			toolBar.add2Group(txtInput);
			tab.setToolbarId(toolBar.getId());
			ContainerDiv div = new ContainerDiv();
			div.addHtml(tab.getHtml());
			div.addHtml(toolBar.getHtml());
			div.setStyle("overflow-y: hidden;min-height: 466px;");
			tab.setStyle("overflow-y: scroll;height: 400px;");
			String js ="<script>registerSearchChangeEvent()</script>";
			StringBuffer jsBuffer = new StringBuffer();
			String[] tableJsArr = LibUtil.getJsPath(LibType.bootstarp_table);
			for (String src : tableJsArr) {
				jsBuffer.append(PageUtil.toJsPath(HHWebUtil.getContext()+"/wlib"+src));
			}
			HHWebUtil.writeText(response, jsBuffer.toString() +div.getHtml()+js);
		}catch (Exception e) {
			try {
				HHWebUtil.writeText(response, "<p>"+e.getMessage()+"</p>");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			LM.error(LM.Model.WEB.name(), e);
		}
	}
	
	/**
	 * Prefills the folder's current name. Unlike showAddDir, the form always posts to the fixed
	 * /wbook path with __hh=renameDir, and renameDirCallBack runs after the submit.
	 */
	public void showReNameDir() {
		try {
			String openId = this.getParam("openId");
			WbookService ws = new WbookService(SessionUtil.getUser(request));
			Wbook wb = ws.getWbookById(openId);
			SimpleForm form = new SimpleForm();
			String url = HHWebUtil.getContext()+"/wbook?__hh=renameDir&openId="+openId;
			form.setAction(url);
			FormRow row = new FormRow();
			TxtInput input = new TxtInput();
			input.setValue(wb.getName());
			input.setName("dirName");
			input.setLabel("文件夹名称");
			FormBtn btn = new FormBtn();
			row.add(input);
			FormRow btnRow = new FormRow();
			btnRow.add(btn);
			btn.setFormId(form.getId());
			btn.setCallBackJs("renameDirCallBack");
			form.add(row,btnRow);
			HHWebUtil.writeText(response, form.getHtml());
		}catch (Exception e) {
			try {
				HHWebUtil.writeText(response, "<p>"+e.getMessage()+"</p>");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			LM.error(LM.Model.WEB.name(), e);
		}
	}
	
	/**
	 * The id wbook_editor_<openId> is what the showEditor and disableEditor scripts receive as
	 * openId, and it keeps the editors of different nodes apart on one page.
	 */
	private RowDiv getEditor(String openId) {
		RowDiv row = new RowDiv();
		ColDiv colDiv = new ColDiv("wbook_editor_"+openId);
		colDiv.addClass("col-12","border mb-4");
		colDiv.setStyle("height: 300px;");
		row.add(colDiv);
		return row;
	}
}
