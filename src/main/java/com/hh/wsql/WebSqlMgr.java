/*
 * Tracks SQL windows per HTTP session and builds the HTML and script for a query result page.
 * Windows get sequential string ids and are created and closed through WinMgr. Their ids are
 * listed under the owning session id, so ConnectionListener can close all of them when the session
 * ends. getTabDiv combines a bootstrap-table, paging buttons and inline scripts, which fetch rows
 * from the /wsql jsonData endpoint by window id and by a position id derived from the selected SQL
 * range.
 */
package com.hh.wsql;

import com.hh.frame.common.base.JdbcBean;
import com.hh.frame.common.util.TemplateUtil;
import com.hh.frame.dbmg.exp.data.seltype.MysqlSelType;
import com.hh.frame.dbmg.exp.data.seltype.OraSelType;
import com.hh.frame.dbmg.exp.data.seltype.PgSelType;
import com.hh.frame.dbmg.exp.data.seltype.SqlserverSelType;
import com.hh.frame.parser.PosBean;
import com.hh.frame.sqlwin.AbsSqlWin;
import com.hh.frame.sqlwin.LimitBean;
import com.hh.frame.sqlwin.WinMgr;
import com.hh.frame.sqlwin.WinRs;
import com.hh.frame.sqlwin.sqllog.SqlLogTools;
import com.hh.wframe.core.ReqVarEnum;
import com.hh.wframe.util.HHWebUtil;
import com.hh.wframe.util.JsonUtil;
import com.hh.wframe.view.bstab.Tab;
import com.hh.wframe.view.bstab.Th;
import com.hh.wframe.view.div.ColDiv;
import com.hh.wframe.view.div.ContainerDiv;
import com.hh.wframe.view.div.ModalDiv;
import com.hh.wframe.view.div.ToolBarDiv;
import com.hh.wframe.view.form.Button;
import com.hh.wframe.view.form.TxtInput;
import com.hh.wsql.js.JsGroup;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;

public class WebSqlMgr {
	/**
	 * The counter is static, so ids restart from "0" whenever the class is loaded again.
	 */
	private static int count = 0;
	/**
	 * Maps each session id to the ids of the windows opened in it. The lists are plain ArrayLists,
	 * so every read and change of a list happens under the class lock.
	 */
	private static Map<String, List<String>> map = new ConcurrentHashMap<>();

	public static String openWin(JdbcBean jdbc, String seession) throws Exception {
		// The window is created in WinMgr before the session entry exists. Only the check-then-put
		// on the map is locked, so two calls for one session cannot both create a list.
		String winId = getCount();
		WinMgr.newWin(jdbc, winId);
		synchronized (WebSqlMgr.class) {
			if (map.containsKey(seession)) {
				map.get(seession).add(winId);
			} else {
				List<String> winIds = new ArrayList<>();
				winIds.add(winId);
				map.put(seession, winIds);
			}
		}
		return winId;

	}

	public static AbsSqlWin getWin(String winId) {
		return WinMgr.getWin(winId);
	}

	public synchronized static List<AbsSqlWin> getAll(String seesionId) throws Exception {
		List<AbsSqlWin> allWin = new ArrayList<>();
		// A session with no windows yields an empty list.
		List<String> winIds = map.getOrDefault(seesionId, new ArrayList<>());
		for (String id : winIds) {
			allWin.add(getWin(id));
		}
		return allWin;
	}

	public synchronized static void close(String winId) throws Exception {
		// Windows are not indexed by id, so every session's list is scanned; an unknown id closes
		// nothing.
		Iterator<Entry<String, List<String>>> iterator = map.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, List<String>> entry = iterator.next();
			for (String v : entry.getValue()) {
				if (winId.equals(v)) {
					WinMgr.closeWin(winId);
					entry.getValue().remove(v);
					// Returning right after the removal matters, because continuing the for-each
					// over the changed list could throw ConcurrentModificationException.
					return;
				}
			}
		}

	}

	public synchronized static void closeAll(String seession) throws Exception {
		// Closes each window, then drops the whole session entry; an unknown session does nothing.
		List<String> ids = map.get(seession);
		if (ids != null) {
			for (String winId : ids) {
				WinMgr.closeWin(winId);
			}
			map.remove(seession);
		}
	}

	public File getWorkDir() {
		return WinMgr.workDir;
	}

	private synchronized static String getCount() {
		// Post-increment: the first call returns "0" and the next returns "1".
		return count++ + "";
	}

	public static void setupLimitBean(String winId, LimitBean limit) throws Exception {
		AbsSqlWin sqlWin = getWin(winId);
		sqlWin.setLimit(limit);
	}

	// selpos holds two zero-based "[line/column]" pairs; an empty selection starts at the top
	public static PosBean toPosBean(String selpos) {
		// Example: "[0/0][2/5]" gives begin 1:1 and end 3:6, while "[3/4][3/4]" gives begin 1:1
		// and end 4:5. Input without two bracketed pairs leaves p null or too short, and parsing
		// throws.
		PosBean pos = new PosBean();
		String[] p = StringUtils.substringsBetween(selpos, "[", "]");
		int beginLine = Integer.parseInt(StringUtils.substringBefore(p[0], "/")) + 1;
		int beginCol = Integer.parseInt(StringUtils.substringAfter(p[0], "/")) + 1;
		int endLine = Integer.parseInt(StringUtils.substringBefore(p[1], "/")) + 1;
		int endCol = Integer.parseInt(StringUtils.substringAfter(p[1], "/")) + 1;
		if (beginLine == endLine && beginCol == endCol) {
			beginLine = 1;
			beginCol = 1;
		}
		pos.setBeginLine(beginLine);
		pos.setBeginColumn(beginCol);
		pos.setEndLine(endLine);
		pos.setEndColumn(endCol);
		return pos;
	}

	public static void setSqllogtools(String winId, SqlLogTools sqllogtools) {
		AbsSqlWin sqlWin = getWin(winId);
		sqlWin.setSqllogtools(sqllogtools);
	}


	public static String[] getRsJsPath() {
		return new String[] { "/wsql/ace.js"};
	}

	public static String getRsJs() throws IOException {
		Map<String, Object> rsvarMap = new HashMap<>();
		rsvarMap.put(ReqVarEnum.__path.name(), HHWebUtil.getContext());
		// The template sits next to JsGroup: its package name with dots turned into slashes, plus
		// /wsql-rs.js, rendered with __path set to the web context.
		String wsqlrsPath = JsGroup.class.getPackage().getName().replace('.', '/') + "/wsql-rs.js";
		return TemplateUtil.varMap2Str(rsvarMap, wsqlrsPath);

	}

	public static ModalDiv getRsBytePanel(String winId) {
		// Every element id carries winId, so the panels of several windows can exist on one page.
		ModalDiv bytePanel = new ModalDiv("bytePanel_" + winId);
		bytePanel.setHeaderHtml("<div  class='modal-title w-100' id='nav-tabs_" + winId + "'>"
				+ "</div>" + " <button type='button' class='close' data-dismiss='modal' aria-label='关闭'>"
				+ "<span aria-hidden='true'>&times;</span>" + "</button>");

		ColDiv col2 = new ColDiv("byteContent_" + winId);
		col2.setClazz("col-12");
		col2.setStyle("white-space: pre-line;height:600px;overflow-y:auto;");
		col2.addHtml("<span class='spinner-border spinner-border-sm' role='status' aria-hidden='true'></span>&nbsp;&nbsp;加载中...");
		String html = col2.getHtml();		
		
		// The body holds a visible loading placeholder and a hidden byteText_ div with the same
		// sizing.
		bytePanel.setBodyHtml(html + "<div id=\"byteText_" + winId
				+ "\" style=\"display: none;white-space: pre-line;height:600px;overflow-y:auto\" class=\"col-12\"></div>");

		return bytePanel;
	}
	
	public static String getRsId(String winId) {
		return String.format("wsql_rs_%s", winId);
	}
	
	

	public static ContainerDiv getTabDiv(PosBean pos, WinRs rs, String winId) throws Exception {
		
		// jsonMap collects the ids the paging handler needs, and it is serialized twice below,
		// once per button.
		Map<String, Object> jsonMap=new HashMap<String, Object>();
		
		
		jsonMap.put("winId", rs.getId());
		// pos2Id turns the selected range into the id that the table attribute, the export icon
		// and the data URL also carry.
		jsonMap.put("posId", WinMgr.pos2Id(pos));
		

		Tab tab = new Tab();
		
		jsonMap.put("tabId", tab.getId());

		tab.addClass("mb-4");
		tab.setShowColumn(true);
		tab.setShowRefresh(false);
		tab.setShowFullScreen(true);

		tab.setShowSearch(true);
		tab.addProp("data-show-search-clear-button", "true");
		
		tab.addProp("posId", WinMgr.pos2Id(pos));
		tab.addProp("data-escape", "true"); // 由json载入的单元格按文本显示 (执行/错误窗口的表格是服务端已转义的HTML)
		tab.addProp("winId", winId);


		tab.addClass("text-nowrap");

		List<String> colNames = rs.getColNames(pos);
		List<String> fields = rs.getFieldNames(pos);
		List<Enum<?>> selTypes= rs.getSelTypes(pos);
		// An extra first column numbers the rows through a formatter function named after the
		// table id, which the script below defines.
		Th rowNumberth = new Th("");
		rowNumberth.setValue("序号");
		rowNumberth.addProp("winId", winId);
		String rowFormatterName = "wsql__rowNumberFormatter__" + tab.getId();
		rowNumberth.setFormatName(rowFormatterName);
		rowNumberth.addClass("wsql_rowNumber ");
		tab.addTh(rowNumberth);
		for (int i = 0; i < selTypes.size(); i++) {
			Th th = new Th(fields.get(i));
			th.setValue(colNames.get(i));
			
			// Binary and large-object column types get client-side formatters by name; every other
			// type renders with the default.
			if (selTypes.get(i)==PgSelType.BYTEA) {
				th.setFormatName("byteaFormatter");
			} else if (selTypes.get(i)==OraSelType.BLOB) {
				th.setFormatName("blobFormatter");
			} else if (selTypes.get(i)==OraSelType.CLOB) {
				th.setFormatName("clobFormatter");
			}else if (selTypes.get(i)==MysqlSelType.BLOB) {
				th.setFormatName("blobFormatter");
			} else if (selTypes.get(i)==SqlserverSelType.BLOB) {
				th.setFormatName("blobFormatter");
			} 
			tab.addTh(th);
			
		}
		
		
		
		Button next = new Button();
		next.addClass("btn-success", "mr-2");
		next.setValue("下一页");
		jsonMap.put("nextBtnId", next.getId());
		Button prev = new Button();
		prev.setValue("上一页");
		prev.addClass("btn-success", "mr-2");
		// Prev starts disabled when the result has no earlier page; the load-success script
		// disables next when a page comes back short.
		if (!rs.hasPrevious(pos)) {
			prev.setDisabled(true);
		}
		jsonMap.put("prevBtnId", prev.getId());
		
		ContainerDiv currentPage_div = new ContainerDiv();
		currentPage_div.setClazz("");
		currentPage_div.addClass(" form-inline");
		TxtInput currentPage = new TxtInput();
		currentPage.addClass(" page");
		currentPage.setStyle("width:120px;");
		currentPage.setLabel("当前页数");
		currentPage.setValue(rs.getCurrentPage(pos)+"");
		currentPage.setReadonly(true);
		currentPage_div.addHtml(currentPage.getHtml());
		jsonMap.put("currentPageId", currentPage.getId());
		
		// Order matters: the next handler is serialized before type is overwritten with prev, and
		// every id must already be in the map.
		jsonMap.put("type", "next");
		// Double quotes become single quotes, so the handler text holds none, e.g.
		// dataGo({'type':'next',...}).
		String json = StringUtils.replace(JsonUtil.objToJson(jsonMap),"\"", "'");
		next.setOnclick("dataGo("+json+")");
		
		jsonMap.put("type", "prev");
		json = StringUtils.replace(JsonUtil.objToJson(jsonMap),"\"", "'");
		
		prev.setOnclick("dataGo("+json+")");
		
		ColDiv export = new ColDiv();
		export.addProp("winId", winId);
		export.addProp("posId", WinMgr.pos2Id(pos));
		export.setClazz("ml-3 show-export mt-2");
		export.setStyle("cursor: pointer;");

		export.addHtml("<i class='fa fa-file-csv fa-lg pl-1' style='color: #646b73;'></i>");				
		export.addProp("title", "导出数据");

		
		
		
		ToolBarDiv toolbar = new ToolBarDiv();
		
		// The first load asks for type=first; after that the buttons page through dataGo.
		tab.setDataUrl(getDataBrowseUrl(rs.getId(), pos, "first"));
		
		
		toolbar.add2Group(prev, next,currentPage_div,export);
		
		
		ContainerDiv div = new ContainerDiv();
		div.setClazz("");
		div.addHtml(toolbar.getHtml() + tab.getHtml());

		int numPerPage = rs.getNumPerPage(pos);
		
		StringBuffer sb = new StringBuffer();
		sb.append("<script>");
		// Destroying first lets the same table id be set up again; the first column stays fixed,
		// and the toolbar is attached by id.
		sb.append("$('#" + tab.getId() + "').bootstrapTable('destroy').bootstrapTable({'fixedColumns':true,'fixedNumber':1,'toolbar':'#" + toolbar.getId() + "'});\n");
		
		
		String scrollbarId = "wsql_scroll_bar__"+tab.getId();
		// After each load the custom scrollbar is set up, and next is disabled when fewer rows
		// than numPerPage arrive.
		sb.append("$('#" + tab.getId() + "').on('load-success.bs.table',function(data){ $('#" + scrollbarId + "').wsql_srollbar();if ($(this).bootstrapTable('getData').length<" + numPerPage + "){$('#" + next.getId()
				+ "').attr('disabled', 'true'); }  });");
		

				
		

		// The row number is (page-1)*numPerPage+index+1, with the page read from the toolbar's
		// readonly .page input; e.g. numPerPage 100, page 3 and index 0 give 201.
		sb.append(" function " + rowFormatterName + "(value, row, index){ var numberPerPage = " + numPerPage + ";var page = $('#" + toolbar.getId()
		+ "').find('.page').val(); return (page-1)*numberPerPage +(index+1)};");

		sb.append("</script>");
		
		
		
		// A fixed 17px scrollbar strip at the bottom of the viewport, tied to the table by its
		// tabId attribute.
		div.addHtml("<div id=\"" + scrollbarId + "\" tabId='"+tab.getId()+"' style=\"overflow:scroll;height:17px;visibility:visible;position:fixed;bottom:0;\"></div>");

		div.addHtml(sb.toString());

		return div;

	}

	
	

	
	/**
	 * Example: context "/app", window "7" and type "first" give
	 * "/app/wsql?__hh=jsonData&winId=7&posId=...&type=first".
	 */
	private static String getDataBrowseUrl(String winId,PosBean pos,String type) {
		return HHWebUtil.getContext() + "/wsql?__hh=jsonData&winId=" + winId+ "&posId=" + WinMgr.pos2Id(pos)+"&type="+type;
	}



}
