/*
 * Builds the HTML for one SQL editor window keyed by winId. getHtml stacks a toolbar, a hide
 * badge, an editor area and a tabbed result area in one column. It then appends a running modal
 * with a cancel button, a byte panel from WebSqlMgr, and script rendered from the wsql.js
 * template. Every element id and inline handler carries winId, so the script can find this
 * window's own controls. height and showMask are read while building, so their setters must run
 * before getHtml.
 */
package com.hh.wsql;

import com.hh.frame.common.util.TemplateUtil;
import com.hh.wframe.core.ReqVarEnum;
import com.hh.wframe.util.HHWebUtil;
import com.hh.wframe.view.TabPane;
import com.hh.wframe.view.abs.AbsHtml;
import com.hh.wframe.view.div.ColDiv;
import com.hh.wframe.view.div.ContainerDiv;
import com.hh.wframe.view.div.ModalDiv;
import com.hh.wframe.view.div.RowDiv;
import com.hh.wframe.view.div.ToolBarDiv;
import com.hh.wframe.view.form.Button;
import com.hh.wframe.view.form.HiddenInput;
import com.hh.wframe.view.form.SelectBox;
import com.hh.wframe.view.form.TxtInput;
import com.hh.wframe.wlib.LibType;
import com.hh.wsql.js.JsGroup;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class WsqlView extends AbsHtml {

	/**
	 * Suffix for every element id and argument to every inline JavaScript call; it is inserted
	 * without quotes, so winId 3 yields runsql(3).
	 */
	private String winId;
	/**
	 * Editor height in pixels, used in the editor column style and as the height template
	 * variable; 300 gives height: 300px;.
	 */
	private int height = 300;
	/**
	 * When true, the toolbar's strategy-list cell gets its icon and attributes; otherwise that
	 * cell is rendered empty.
	 */
	private boolean showMask =false;

	public WsqlView(String winId) {
		super();
		this.winId = winId;
	}

	@Override
	public String getHtml() {

		HiddenInput hInput = new HiddenInput("winId_" + winId);
		hInput.setValue(winId);

		RowDiv row = new RowDiv();
		row.addClass("justify-content-center");

		ColDiv col = new ColDiv();
		col.addHtml(hInput.getHtml());
		// 生成toolbar
		col.addHtml(getToolBar().getHtml());
		// 隐藏按钮
		ContainerDiv hideBtn = new ContainerDiv("hideBtn_" + winId);
		hideBtn.setClazz("");
		hideBtn.addClass("badge badge-secondary");
		hideBtn.setStyle("z-index: 10;position: absolute;right:15px;cursor:pointer;opacity:.25;");
		hideBtn.addProp("title", "隐藏");
		hideBtn.addHtml("<i class=\"fa fa-eye-slash\"></i>");
		col.addHtml(hideBtn.getHtml());
		// 生成editor页面输入框
		col.addHtml(getEditor().getHtml());
		// 生成result页面结果集展示标签页
		col.addHtml(getRs().getHtml());

		row.add(col);
		row.setFormat(format);

		// 生成执行的加载框
		ModalDiv mDiv = new ModalDiv("run_modal_" + winId);
		mDiv.setHeaderHtml("<h5 class=\"modal-title\">执行中...</h5>");
		Button cancleBtn = new Button(null);
		cancleBtn.setOnclick("cancle(" + winId + ")");
		cancleBtn.setValue("取消执行");
		cancleBtn.addClass("btn-primary");
		mDiv.setBodyHtml(cancleBtn.getHtml());
		// The byte panel is fetched from WebSqlMgr for this winId and appended outside the row,
		// after the run modal.
		ModalDiv bytePanel = WebSqlMgr.getRsBytePanel(winId);
		return row.getHtml() + mDiv.getHtml() + bytePanel.getHtml()+getMyJs();
	}

	public LibType[] getDepLib() {
		LibType[] libs = { LibType.bootstarp_table };
		return libs;
	}

	public String[] getCssPath() {
		return null;
	}

	public String[] getJsPath() {
		return WebSqlMgr.getRsJsPath();
	}

	public void setHeight(int height) {
		this.height = height;
	}

	private ToolBarDiv getToolBar() {
		// 运行按钮
		Button runBtn = new Button(null);
		runBtn.setValue("运行");
		runBtn.addClass("btn-primary", "mt-2", "mb-2", "mr-2");
		runBtn.setOnclick("runsql(" + winId + ")");

		// Commit and rollback start disabled and get winId-based ids, commitBtnId_ and
		// rollbackBtnId_, by which other code can look them up.
		Button commitBtn = new Button("commitBtnId_" + winId);
		commitBtn.setDisabled(true);
		commitBtn.addClass("btn-success", "mt-2", "mb-2", "mr-2");
		commitBtn.setOnclick("commit(" + winId + ")");

		// 回滚
		Button rollback = new Button("rollbackBtnId_" + winId);
		rollback.setDisabled(true);
		rollback.setValue("回滚");
		rollback.addClass("btn-danger", "mt-2", "mb-2");
		rollback.setOnclick("rollback(" + winId + ")");

		// 最大返回结果
		ContainerDiv numPerPageDiv = new ContainerDiv();
		numPerPageDiv.setClazz("form-inline mr-2");
		TxtInput numPerPage = new TxtInput("numPerPage_" + winId);
		numPerPage.setLabel("返回行数");
		numPerPage.setValue("10");
		numPerPage.setStyle("width:120px;");
		numPerPage.addClass("mt-2", "mb-2");
		numPerPageDiv.addHtml(numPerPage.getHtml());

		ContainerDiv selectBoxDiv = new ContainerDiv();
		selectBoxDiv.setClazz("form-inline mr-2");
		// 提交模式
		SelectBox selectBox = new SelectBox("submit_mode_" + winId);
		selectBox.setLabel("提交模式");
		selectBox.setName("submit_mode");
		selectBox.add("manual", "手动提交");
		selectBox.add("auto", "自动提交");
		// auto is preselected, in line with the disabled commit and rollback buttons;
		// changeMode(winId) runs on each change.
		selectBox.setSelected("auto");
		selectBox.setOnchange("changeMode(" + winId + ")");
		selectBox.addClass("mt-2", "mb-2");
		selectBoxDiv.addHtml(selectBox.getHtml());
		
		ColDiv jdbcDiv = new ColDiv("getJdbc_" + winId);
		jdbcDiv.addProp("winId", winId);
		jdbcDiv.setClazz("");
		jdbcDiv.addClass("form-control", "mt-2", "mb-2");
		jdbcDiv.setStyle("border:0;cursor: pointer;");
		jdbcDiv.addHtml("<i class='fa fa-coins fa-lg' style='color: #646b73;'></i>");
		jdbcDiv.addProp("title", "查看数据库配置");
		//脱敏策略查看
		ColDiv strategyListDiv = new ColDiv("showStrategyList_" + winId);
		strategyListDiv.setClazz("");
		// strategyListDiv is always added to the toolbar; without showMask it is an empty cell
		// carrying only its id.
		if(showMask){
			strategyListDiv.addProp("winId", winId);
			strategyListDiv.addClass("form-control", "mt-2", "mb-2");
			strategyListDiv.setStyle("border:0;cursor: pointer;");
			strategyListDiv.addHtml("<i class='fa fa-plus-square fa-lg' style='color: #646b73;'></i>");
			strategyListDiv.addProp("title", "脱敏策略列表");
		}
		
		//查看历史记录
		ColDiv historyListDiv =  new ColDiv("showHistoryList_" + winId);
		historyListDiv.setClazz("");
		// History is shown only when the window registered under winId in WebSqlMgr has a
		// sqllogtools value; otherwise the cell stays empty but is still added.
		if(WebSqlMgr.getWin(winId).getSqllogtools()!=null) {
			historyListDiv.addProp("winId", winId);
			historyListDiv.addClass("form-control", "mt-2", "mb-2");
			historyListDiv.setStyle("border:0;cursor: pointer;");
			historyListDiv.addHtml("<i class='fa fa-history fa-lg' style='color: #646b73;'></i>");
			historyListDiv.addProp("title", "查看历史运行记录");
		}
		
		//setting
		ColDiv setDiv = new ColDiv("setting_" + winId);
		setDiv.setClazz("");
		setDiv.addProp("winId", winId);
		setDiv.setStyle("border:0;cursor: pointer;");
		setDiv.addClass("form-control", "mt-2", "mb-2");
		setDiv.addHtml("<i class='fa fa-cog  fa-lg' style='color: #646b73;'></i>");
		setDiv.addProp("title", "其他设置");
		// ToolBar部分
		ToolBarDiv toolBar = new ToolBarDiv();
		// Two groups are built: run, commit and rollback first, then the settings and icon cells
		// in the order listed; groups are end-aligned and the bar spaced between.
		toolBar.setGroupClass(toolBar.getGroupClass() + " justify-content-end");
		toolBar.addClass("justify-content-between");
		toolBar.add2Group(runBtn, commitBtn, rollback);
		toolBar.add2Group(selectBoxDiv, numPerPageDiv,jdbcDiv,setDiv, strategyListDiv,getDqlDropDownsDiv(),historyListDiv);
		return toolBar;
	}

	private RowDiv getEditor() {
		RowDiv row = new RowDiv();
		row.setClazz("");
		ColDiv colDiv = new ColDiv("wsql_editor_" + winId);
		colDiv.addClass("col-12", "border mb-4");
		// The editor column is an empty div with id wsql_editor_ plus winId; its size comes only
		// from height.
		colDiv.setStyle("height: " + height + "px;");
		row.add(colDiv);
		return row;
	}

	private RowDiv getRs() {
		// The row id comes from WebSqlMgr.getRsId for this winId; both tabs start with placeholder
		// text, with the execution tab active.
		RowDiv row = new RowDiv(WebSqlMgr.getRsId(winId));
		// 生成结果集展示页面的标签页
		TabPane tabPane = new TabPane();
		tabPane.addTab("执行窗口", "<p>无执行信息</p>");
		tabPane.addTab("异常窗口", "<p>无错误信息</p>");
		tabPane.setActive("执行窗口");
		ColDiv col = new ColDiv();
		col.addHtml(tabPane.getHtml());
		row.add(col);
		return row;
	}

	/**
	 * 生成自己的js
	 */
	private String getMyJs() {
		// The context path under ReqVarEnum.__path, win_id and height are the variables
		// substituted into the template.
		Map<String, Object> varMap = new HashMap<String, Object>();
		varMap.put(ReqVarEnum.__path.name(), HHWebUtil.getContext());
		varMap.put("win_id", winId);
		varMap.put("height", height);

		// The template path is derived from JsGroup's package, giving com/hh/wsql/js/wsql.js, the
		// same directory JsGroup serves files from.
		String relPath = JsGroup.class.getPackage().getName().replace('.', '/') + "/" + "wsql.js";
		try {
			// Rendered template text is followed by WebSqlMgr's result script; on IOException the
			// stack trace is printed and the method returns null.
			return TemplateUtil.varMap2Str(varMap, relPath) + WebSqlMgr.getRsJs();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void setShowMask(boolean showMask) {
		this.showMask = showMask;
	}
	
	
	private ContainerDiv getDqlDropDownsDiv() {
		ColDiv dqlDiv = new ColDiv("runDql_" + winId);
		dqlDiv.setClazz("dropdown");
		dqlDiv.addProp("winId", winId);
		dqlDiv.setStyle("border:0;cursor: pointer;");
		dqlDiv.addClass("form-control", "mt-2", "mb-2");
		dqlDiv.addProp("title", "DQL与非DQL");
		StringBuilder sb = new StringBuilder();
		// The toggle's id is dqlDiv's id plus _dropdownMenu, and the menu's aria-labelledby
		// repeats it so the two stay linked.
		sb.append("<div class=\"dropdown-toggle dropdown \" ").append(" id=\"").append(dqlDiv.getId()).append("_dropdownMenu\"")
				.append(" data-toggle=\"dropdown\" aria-haspopup=\"true\" aria-expanded=\"false\">")
				.append("<i class='fa  fa-link  fa-lg' style='color: #646b73;'></i>").append("</div>");

		sb.append("<div class=\"dropdown-menu\" aria-labelledby=\"").append(dqlDiv.getId()).append("_dropdownMenu\">   ");
		// Both menu items call runSqlNoParse_dql with winId and a flag: true for DQL, false for
		// the non-DQL item.
		sb.append("<button class=\"dropdown-item\" type=\"button\" onclick=\"runSqlNoParse_dql(").append(winId).append(",true)\">DQL</button>  ");
		sb.append("<button class=\"dropdown-item\" type=\"button\" onclick=\"runSqlNoParse_dql(").append(winId).append(",false)\">^DQL</button>    ");
		sb.append("</div>");
		dqlDiv.addHtml(sb.toString());
		return dqlDiv;
	}

}
