/*
 * Keeps a process-wide registry of views keyed by root id and manages root folders. initBookRootID
 * inserts a root folder row with pid -1. initBookView registers a view for that root and seeds the
 * request attributes that WbookGroup.wbooklist falls back to. delBookRootID deletes the row(s) and
 * drops the registration. These static helpers build WbookService with a null user.
 */
package com.hh.wbook;

import com.hh.wframe.view.div.ColDiv;
import com.hh.wframe.view.div.ModalDiv;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

public class WbookMgr {

	/**
	 * Shared by all requests, hence the concurrent map; an entry stays until delBookRootID removes
	 * it.
	 */
	private static Map<String, WbookViewAbs> wbookviewList = new ConcurrentHashMap<>();
	public static final int WBOOK_TYPE_DIR = 0;
	public static final int WBOOK_TYPE_FILE = 1;

	public static void initBookView(String rootid, WbookViewAbs ebvs, HttpServletRequest request) {
		request.setAttribute("rootId", rootid);
		request.setAttribute("openId", rootid);
		wbookviewList.put(rootid, ebvs);
	}

	public static WbookViewAbs getBookView(String rootid) {
		WbookViewAbs ebvs = wbookviewList.get(rootid);
		return ebvs;
	}

	public static int initBookRootID() throws Exception {
		Wbook wb = new Wbook();
		wb.setPid(-1);
		// The millisecond suffix keeps root names distinct. getTitleWbooksData strips it by
		// splitting at the first underscore.
		wb.setName("根目录_"+System.currentTimeMillis());
		wb.setBooktype(WBOOK_TYPE_DIR);
		WbookService wbs = new WbookService(null);
		// Returns the key of the inserted row, which callers use as the root id.
		return wbs.addWbookDir(wb);
	}

	public static String[] getRsJsPath() {
		return new String[] { "/wsql/ace.js" };
	}

	public static int delBookRootID(String rootId) throws Exception {
		WbookService wbs = new WbookService(null);
		int flag = wbs.del(rootId);
		if (wbookviewList.containsKey(rootId)) {
			wbookviewList.remove(rootId);
		}
		return flag;
	}

	/**
	 * Every element id is suffixed with openId, so several trees on one page get separate modals.
	 * The body holds a spinner placeholder and a hidden text div, both 600px high.
	 */
	public static ModalDiv getModalPanel(String openId) {
		ModalDiv modalPanel = new ModalDiv("modalPanel_" + openId);
		modalPanel.setHeaderHtml("<div  class='modal-title w-100' id='nav-tabs_" + openId
				+ "'></div> <button type='button' class='close' data-dismiss='modal' aria-label='关闭'><span aria-hidden='true'>&times;</span></button>");
		ColDiv col2 = new ColDiv("modalContent_" + openId);
		col2.setClazz("col-12");
		col2.setStyle("white-space: pre-line;height:600px;overflow-y:auto;");
		col2.addHtml(
				"<span class='spinner-border spinner-border-sm' role='status' aria-hidden='true'></span>&nbsp;&nbsp;加载中...");
		String html = col2.getHtml();
		modalPanel.setBodyHtml(html + "<div id=\"modalText_" + openId
				+ "\" style=\"display: none;white-space: pre-line;height:600px;overflow-y:auto\" class=\"col-12\"></div>");
		return modalPanel;
	}

	public static boolean extBookRootID(String rootId)throws Exception {
		WbookService wbs = new WbookService(null);
		Wbook wb = wbs.getWbookById(rootId);
		// A row with id -1 is treated as absent, the same stop condition the breadcrumb walk in
		// WbookService uses.
		if(wb == null || wb.getId()==-1) {
			return false;
		}
		return true;
	}
}
