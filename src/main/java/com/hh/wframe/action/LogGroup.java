/*
 * Serves the admin log page. logIndex assembles the page: a server-paged log table, a toolbar with
 * filters and a delete button, and bar and line charts of log counts per type. The table's
 * browser-side script calls pageListLog with paging and filter values. It calls deleteLog with the
 * ids of the checked rows and then refreshes the table. Each handler builds a LogService from the
 * session user in the request, and logIndex hands its output to the view through the request
 * attributes "sideMenu" and "html".
 */
package com.hh.wframe.action;

import com.hh.wframe.WebGroup;
import com.hh.wframe.core.SessionUser;
import com.hh.wframe.core.bean.DbQuery;
import com.hh.wframe.service.log.LogService;
import com.hh.wframe.service.login.Log;
import com.hh.wframe.service.login.LoginService;
import com.hh.wframe.service.login.Usr;
import com.hh.wframe.util.AdminMenuUtil;
import com.hh.wframe.util.ConfigUtil;
import com.hh.wframe.util.HHWebUtil;
import com.hh.wframe.util.JsonUtil;
import com.hh.wframe.util.ReqUtil;
import com.hh.wframe.util.SessionUtil;
import com.hh.wframe.view.Html;
import com.hh.wframe.view.PopBox;
import com.hh.wframe.view.bstab.AbsTh;
import com.hh.wframe.view.bstab.CheckTh;
import com.hh.wframe.view.bstab.Tab;
import com.hh.wframe.view.bstab.Th;
import com.hh.wframe.view.chart.Chart;
import com.hh.wframe.view.chart.ChartType;
import com.hh.wframe.view.chart.Color;
import com.hh.wframe.view.chart.DataSet;
import com.hh.wframe.view.div.ColDiv;
import com.hh.wframe.view.div.ContainerDiv;
import com.hh.wframe.view.div.ToolBarDiv;
import com.hh.wframe.view.form.Button;
import com.hh.wframe.view.form.DateInput;
import com.hh.wframe.view.form.SelectBox;
import com.hh.wframe.view.js.AjaxCallStmt;
import com.hh.wframe.view.js.JsFun;
import com.hh.wframe.view.sidemenu.SideMenu;
import com.hh.wframe.wlib.LibType;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class LogGroup extends WebGroup {

	/**
	 * Element id of the log table; the doSearch script refers to the same table by the literal
	 * "#log_tab", so both must change together.
	 */
	private static String tableID = "log_tab";
	/**
	 * Built once when the class loads; used both as the table's data source and as the reload
	 * target after a delete.
	 */
	private static String jsonDataUrl = HHWebUtil.getContext() + "/admin/log?__hh=pageListLog";

	/**
	 * Lays the page out as a row holding the table in a col-9 column and, in a col-3 column, the
	 * bar chart above the line chart; each chart runs its own query for the same per-type counts.
	 */
	public void logIndex() throws Exception {
		SideMenu sidemenu = AdminMenuUtil.getAdminSideMenu("m_log", SessionUtil.getUser(request));
		request.setAttribute("sideMenu", sidemenu);

		Html html = new Html(ReqUtil.getId() + "");
		html.setHasConfirmBox(true);
		html.setHasPopBox(true);
		html.setHasHHModal(true);
		// Libraries needed by the generated table, chart and date-picker markup and scripts.
		html.addLib(LibType.bootstrap, LibType.jquery_form, LibType.fontawesome, LibType.hh,
				LibType.bootstarp_table, LibType.chart, LibType.bootstarp_datetime);

		ColDiv mainDiv = new ColDiv();
		mainDiv.addClass("col-12");
		mainDiv.addHtml("<div class='mb-2 border-bottom'> <h4>日志管理</h4> </div>");

		ColDiv tableDiv = new ColDiv(null);
		tableDiv.addClass("col-9");
		tableDiv.addHtml(getLogTabHtml(html));

		Chart chart = getChart("bar");
		chart.setType(ChartType.bar);
		ColDiv chartDiv = new ColDiv(null);
		chartDiv.addClass("col-3");
		ContainerDiv bardiv = new ContainerDiv(null);
		bardiv.removeClass("container");
		bardiv.addClass("row");
		bardiv.addHtml(chart.getHtml());
		bardiv.setStyle("margin-top:100px;");

		ContainerDiv lineDiv = new ContainerDiv(null);
		lineDiv.removeClass("container");
		lineDiv.addClass("row");
		lineDiv.setStyle("margin-top:30px;");
		Chart line = getChart("line");
		line.setType(ChartType.line);
		lineDiv.addHtml(line.getHtml());

		chartDiv.addHtml(bardiv.getHtml());
		chartDiv.addHtml(lineDiv.getHtml());

		ContainerDiv div = new ContainerDiv(null);
		div.removeClass("container");
		div.addClass("row");
		div.addHtml(tableDiv.getHtml());
		div.addHtml(chartDiv.getHtml());

		mainDiv.addHtml(div.getHtml());

		html.addBodyHtml(mainDiv.getHtml());
		request.setAttribute("html", html);
	}

	/**
	 * Answers the table's data requests. Filters type, user, start and end match the keys sent by
	 * the queryParams script, and paging and sort come through HHWebUtil.getDbQuery. Counting and
	 * paging use the same filters, so the total matches the rows the table pages through. Any
	 * exception, including a malformed date, is returned as error JSON.
	 */
	public void pageListLog() {
		try {
			SessionUser sessionUser = SessionUtil.getUser(request);
			LogService logService = new LogService(sessionUser);

			String type = request.getParameter("type");
			String user = request.getParameter("user");
			Timestamp start = null, end = null;
			String startStr = request.getParameter("start");
			// A date-only value in yyyy-mm-dd form is widened to the whole day: start gets
			// 00:00:00 and end gets 23:59:59, so equal start and end dates cover that one day. A
			// blank value leaves the bound null, and Timestamp.valueOf throws on text not in
			// yyyy-[m]m-[d]d hh:mm:ss form.
			if (StringUtils.isNoneBlank(startStr)) {
				startStr += " 00:00:00";
				start = Timestamp.valueOf(startStr);
			}
			String endStr = request.getParameter("end");
			if (StringUtils.isNoneBlank(endStr)) {
				endStr += " 23:59:59";
				end = Timestamp.valueOf(endStr);
			}

			DbQuery q = HHWebUtil.getDbQuery(request);

			int total = logService.count(type, user, start, end);
			List<Log> logPageList = logService.getLogPageList(type, user, start, end, q);

			HHWebUtil.writeText(response, JsonUtil.baseBean2Json(Log.class, total, logPageList));

		} catch (Exception e) {
			HHWebUtil.writeErrorJson(response, "出现错误：" + e.getMessage());
		}
	}

	/**
	 * Deletes the logs whose ids arrive in the "ids" parameter, which the page's doDel script
	 * builds from the checked rows. Replies with success or error JSON that the script pops up
	 * before refreshing.
	 */
	public void deleteLog() {
		try {
			SessionUser sessionUser = SessionUtil.getUser(request);
			LogService logService = new LogService(sessionUser);

			String ids = getParam("ids");
			logService.deleteLog(ids);

			HHWebUtil.writeSucJson(response, "操作成功");
		} catch (Exception e) {
			HHWebUtil.writeErrorJson(response, "出现错误：" + e.getMessage());
		}

	}

	/**
	 * Builds a chart with the given element id from the per-type log counts. Each row must carry a
	 * String "type" and a Long "log_count". Labels and values are filled in the same loop, so
	 * label i matches value i.
	 */
	private Chart getChart(String id) throws Exception {
		Chart chart = new Chart(id);
		SessionUser sessionUser = SessionUtil.getUser(request);
		LogService logService = new LogService(sessionUser);

		List<Map<String, Object>> list = logService.getCategoryNumber();
		List<String> labelsList = new LinkedList<String>();
		List<Integer> datalsList = new LinkedList<Integer>();
		for (Map<String, Object> map : list) {
			String type = (String) map.get("type");
			Long logCount = (Long) map.get("log_count");
			labelsList.add(type);
			// The Long count is narrowed to int for the chart data set.
			datalsList.add(logCount.intValue());
		}
		Integer[] array = new Integer[datalsList.size()];
		datalsList.toArray(array);
		DataSet ds1 = new DataSet("日志", array);
		ds1.setBgColor(Color.VIOLET);
		chart.addLabels(labelsList);
		chart.addDataSets(ds1);

		return chart;
	}

	/**
	 * Builds the toolbar and table markup and registers the page scripts on html; the returned
	 * string holds the toolbar first, then the table, which is given the toolbar's id.
	 */
	private String getLogTabHtml(Html html) throws Exception {
		String rehtml = "";
		Tab table = new Tab(tableID);
		table.setShowSearch(false);
		table.setServerPagination(true);
		table.setDataUrl(jsonDataUrl);
		// Body of queryParams: the keys type, user, start and end are the request parameters
		// pageListLog reads. The selectors point at the toolbar's select boxes (ids "type" and
		// "user") and its date inputs (names "startTime" and "endTime").
		String stmts = "              var temp = {\n"
				+ "                    limit: params.limit,     //页面大小\n"
				+ "                    offset: params.offset,   //页码\n"
				+ "                    sort: params.sort,      //排序列名\n"
				+ "                    order: params.order,\n"
				+ "                    type: $(\"#type\").val(),\n"
				+ "                    user: $(\"#user\").val(),\n"
				+ "                    start: $(\"input[name=startTime]\").val(),\n"
				+ "                    end: $(\"input[name=endTime]\").val()\n"
				+ "                };\n"
				+ "                return temp;\n";
		// Makes the table build each data request with the queryParams function registered below.
		table.addProp("data-query-params", "queryParams");
		JsFun queryParams = new JsFun("queryParams", "params");
		queryParams.addStmt(stmts);
		html.addJsFun(queryParams);

		List<AbsTh> thList = new ArrayList<AbsTh>();
		// Checkbox column; the selected-row and selected-id scripts below work from its checked
		// rows.
		CheckTh cTh = new CheckTh("state");
		thList.add(cTh);

		Th idTh = new Th("id");
		idTh.setValue("ID");
		idTh.setSortable(true);
		thList.add(idTh);

		Th typeTh = new Th("type");
		typeTh.setValue("日志类型");
		typeTh.setSortable(true);
		thList.add(typeTh);

		Th usrTh = new Th("usr");
		usrTh.setValue("操作人");
		usrTh.setSortable(true);
		thList.add(usrTh);

		Th dateTh = new Th("date");
		dateTh.setValue("操作时间");
		dateTh.setSortable(true);
		thList.add(dateTh);

		Th operateInfoTh = new Th("info");
		operateInfoTh.setValue("操作信息");
		thList.add(operateInfoTh);

		Button deleteLogButton = new Button(null);
		deleteLogButton.removeClass("form-control");
		deleteLogButton.addClass("btn-danger");
		deleteLogButton.setValue("删除");
		deleteLogButton.setOnclick("delConfirm();return false");

		// Confirm step: shows an error pop-up when no row is checked; otherwise it shows the
		// confirm box and binds doDel to its confirmation.
		JsFun delConfirm = new JsFun("delConfirm");
		delConfirm.addStmt(table.getSelectRowJsStmt("rows"));
		delConfirm.addStmt(String.format("if(rows.length==0){%s(%s); return;}", PopBox.FUN_ERROR, "'请至少选择一条记录'"));
		delConfirm.addStmt(String.format("%s(%s)", "showConfirm", "'确认要删除吗？'"));
		delConfirm.addStmt(String.format("%s(%s)", "bindJs2Confirm", "doDel"));

		// Runs after confirmation: closes the box, collects the checked ids and calls deleteLog.
		// The callback cb pops the returned message and reloads the table from jsonDataUrl.
		JsFun doDel = new JsFun("doDel");
		doDel.addStmt("closeConfirm()");
		doDel.addStmt(table.getSelectIdsStmt("ids"));
		JsFun delCallback = new JsFun("cb", "json");
		delCallback.addStmt(String.format("%s(%s)", PopBox.FUN_POP, "json"));
		delCallback.addStmt(table.getRefreshJsStmt(jsonDataUrl));

		// Emitted as a JavaScript expression, so the ids variable is appended in the browser at
		// run time.
		String url = "'" + HHWebUtil.getContext() + "/admin/log?__hh=deleteLog&ids='+ids";
		AjaxCallStmt callStmt = new AjaxCallStmt(url, delCallback);
		doDel.addStmt(callStmt.getHtml());

		html.addJsFun(delConfirm);
		html.addJsFun(doDel);

		// Read-only, so dates come only from the picker in the DateFormat.DATE form that
		// pageListLog widens to a full day.
		DateInput dateInputStart = new DateInput(DateInput.DateFormat.DATE, "startTime");
		dateInputStart.setName("startTime");
		dateInputStart.setStyle("margin-left:60px;");
		dateInputStart.addProp("placeholder", "选择开始日期");
		dateInputStart.setReadonly(true);

		DateInput dateInputEnd = new DateInput(DateInput.DateFormat.DATE, "endTime");
		dateInputEnd.setName("endTime");
		dateInputEnd.setStyle("margin-left:15px;");
		dateInputEnd.addProp("placeholder", "选择结束日期");
		dateInputEnd.setReadonly(true);

		Button okButton = new Button("ok");
		okButton.setValue("查找");
		okButton.setClazz("btn btn-info");
		okButton.setOnclick("doSearch()");

		JsFun doSearch = new JsFun("doSearch");
		// Blocks a search whose start is later than its end. The values are compared as strings,
		// which orders same-width date text correctly, and an empty end skips the check.
		doSearch.addStmt(String.format(
				"if($(\"input[name=endTime]\").val() && $(\"input[name=startTime]\").val() > $(\"input[name=endTime]\").val()){%s(%s); return;}",
				PopBox.FUN_ERROR, "'开始时间不能大于结束时间！'"));
		// Refresh makes the table call queryParams again, so the current filters go out with the
		// next page request.
		doSearch.addStmt("$(\"#log_tab\").bootstrapTable('refresh');");
		html.addJsFun(doSearch);

		ToolBarDiv toolBarDiv = new ToolBarDiv("toolbar");
		toolBarDiv.add2Group(deleteLogButton);
		toolBarDiv.add2Group(dateInputStart);
		toolBarDiv.add2Group(dateInputEnd);
		toolBarDiv.add2Group(getSelLogType(""));
		toolBarDiv.add2Group(getSelUsr(""));
		toolBarDiv.add2Group(okButton);

		rehtml += toolBarDiv.getHtml();
		// Links the toolbar to the table so they render together.
		table.setToolbarId(toolBarDiv.getId());

		table.setThList(thList);
		rehtml += table.getHtml();

		return rehtml;
	}

	/**
	 * Log-type filter whose empty first option means no type filter. The other options come from
	 * the comma-separated LOG_TYPE config value, which must be present, and each entry serves as
	 * both value and label.
	 */
	private SelectBox getSelLogType(String selected) {
		SelectBox sBox = new SelectBox("type");
		sBox.setName("type");
		sBox.setLabel("");
		sBox.add("", "选择日志类型");
		sBox.setSelected(selected);

		String logTypes = ConfigUtil.getParamMap().get("LOG_TYPE");
		List<String> types = Arrays.asList(logTypes.split(","));
		for (String key : types) {
			sBox.add(key, key);
		}
		return sBox;
	}

	/**
	 * User filter listing every user: offset 0 and limit Integer.MAX_VALUE override the request's
	 * paging so the list is not cut to one page. Option values are user ids, which pageListLog
	 * receives as "user".
	 */
	private SelectBox getSelUsr(String selected) throws Exception {
		SelectBox sBox = new SelectBox("user");
		sBox.setName("user");
		sBox.setLabel("");
		sBox.add("", "选择用户");
		sBox.setSelected(selected);

		LoginService ls = new LoginService(SessionUtil.getUser(request));
		DbQuery dbQuery = HHWebUtil.getDbQuery(request);
		dbQuery.setOffset(0);
		dbQuery.setLimit(Integer.MAX_VALUE);

		List<Usr> ulist = ls.list(dbQuery);

		for (Usr usr : ulist) {
			sBox.add(usr.getId() + "", usr.getName());
		}
		return sBox;
	}
}
