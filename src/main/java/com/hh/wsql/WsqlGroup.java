/*
 * Handles the browser SQL window's requests: running SQL, rendering execution, error and result
 * tabs, paging results, commit mode and commit or rollback, viewing large-object bytes, SQL
 * history, per-column masking strategies, and exporting result files. Each public method reads
 * request parameters and looks up the per-session AbsSqlWin by winId through WebSqlMgr or WinMgr.
 * It then acts on that window and writes HTML, JSON or a JavaScript snippet to the response. State
 * shared between requests lives in the window: its WinRs results, commit mode and strategy map,
 * plus files under WinMgr.workDir/winId/posId/page.*. loadRs and jsonData only read the WinRs the
 * window holds, so they show what the last run left there.
 */
package com.hh.wsql;

import com.hh.frame.common.base.BuzType;
import com.hh.frame.common.base.JdbcBean;
import com.hh.frame.common.util.ExcelUtil;
import com.hh.frame.common.util.LM;
import com.hh.frame.common.util.db.lob.LobUtil;
import com.hh.frame.csv.CsvUtil;
import com.hh.frame.dbmg.exp.data.seltype.OraSelType;
import com.hh.frame.dbmg.exp.data.seltype.PgSelType;
import com.hh.frame.dbquery.AbsQuery;
import com.hh.frame.mask.MaskToolUtil;
import com.hh.frame.parser.PosBean;
import com.hh.frame.sqlwin.AbsSqlWin;
import com.hh.frame.sqlwin.WinMgr;
import com.hh.frame.sqlwin.WinRs;
import com.hh.frame.sqlwin.sqllog.SqlLogBean;
import com.hh.frame.sqlwin.sqllog.SqlLogTools;
import com.hh.wframe.WebGroup;
import com.hh.wframe.core.SessionUser;
import com.hh.wframe.util.FileDownUtil;
import com.hh.wframe.util.HHWebUtil;
import com.hh.wframe.util.JsonUtil;
import com.hh.wframe.util.ReqUtil;
import com.hh.wframe.util.SessionUtil;
import com.hh.wframe.view.Html;
import com.hh.wframe.view.PageUtil;
import com.hh.wframe.view.PopBox;
import com.hh.wframe.view.TabPane;
import com.hh.wframe.view.bstab.AbsTh;
import com.hh.wframe.view.bstab.AlighType;
import com.hh.wframe.view.bstab.CheckTh;
import com.hh.wframe.view.bstab.FieldTr;
import com.hh.wframe.view.bstab.FormaterJsFun;
import com.hh.wframe.view.bstab.Tab;
import com.hh.wframe.view.bstab.Th;
import com.hh.wframe.view.button.FormBtn;
import com.hh.wframe.view.div.ColDiv;
import com.hh.wframe.view.div.ContainerDiv;
import com.hh.wframe.view.div.ToolBarDiv;
import com.hh.wframe.view.form.Button;
import com.hh.wframe.view.form.FormRow;
import com.hh.wframe.view.form.HiddenInput;
import com.hh.wframe.view.form.SelectBox;
import com.hh.wframe.view.form.SimpleForm;
import com.hh.wframe.view.form.TxtInput;
import com.hh.wframe.view.js.AjaxCallStmt;
import com.hh.wframe.view.js.JsFun;
import com.hh.wframe.wlib.LibBean;
import com.hh.wframe.wlib.LibType;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Public methods are request actions: the URLs built here select one by name through the __hh
 * parameter, as in /wsql?__hh=showBytePanel.
 */
public class WsqlGroup extends WebGroup {
	// 数据表格id
	private static String tableID = "stra_tab";
	// 保存和更新方法名
	private static String saveJsName = "addOrUpdateStrategy";
	
	/**
	 * Replies with JSON: code 0 on success, or code 1 with msg holding the exception text.
	 * has_commit is added whenever the window was found.
	 */
	public void runSql() {
		Map<String, Object> rsMap = new HashMap<String, Object>();
		AbsSqlWin absSqlWin = null;
		try{
			String selpos = getParam("selpos");
			String sqlstr = getParam("sqlstr");
			String winId=getParam("winId");
			String numPerPage=getParam("numPerPage");
			String isSelect = request.getParameter("isSelect");
			absSqlWin=WebSqlMgr.getWin(winId);
			if(absSqlWin==null) throw new Exception("当前查询窗口已失效,请重新登录");
			// Integer.valueOf throws on a null, blank or non-numeric numPerPage; the catch turns
			// that into a code 1 reply.
			absSqlWin.setNumPerPage(Integer.valueOf(numPerPage));
			// A blank isSelect lets the window parse the SQL itself. Otherwise Boolean.valueOf
			// picks the flag for runSqlNoParse: "true" or "TRUE" gives true, while any other text,
			// such as "yes", gives false.
			if(StringUtils.isBlank(isSelect)){
				absSqlWin.runSql(sqlstr, WebSqlMgr.toPosBean(selpos));
			}else if(Boolean.valueOf(isSelect)) {
				absSqlWin.runSqlNoParse(sqlstr, WebSqlMgr.toPosBean(selpos),true);
			}else {
				absSqlWin.runSqlNoParse(sqlstr, WebSqlMgr.toPosBean(selpos),false);
			}
			rsMap.put("code", 0);
		} catch (Exception e) {
			 rsMap.put("code", 1);
			 rsMap.put("msg", e.getMessage());
			 e.printStackTrace();
		}finally{
			 // Runs after success and failure alike, so the client always gets a JSON body.
			 // has_commit is reported even after a failed run if the window was found.
			 try {
				 if(absSqlWin!=null ) {
					 rsMap.put("has_commit", absSqlWin.hasCommit());
				 }
				 HHWebUtil.writeText(response, JsonUtil.objToJson(rsMap));							
			} catch (Exception e) {
				e.printStackTrace();
			}			 
		}		
	}
	
	/**
	 * Returns an HTML fragment, not a full page: the bootstrap-table scripts and the fixed-columns
	 * extension, followed by a TabPane.
	 */
	public void loadRs(){
		ColDiv col=new ColDiv(null);
		col.setClazz("col-12");
		col.addClass("mb-4");
		LibBean lib = new LibBean(HHWebUtil.context);
		col.addHtml(PageUtil.toCssLink(HHWebUtil.getContext() + "/wlib" + "/bootstrap/table/extensions/fixed-columns/bootstrap-table-fixed-columns.css"));
		lib.addSingleLib(LibType.bootstarp_table);
		col.addHtml(lib.getJs());
		col.addHtml(PageUtil.toJsPath(HHWebUtil.getContext() + "/wlib" + "/bootstrap/table/extensions/fixed-columns/bootstrap-table-fixed-columns.js"));
		col.addHtml(PageUtil.toJsPath(HHWebUtil.getContext() + "/wlib" + "/hh/wsql_scrollbar.js"));
		String winId=request.getParameter("winId");
		TabPane tabPane=new TabPane();
		try {
			AbsSqlWin absSqlWin = WebSqlMgr.getWin(winId);
			if(absSqlWin==null) throw new Exception("当前查询窗口已失效,请重新登录");
			WinRs rs=absSqlWin.getRs();
			// 1.执行窗口tab页
			if(rs.getExeRs().size()>0){
				tabPane.addTab("执行窗口", getExePane(rs));
				tabPane.setActive("执行窗口");
			}
			
			// 2.错误窗口tab页
			if(rs.getErrRs().size()>0){
				tabPane.addTab("错误窗口", getErrPane(rs));
				if(rs.getExeRs().size()==0) tabPane.setActive("错误窗口");
			}
		
			// 3.结果tab页
			int sqlIndex = -1;
			int firstIndex = -1;
			 // Each result tab is titled by the statement's 1-based place among all SQL in the
			 // window, not among selects only. Two selects that are the 2nd and 5th statements
			 // give tabs 查询2 and 查询5.
			 for(PosBean pos:rs.getSelPos()){
				 ContainerDiv tabDiv = WebSqlMgr.getTabDiv(pos, rs, winId);
				 sqlIndex=getSqlIndex(rs, pos);
				 if(firstIndex==-1) firstIndex=sqlIndex;
				 tabPane.addTab("查询"+sqlIndex, tabDiv.getHtml());
				 // Only the first result tab can become active, and only when neither the
				 // execution nor the error tab exists.
				 if(rs.getExeRs().size()==0&&rs.getErrRs().size()==0&&firstIndex==sqlIndex){
					 tabPane.setActive("查询"+firstIndex);
				 }
			}
			 	col.addHtml(tabPane.getHtml());
				 HHWebUtil.writeText(response, col.getHtml());
		}catch (Exception e) {
			e.printStackTrace();
			// The exception text is HTML-escaped before it is wrapped in a paragraph.
			HHWebUtil.writeErrorTxt(response, "<p>"+StringEscapeUtils.escapeHtml4(e.getMessage())+"</p>");
		}	
	}
	
	/**
	 * Asks the window to cancel its current work and replies with success or error JSON.
	 */
	public void cancle() {
		 String winId=request.getParameter("winId");
		 AbsSqlWin absSqlWin = WebSqlMgr.getWin(winId);
		 try {
			absSqlWin.cancle();
			HHWebUtil.writeSucJson(response, "成功取消");
		} catch (Exception e) {
			HHWebUtil.writeErrorJson(response, e.getMessage());
			e.printStackTrace();
		}	
	}
	
	/**
	 * The "first" type replies with plain JSON of field names and rows, or with nothing when there
	 * is no first page. The "next" and "prev" types reply with a jQuery ready-snippet. It sets the
	 * page input, reloads the table and toggles the paging buttons. The window comes from WinMgr,
	 * and a missing window throws out of the method instead of writing an error reply.
	 */
	public void jsonData() throws Exception {
		
		String winId=getParam("winId");
		String posId=getParam("posId");
		String type=getParam("type");

		PosBean pos=WinMgr.id2Pos(posId);
		
		AbsSqlWin win=WinMgr.getWin(winId);
		if(win==null) throw new Exception("当前查询窗口已失效,请重新登录");
		
		WinRs rs=win.getRs();
		
		List<List<String>> data=null;
		if(type.equals("first")){
			data=rs.first(pos);
			if(data==null) return;
			HHWebUtil.writeText(response, JsonUtil.data2Json(rs.getFieldNames(pos), data));
			return;
		}	
		if(type.equals("next")){
			// "next" moves only when hasNext holds; otherwise data stays null and the snippet
			// alerts that there is no more data.
			if(rs.hasNext(pos)){
				data=rs.next(pos);
			}else{
				data=null;
			}
		}	
		// previous is called without a hasPrevious check; a null result falls into the same alert
		// branch. Any other type also leaves data null.
		if(type.equals("prev")){
			data=rs.previous(pos);
		}

		// The element ids come from the client, so one handler can serve any result tab's table
		// and buttons.
		String tabId=getParam("tabId");
		String nextBtnId=getParam("nextBtnId");
		String prevBtnId=getParam("prevBtnId");
		String currentPageId=getParam("currentPageId");
		
		StringBuilder sb=new StringBuilder();
		sb.append("$(function() {\n");
		if(data==null) {
			sb.append("alert(\"没有更多数据了\");\n");
		}else {
			sb.append("$('#"+currentPageId+"').val(\""+rs.getCurrentPage(pos)+"\")"+"\n");
			sb.append("var data =");
			sb.append(JsonUtil.data2Json(rs.getFieldNames(pos), data)+"\n");
			sb.append("$('#"+tabId+"').bootstrapTable('load',data)"+"\n");
		}
		
		// Button states are read after the move. Stepping onto the last page therefore disables
		// next in the same reply.
		if(rs.hasNext(pos)) {
			sb.append("$('#"+nextBtnId+"').removeAttr(\"disabled\")"+"\n");
		}else {
			sb.append("$('#"+nextBtnId+"').attr(\"disabled\",\"true\")"+"\n");
		}
		
		if(rs.hasPrevious(pos)) {
			sb.append("$('#"+prevBtnId+"').removeAttr(\"disabled\")"+"\n");
		}else {
			sb.append("$('#"+prevBtnId+"').attr(\"disabled\",\"true\")"+"\n");
		}
		sb.append("})"+"\n");
		
		HHWebUtil.writeText(response, sb.toString());
	}

	/**
	 * Only the value "auto" turns auto-commit on; any other value, including a blank one, switches
	 * the window to manual commit.
	 */
	public void changeMode() {
		try {
			String winId=getParam("winId");
			String commitMode=getParam("commit_mode");
			AbsSqlWin absSqlWin = WebSqlMgr.getWin(winId);
			if(absSqlWin==null) throw new Exception("当前查询窗口已失效,请重新登录");
			if(commitMode.equals("auto")){
				absSqlWin.setAutoCommit(true);
				 HHWebUtil.writeSucJson(response,"成功切换--[自动模式]");
			}else{
				absSqlWin.setAutoCommit(false);
				 HHWebUtil.writeSucJson(response,"成功切换--[手动模式]");
			}
		} catch (Exception e) {
			HHWebUtil.writeErrorJson(response, e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Replies code 0 or code 1; on failure the message is under "err", not "msg" as in runSql. An
	 * opr_type other than commit or rollback does nothing and still gets code 0.
	 */
	public void commit() {
		Map<String, Object> rsMap = new HashMap<String, Object>();
		AbsSqlWin absSqlWin = null;
		try{
			String winId=getParam("winId");
			absSqlWin = WebSqlMgr.getWin(winId);
			if(absSqlWin==null) throw new Exception("当前查询窗口已失效,请重新登录");
			String oprType=getParam("opr_type");
			// Two independent ifs, so exactly one of commit or rollback runs for the two
			// recognised values.
			if(oprType.equals("commit")) {
				absSqlWin.commit();
			}
			if(oprType.equals("rollback")) {
				absSqlWin.rollback();
			}
			 rsMap.put("code", 0);
		} catch (Exception e) {
			 rsMap.put("code", 1);
			 rsMap.put("err", e.getMessage());
			 e.printStackTrace();
		}finally{
			 try {
				 if(absSqlWin!=null) {
					 rsMap.put("has_commit", absSqlWin.hasCommit());
				 }
				 HHWebUtil.writeText(response, JsonUtil.objToJson(rsMap));							
			} catch (Exception e) {
				e.printStackTrace();
			}			 
		}
		
	}

	public void sqlFormat() {
	}
	
	
	/**
	 * Closes the window through WebSqlMgr and replies with success JSON; any failure is logged and
	 * returned as error JSON.
	 */
	public void close(){
		try {
			String winId=getParam("winId");
			WebSqlMgr.close(winId);
			System.out.println("成功关闭窗口"+winId);
			HHWebUtil.writeSucJson(response, "成功关闭窗口");
		} catch (Exception e) {
			LM.error(LM.Model.WEB.name(), e);
			HHWebUtil.writeErrorJson(response, e.getMessage());
		}
	}
	
    /**
     * Serves one large-object slice stored in a page data file. It can return an <image> tag,
     * decoded text, or the raw bytes as a download, depending on style and type.
     */
    public void showBytePanel() throws IOException {
        String f = File.separator;
        String path = "";
        String res = "";
       
        ServletOutputStream out = null;
        InputStream is = null;
        try {
        	String winId=getParam("winId");
        	String posId=getParam("posId");
        	String page=getParam("page");
			String beginEnd=getParam("beginEnd");
			String style=request.getParameter("style");
			String type = request.getParameter("type");
			String coding = request.getParameter("coding");
			// The charset is used only when binary bytes are decoded as text; it defaults to
			// UTF-8.
			if (StringUtils.isBlank(coding)) coding = "UTF-8";
			
			// The data file for a result page sits at workDir/winId/posId/page.dat; all three
			// parts come from the request.
			path =WinMgr.workDir.getAbsolutePath() + f + winId + f + posId + f + page+".dat";
			// The path is checked against the work directory before any read is attempted.
			if (!inWorkDir(new File(path))) throw new IOException("文件不存在");
			
			// beginEnd is "a_b". The first part goes to LobUtil as a long and the second as an
			// int, so "1024_512" gives 1024L and 512.
			String[] temp = beginEnd.split("_");
			// An Oracle CLOB is read fully as text into res. It is also turned into bytes with the
			// platform default charset, so the download branch has a stream too.
			if(StringUtils.isNotBlank(type)&&type.toUpperCase().equals(OraSelType.CLOB.name())){ // 大文本 oracle	
				Reader reader = LobUtil.getReaderFromFile(new File(path),Long.valueOf(temp[0]), Integer.valueOf(temp[1]));
				BufferedReader bf = new BufferedReader(reader);
				res=IOUtils.toString(bf);
				is=new ByteArrayInputStream(res.getBytes());
				reader.close();
				bf.close();
			}else if(StringUtils.isNotBlank(type)&&(type.toUpperCase().equals(OraSelType.BLOB.name())||type.toUpperCase().equals(PgSelType.BYTEA.name()))){ // 大二进制oracle pg
				is = LobUtil.getStreamFromFile(new File(path),Long.valueOf(temp[0]), Integer.valueOf(temp[1]));
			}			
			// Image mode writes an <image> tag whose src calls this same action with the same
			// parameters but no style. The browser's follow-up request therefore takes the
			// download branch and receives the bytes. String.valueOf turns a null type into the
			// text "null".
			if(StringUtils.isNotBlank(style)&&style.contains("image")){ //图片
				res = "<image style='max-width: 100%;'"+"src='"+HHWebUtil.getContext()+"/wsql?__hh=showBytePanel&winId="+URLEncoder.encode(winId, "UTF-8")+"&posId="+URLEncoder.encode(posId, "UTF-8")
						+"&beginEnd="+URLEncoder.encode(beginEnd, "UTF-8")+"&type="+URLEncoder.encode(String.valueOf(type), "UTF-8")+"&page="+URLEncoder.encode(page, "UTF-8")+" '></image>";
				HHWebUtil.writeText(response, res);
				return;
			}else if(StringUtils.isNotBlank(style)&&style.contains("text")){ //大文本 mysql pg
				if(StringUtils.isBlank(res)&&is!=null){
					res=IOUtils.toString(is, coding);	
				}
				HHWebUtil.writeText(response, res);
				return;
			}else{ //下载bytea blob数据
				// Raw bytes are copied in 4096-byte chunks until read returns no more.
				response.setContentType("multipart/form-data");
				out = response.getOutputStream();  
				byte[] buf = new byte[4096];
				int len = -1;
				while ((len = is.read(buf)) > 0) {
					out.write(buf,0, len);
				}
				out.flush();
				out.close();
			}
		}catch (Exception e) {
			HHWebUtil.writeErrorJson(response,"<h5 class='text-danger'>错误信息:</h5>"+e.getMessage());
			e.printStackTrace();
		} finally {
			// Both streams are closed here whatever branch ran; the CLOB reader and its buffer
			// were closed right after reading.
			if (is != null)	is.close();
			if(out!=null) out.close();
		}
    }
    
    /**
     * Returns four read-only form rows with the window's URL, driver, user and schema. No password
     * is written. Only the URL and schema inputs get names, so only those would be posted if the
     * rows sit inside a form.
     */
    public void getJDBC() throws Exception {
    	
    	String winId=getParam("winId");
    	
    	AbsSqlWin win=WinMgr.getWin(winId);
    	JdbcBean jdbc = win.getJdbc();
    	
    	TxtInput url=new TxtInput();
    	url.setName("dburl");
    	url.setLabel("URL");
    	url.setValue(jdbc.getDbUrl());
    	
    	TxtInput clazz=new TxtInput();
    	clazz.setLabel("驱动");
    	clazz.setValue(jdbc.getClazz());
    	
    	TxtInput user=new TxtInput();
    	user.setLabel("用户");
    	user.setValue(jdbc.getUser());
    	
    	
    	TxtInput schema=new TxtInput();
    	schema.setName("schema");
    	schema.setId("schema");
    	schema.setLabel("模式");
    	schema.setValue(jdbc.getSchema());
    	
    	String html=new FormRow(url).getHtml()+new FormRow(clazz).getHtml()+new FormRow(user).getHtml()+new FormRow(schema).getHtml();
    	HHWebUtil.writeText(response, html);
		
	}
    
    /**
     * Supplies rows for the history table: by the session user's name when a user is logged in,
     * otherwise from all log entries, passing 10 in both cases.
     */
    public void getHistorySqlDataJson() throws Exception {
    	String winId=getParam("winId");
    	AbsSqlWin absSqlWin = WebSqlMgr.getWin(winId);
    	if(absSqlWin==null) throw new Exception("当前查询窗口已失效,请重新登录");	
    	SqlLogTools sqllogtools = absSqlWin.getSqllogtools();
		// 获取用户信息准备用户名
		SessionUser user = SessionUtil.getUser(request);
		List<SqlLogBean> SqlLogBeans = null;
		if (user == null) {
			SqlLogBeans = sqllogtools.getSqlLogAll(10);
		} else {
			SqlLogBeans = sqllogtools.getSqlLogByUserName(user.getName(), 10);
		}
		
		// The list sits under "rows", the key the history table reads from this JSON.
		HashMap<String,  List<SqlLogBean>> map = new HashMap<String, List<SqlLogBean>>();
		map.put("rows", SqlLogBeans);
		HHWebUtil.writeText(response, JsonUtil.objToJson(map));
		
	}
    
    /**
     * Builds a full HTML page with a bootstrap-table that loads history from
     * getHistorySqlDataJson. Paging is client-side, five rows a page, and each row's detail view
     * shows its SQL in a textarea. A paste button in each row calls append_to_editor with the row,
     * the table id and winId.
     */
    public void showHistoryList() throws Exception{
    	String winId=getParam("winId");
    	Tab tab=new Tab("wqsl_sql_tab");
    	String dataUrl = HHWebUtil.getContext() + "/wsql?__hh=getHistorySqlDataJson&winId="+winId;
		tab.setDataUrl(dataUrl);
    	
		Th idTh = new Th("code");
		idTh.setValue("ID");
		idTh.setWidth(50);
		
		Th cTh = new Th("sql");
		cTh.setValue("sql语句");
		cTh.setWidth(170);
		cTh.addProp("data-cell-style", "cellStyle");
		
		Th dateTh = new Th("runDate");
		dateTh.setValue("时间");
		dateTh.setWidth(140);
		
		Th operateTh = new Th("operate");
		operateTh.setValue("操作");
		operateTh.setWidth(60);
		
		// The operate column is added later, after its formatter exists, so it ends up last.
		tab.addTh(idTh,cTh,dateTh);
		
		tab.setClientPagination(true);
		tab.addProp("data-page-size","5");

		tab.addProp("data-detail-view","true");
		tab.addProp("detailViewIcon","false");
		tab.addProp("data-detail-formatter","detail_formater");
		// 点击不选中
		tab.setClick2Select(false);
		
		FormaterJsFun formater=new FormaterJsFun("sql_formater");
		
		// The detail view puts row.sql both in the value attribute and as the textarea's content.
		JsFun detail_method=new JsFun("detail_formater","value","row","index");
		detail_method.addStmt(" return '<textarea  class=\" form-control\" required value=\"\"+row.sql+\"\" rows=\"5\">'+row.sql+'</textarea>'");
	
		Button viewBtn=new Button(null);
		viewBtn.removeClass("form-control");
		viewBtn.removeClass("btn-primary");
		viewBtn.addClass("btn-info");
		viewBtn.addClass("mr-2");
		viewBtn.setValue("粘贴");
		// 2.拼接下对应的js函数
		viewBtn.setOnclick("append_to_editor(%s,'" + tab.getId()+"','"+winId+"')");
		
		formater.addHtml(viewBtn.getHtml(), FormaterJsFun.INDEX);
		
		operateTh.setFormatName(formater.getFunName());
		tab.addTh(operateTh);
		
		// 工具按钮
		tab.setShowFullScreen(false);
		tab.setShowRefresh(false);
		tab.setShowSearch(false);
		tab.setShowColumn(false);
	
		Html html = new Html(ReqUtil.getId() + "");
		html.addJsFun(detail_method);
		html.addSingleLib(LibType.bootstarp_table);
		html.addJsFun(formater);
		html.addBodyHtml(tab.getHtml());
		
		// On a row click, every open detail row is collapsed. The clicked row is then expanded
		// only if its next sibling has no class name; a classed sibling is treated as its open
		// detail row, so clicking an open row just closes it.
		html.addBodyHtml("<script>var $table = $('#"+tab.getId()+"');$table.on(\"click-row.bs.table\",function(e,row,$element){ var next_e = $element[0].nextElementSibling; var next_class;if(next_e){next_class=next_e.className;};$table.bootstrapTable('collapseAllRows');if(!next_class){$table.bootstrapTable('expandRow', $element[0].dataset.index)};});</script>");
		
		HHWebUtil.writeText(response, html.getHtml());
    }
    
    /**
     * Builds a full page with the masking-strategy table and a hidden add/edit form. Add shows the
     * empty form with flag 0; edit fills it from the row with flag 1. Saving posts to
     * addOrUpdateStrategy, and the callback hides the form and refreshes the table. Delete posts
     * the selected ids to delStrategy.
     */
    public void showStrategyList() throws Exception {
    	String winId=getParam("winId");
		Tab tab = new Tab(tableID);
		tab.setShowFullScreen(false);
		tab.setShowSearch(false);
		tab.setShowColumn(false);
		tab.setShowRefresh(true);
	    // 2.数据加载URL
	    String dataUrl = HHWebUtil.getContext() + "/wsql?__hh=getStrategyJson&winId="+winId;
		
		tab.setDataUrl(dataUrl);
		
		List<AbsTh> thList = new ArrayList<AbsTh>();
		
	    // id
		Th idTh = new Th("id");
		idTh.setValue("ID");
		// The id column is hidden but kept, because getSelectIdsStmt and the edit form need the
		// row id.
		idTh.addProp("data-visible", "false");
		thList.add(idTh);
		
		// 多选
		CheckTh cTh = new CheckTh("state");
		cTh.setValue("false");
		thList.add(cTh);
		
		// 列名
		Th colTh=new Th("column");
		colTh.setValue("列名");
		colTh.setSortable(true);
		thList.add(colTh);
		// 脱敏策略
		Th straTh = new Th("strategy");
		straTh.setValue("脱敏策略");
		straTh.setSortable(true);
		thList.add(straTh);
		// 参数
		Th argTh = new Th("arg");
		argTh.setValue("参数");
		argTh.setSortable(true);
		thList.add(argTh);
		
		
		Th operateTh = new Th("operate");
		operateTh.setValue("操作");
		operateTh.setAlign(AlighType.center);
		operateTh.setFormatName("opeformatter");
		
		thList.add(operateTh);
		
		tab.setThList(thList);
		tab.setHeight(350);
		
		ContainerDiv addDiv=getAddStrategyDiv();
		ContainerDiv tabDiv=new ContainerDiv();
		tabDiv.setClazz("");
		//新增按钮
		Button addbutton=new Button();
		addbutton.addProp("type", "button");
		addbutton.removeClass("form-control");
		addbutton.setValue("新增");
		addbutton.addProp("data-toggle", "modal");
		// Showing the form and then clearing it resets any values left over from an earlier edit.
		addbutton.setOnclick("wsql__addBtnFun_show();wsql__clearForm();");
		
		// 删除按钮
		Button btDelBtn = new Button();
		btDelBtn.removeClass("form-control");
		btDelBtn.addClass("btn-danger");
		btDelBtn.setValue("删除");
		// 1.删除确认方法名
		btDelBtn.setOnclick("doDel()");
		
		// 2.拼接下删除方法所弹框即可
		JsFun delConfirm = new JsFun("delConfirm");
		// 删除前处理
		delConfirm.addStmt(tab.getSelectRowJsStmt("rows"));
		
		// 校验选中 - 已选中 - 是否确认删除
		delConfirm.addStmt(String.format("if(rows.length==0){%s(%s); return;}", PopBox.FUN_ERROR,
					"'请至少选择一条记录'"));
			
		delConfirm.addStmt(String.format("%s(%s)", "showConfirm", "'确认要删除吗？'"));
		delConfirm.addStmt(String.format("%s(%s)", "bindJs2Confirm", "doDel"));
		// 执行删除
		JsFun doDel = new JsFun("doDel");
		// doDel reads the selection again and stops when it is empty. It closes any confirm box,
		// then sends the ids by Ajax and refreshes the table in its callback.
		doDel.addStmt(tab.getSelectRowJsStmt("rows"));
		doDel.addStmt(String.format("if(rows.length==0){return;}"));
		doDel.addStmt("closeConfirm()");
		// 准备id参数
		doDel.addStmt(tab.getSelectIdsStmt("ids"));
		// 回调函数参数 callback(json)
		JsFun delCallback = new JsFun("cb", "json");
		// 刷新表格
		delCallback.addStmt(Tab.getRefreshJsStmt(tableID, dataUrl));
		// delStrategy splits this ids value on commas.
		String url = "'" + HHWebUtil.getContext() + "/wsql?__hh=delStrategy&winId="+winId+ "&ids='+ids";
		AjaxCallStmt callStmt = new AjaxCallStmt(url, delCallback);
		doDel.addStmt(callStmt.getHtml());
		ToolBarDiv ToolBarDiv1=new ToolBarDiv();
		ToolBarDiv1.add2Group(addbutton);
		ToolBarDiv1.add2Group(btDelBtn);
		//tab与toolbar关联
		tab.setToolbarId(ToolBarDiv1.getId());
		//显示隐藏js方法
		JsFun addShow = new JsFun("wsql__addBtnFun_show");
		addShow.addStmt("$('#"+addDiv.getId()+"').show();");
		addShow.addStmt("$('#"+tabDiv.getId()+"').hide();");
		JsFun addHide = new JsFun("wsql__addBtnFun_hide");
		addHide.addStmt("$('#"+addDiv.getId()+"').hide();");
		addHide.addStmt("$('#"+tabDiv.getId()+"').show();");
		
		//form表单清空值
		JsFun clearForm = new JsFun("wsql__clearForm");
		// Hidden inputs are skipped, so winId survives the clear; flag is then set back to 0 to
		// mark the next save as an add.
		clearForm.addStmt("$('#"+addDiv.getId()+"').find('form').find('input[type!=\"hidden\"]').val('');");
		clearForm.addStmt("$('#"+addDiv.getId()+"').find('form').find('select').val('');");
		clearForm.addStmt("$('#"+addDiv.getId()+"').find('form').find('input[name=\"flag\"]').val('0')");
		//form表单值
		JsFun setValueForm=new JsFun("wsql__setValueForm","rowIndex");
		setValueForm.addStmt("var row = $(\"#"+tab.getId()+"\").bootstrapTable('getData')[rowIndex]");
		setValueForm.addStmt("$('#"+addDiv.getId()+"').find('form').find('input[name=\"argName\"]').val(row.arg)");
		setValueForm.addStmt("$('#"+addDiv.getId()+"').find('form').find('input[name=\"columnName\"]').val(row.column)");
		// oldColumnName gets row.id, which getStrategyJson fills with the column key. An update
		// can therefore remove the old key before storing the new column name.
		setValueForm.addStmt("$('#"+addDiv.getId()+"').find('form').find('input[name=\"oldColumnName\"]').val(row.id)");
		// The select gets strategy_value, the BuzType name, which matches the option values built
		// in getAddStrategyDiv.
		setValueForm.addStmt("$('#"+addDiv.getId()+"').find('form').find('select').val(row.strategy_value)");
		setValueForm.addStmt("$('#"+addDiv.getId()+"').find('form').find('input[name=\"flag\"]').val('1')");
		
		// saveCallBack
		JsFun saveCallBack = new JsFun(saveJsName,"json");
		saveCallBack.addStmt("wsql__addBtnFun_hide()");
		saveCallBack.addStmt(Tab.getRefreshJsStmt(tableID, dataUrl));
		
		Button updateStraBtn = new Button();
		updateStraBtn.removeClass("form-control");
		updateStraBtn.removeClass("btn-primary");
		updateStraBtn.addClass("btn-info");
		updateStraBtn.addClass("ml-2");
		updateStraBtn.setValue("修改脱敏策略");
		updateStraBtn.addProp("data-toggle", "modal");
		updateStraBtn.setOnclick("wsql__addBtnFun_show();wsql__setValueForm(%s);");
		
		FormaterJsFun formater=new FormaterJsFun("opeformatter");
		formater.addHtml(updateStraBtn.getHtml(), FormaterJsFun.INDEX);
		
		Html html = new Html(ReqUtil.getId() + "");;
		tabDiv.addHtml(tab.getHtml()+ToolBarDiv1.getHtml());
	    // The form starts hidden; wsql__addBtnFun_show and wsql__addBtnFun_hide swap it with the
	    // table.
	    addDiv.setStyle("display:none");
		html.addBodyHtml(tabDiv.getHtml()+addDiv.getHtml());
		html.setHasConfirmBox(true);
		html.setHasPopBox(true);
		html.setHasHHModal(true);
		html.addSingleLib(LibType.bootstarp_table);
		html.addSingleLib(LibType.hh);
		html.addSingleLib(LibType.jquery_form);
		
		html.setTitle("脱敏策略列表");
		html.setFormat(true);
		html.addJsFun(addShow,addHide,clearForm,setValueForm,delConfirm,doDel,saveCallBack,formater);
		HHWebUtil.writeHtml(response, html.toString());
		
    }
    
	/**
	 * Turns the window's strategy map into table rows; each value is an Object[] holding a BuzType
	 * and an argument string. Both id and column are the map key, strategy is MaskToolUtil's
	 * display name and strategy_value is the enum name. A null or empty map gives "rows": [].
	 */
	public void getStrategyJson(){
		try {
			String winId=getParam("winId");
			AbsSqlWin absSqlWin = WebSqlMgr.getWin(winId);
			if(absSqlWin==null) throw new Exception("当前查询窗口已失效,请重新登录");
			Map<String, String> rowsMap=null;
			
			Map<String, Object[]> straMap=absSqlWin.getStraMap();
			List<Map<String, String>> trList=new ArrayList<Map<String,String>>();
			if(null!=straMap&&!straMap.isEmpty()){
				for(Map.Entry<String, Object[]> entry:straMap.entrySet()){
					rowsMap=new HashMap<String, String>();
					rowsMap.put("id",entry.getKey());
					rowsMap.put("state","");
					rowsMap.put("column",entry.getKey());
					rowsMap.put("strategy",MaskToolUtil.getMaskName().get((BuzType)entry.getValue()[0]));
					rowsMap.put("strategy_value",((BuzType)entry.getValue()[0]).name());
					rowsMap.put("arg",(String)entry.getValue()[1]);
					trList.add(rowsMap);
				}
			}
			
			Map<String, List<Map<String, String>>>resultMap=new HashMap<String, List<Map<String,String>>>();
			resultMap.put("rows", trList);
			HHWebUtil.writeText(response, JsonUtil.objToJson(resultMap));
		} catch (Exception e) {
			HHWebUtil.writeErrorTxt(response, "<p>"+e.getMessage()+"</p>");
		}
	}
	
	/**
	 * flag "0" adds and any other flag updates. BuzType.valueOf throws for an empty or unknown
	 * name, such as the blank choice in the select, and that becomes error JSON. Adding an
	 * existing column replaces its entry.
	 */
	public void addOrUpdateStrategy() throws Exception{
		try {
			String winId=getParam("winId");
			String col=getParam("columnName");
			String stra=getParam("strategy");
			String arg=request.getParameter("argName");
			AbsSqlWin win=WebSqlMgr.getWin(winId);
			if(win==null) throw new Exception("当前查询窗口已失效,请重新登录");
			Map<String, Object[]>straMap=win.getStraMap();
			// 新增
			if("0".equals(getParam("flag"))){
				// When the window has no entries yet, a new ConcurrentHashMap is made; setStraMap
				// below stores whichever map was used.
				if(null!=straMap&&!straMap.isEmpty()){
					straMap.put(col, new Object[]{BuzType.valueOf(stra),arg});
				}else{
					straMap=new ConcurrentHashMap<String, Object[]>();
					straMap.put(col, new Object[]{BuzType.valueOf(stra),arg});
				}
			// 更新
			}else{
				// An update removes the entry under the old column name first. Renaming column a
				// to b therefore leaves only b.
				straMap.remove(getParam("oldColumnName"));
				straMap.put(col, new Object[]{BuzType.valueOf(stra),arg});
			}
			win.setStraMap(straMap);
			HHWebUtil.writeSucJson(response, "操作成功");
		} catch (Exception e) {
			HHWebUtil.writeErrorJson(response, e.getMessage());
			LM.error(LM.Model.WEB.name(), e);
		}
	}
	
	/**
	 * Removes every map entry whose key equals one of the comma-separated ids. The reply counts
	 * the ids sent, not the entries found: "a,b" with only a present reports 2.
	 */
	public void delStrategy(){
		try {
			String ids=getParam("ids");
			String[] selId=ids.split(",");
			String winId=getParam("winId");
			AbsSqlWin win=WebSqlMgr.getWin(winId);
			if(win==null) throw new Exception("当前查询窗口已失效,请重新登录");
			Map<String, Object[]>straMap=win.getStraMap();
			for(String rowId:selId){
				for(Map.Entry<String, Object[]> entry:straMap.entrySet()){
					if(rowId.equals(entry.getKey())){
						straMap.remove(rowId);
					}
				}
			}
			HHWebUtil.writeSucJson(response, "成功删除" + selId.length + "条记录");
		} catch (Exception e) {
			HHWebUtil.writeErrorJson(response, e.getMessage());
			LM.error(LM.Model.WEB.name(), e);
		}
	}
	
	/**
	 * Prepares CSV and data files for download and replies with JSON holding file-card HTML and
	 * their folder. The "this" type uses the current page's existing files. The "all" and "row"
	 * types export into the window's export folder. It stops early when the window's limit forbids
	 * export or the query has no current file.
	 */
	public void getExportFile() throws Exception  {
		String f = File.separator;
        String div = "";
        String path = "";
		try {		
			String type=getParam("type");
			String winId=getParam("winId");
			String posId=getParam("posId");
			String page=getParam("page");
		
		AbsSqlWin win = WebSqlMgr.getWin(winId);
		if(win==null) throw new Exception("当前查询窗口已失效,请重新登录");
		if (win.getLimit() != null && win.getLimit().isForbidExp()) {
            LM.error(LM.Model.WEB.name(), "禁止导出数据");
            HHWebUtil.writeErrorJson(response, "禁止导出数据");
            return;
        }
		
		WinRs rs = win.getRs();
	    PosBean pos = WinMgr.id2Pos(posId);
	    
	    if(rs.getQuery(pos).getCurrentFile()==null){
	    	HHWebUtil.writeErrorJson(response, "没有可导出数据");
			return;
	    }
	    
	    Map<String, Object> res = new HashMap<String, Object>(16);
        File dataPath = null;
        File csvPath = null;
        
        
        if (type.equals("this")) {
        	
        	// "this" reads the page files workDir/winId/posId/page.csv and page.dat as they are.
        	path = WinMgr.workDir.getAbsolutePath() + f + winId + f + posId;

            dataPath = new File(path + f + page + ".dat");
            csvPath = new File(path + f + page + ".csv");

        } else if (type.equals("all") || type.equals("row")) {

			String row = request.getParameter("row");
			// 文件夹地址
			path = WinMgr.workDir.getAbsolutePath() + f + winId + f + "export";

			// 1.文件夹不存在 - 创建；文件夹已经存在 - 删除
			File file = new File(path);
			boolean deleteQuietly = true;
			if (file.exists()) {
				deleteQuietly = FileUtils.deleteQuietly(file);
			} else {
				file.mkdirs();
			}

			if (!deleteQuietly) {
				HHWebUtil.writeErrorJson(response, "文件夹被占用,请稍后再试");
				throw new IOException("文件夹被占用,请稍后再试");
			}
			
			dataPath = new File(path + f + 1 + ".dat");
			csvPath = new File(path + f + 1 + ".csv");
			
			// 非正常传参
			if (StringUtils.isBlank(row) || !row.matches("[0-9]+")) {
				row = String.valueOf(Integer.MAX_VALUE);
			}
			// Files written into the export folder are then read as 1.csv and 1.dat.
			rs.expDataByNum(pos, path, Integer.parseInt(row));
		}
        
        // Any other type leaves both files null and also ends in the error reply.
        if (!csvPath.exists()) {
            throw new IOException("文件不存在:" + csvPath.getName() + ", 请刷新后重试");
        }
        
        div += getFileDiv(csvPath);

        // The data file is listed only when it has content; the CSV card always comes first.
        if (dataPath.length() > 0) {
            div += getFileDiv(dataPath);
        }

        res.put("code", 0);
        // type is "this" whatever type was requested.
        res.put("type", "this");
        res.put("files", div);
        // The folder is returned so the client can pass it with a file name to export.
        res.put("path", csvPath.getParent());
        HHWebUtil.writeText(response, JsonUtil.objToJson(res));
		}catch (Exception e) {
			e.printStackTrace();
			 LM.error(LM.Model.WEB.name(), e);
			HHWebUtil.writeErrorJson(response, e.getMessage());
		}
	}
	
	/**
	 * Writes one .xls file with a sheet per requested result and replies with its file card and
	 * folder. posIds and pages are parallel comma lists: the i-th page belongs to the i-th
	 * position.
	 */
	public void getExportExcel() throws Exception  {
		String f = File.separator;
        String div = "";
        String path = "";
		try {
			
			String type=getParam("type");
			String winId=getParam("winId");
			String posIds=getParam("posIds");
			String pages=getParam("pages");
		
		AbsSqlWin win = WebSqlMgr.getWin(winId);
		if(win==null) throw new Exception("当前查询窗口已失效,请重新登录");
		
		if (win.getLimit() != null && win.getLimit().isForbidExp()) {
            LM.error(LM.Model.WEB.name(), "禁止导出数据");
            HHWebUtil.writeErrorJson(response, "禁止导出数据");
            return;
        }
		
		Map<String, Object> res = new HashMap<String, Object>(16);
		WinRs rs = win.getRs();
		
		String[] posIdsArr = posIds.split(",");
		String[] pagesArr = pages.split(",");
		String posId = null;
		String page = null;
		
		String dirPath = WinMgr.workDir.getAbsolutePath() + f + winId + f;
		
		List<List<String>> dataList=null;
		File csvPath = null;
		PosBean pos = null;
		// 有序
		LinkedHashMap<String, List<List<String>>> map = new LinkedHashMap<String, List<List<String>>>();

		// 想要导出excel 必须封装成list<sheet>
		for (int i = 0; i < posIdsArr.length; i++) {
			posId = posIdsArr[i];
			page = pagesArr[i];
			pos = WinMgr.id2Pos(posId);
			path = dirPath + posId;
			csvPath = new File(path + f + page + ".csv");

			AbsQuery query = rs.getQuery(pos);
			// Results without a current file are skipped but still use up a number. For posIds
			// "a,b,c" with b empty, the sheets are "1" and "3".
			if(query.getCurrentFile()!=null){
				//exce 最大行数
				int maxRowForExcel=65535;
				// 无论目前有几页 excel均导出全量的数据
				if (type.equals("all") || type.equals("row")) {

					String row = request.getParameter("row");
					// 文件夹地址
					path = WinMgr.workDir.getAbsolutePath() + f + winId + f + "export";

					// 1.文件夹不存在 - 创建；文件夹已经存在 - 删除
					File file = new File(path);
					boolean deleteQuietly = true;
					if (file.exists()) {
						deleteQuietly = FileUtils.deleteQuietly(file);
					} else {
						file.mkdirs();
					}

					if (!deleteQuietly) {
						HHWebUtil.writeErrorJson(response, "文件夹被占用,请稍后再试");
						throw new IOException("文件夹被占用,请稍后再试");
					}
					csvPath = new File(path + f + 1 + ".csv");
					
					// 非正常传参
					if (StringUtils.isBlank(row) || !row.matches("[0-9]+")) {
						row = String.valueOf(maxRowForExcel);
					}
					rs.expDataByNum(pos, path, Integer.parseInt(row));
					dataList=CsvUtil.csv2Data(csvPath);

				}else {
					// For "this" and any other type, the CSV of the requested page is read through
					// the query.
					dataList=query.csv2Data(csvPath);
				}
				
				map.put(String.valueOf(i+1), dataList);
			
			}
		}
		
		
		// The workbook is always excel/1.xls under the window folder, so each export overwrites
		// the last one.
		File excelPath = new File(dirPath + "excel" + f + 1 + ".xls");
		if(!excelPath.exists()){
			excelPath.getParentFile().mkdirs();
			excelPath.createNewFile();
		}
		
		// Checked after the file is created, so an empty request still leaves an empty 1.xls
		// behind.
		if(map.isEmpty()) throw new Exception("没有可导出数据");
		
		// 将list集合写入excel, 每个结果对应一个sheet
		ExcelUtil.wrtieData(excelPath, map, ExcelUtil.ExcelType.xls);
		
		div += getFileDiv(excelPath);

		res.put("code", 0);
		res.put("type", "this");
		res.put("files", div);
		res.put("path", excelPath.getParent());
		HHWebUtil.writeText(response, JsonUtil.objToJson(res));
		
		}catch (Exception e) {
			LM.error(LM.Model.WEB.name(), e);
			HHWebUtil.writeErrorJson(response, e.getMessage());
		}
	}
	
	/**
	 * Returns an HTML form for the editor height; submitting calls updateSqlHeight with the window
	 * id.
	 */
	public void showSettingForm(){
		try{
			String height = getParam("height");
			// winId is parsed to an int and turned back into text, so the script in the action
			// holds only digits. "007" becomes "7", and non-numeric input fails into the error
			// reply.
			String winId = String.valueOf(Integer.parseInt(getParam("winId")));
			// "px" is removed and the rest HTML-escaped, so "300px" becomes "300".
			height =StringEscapeUtils.escapeHtml4(height.replaceAll("px", ""));
			
			SimpleForm form = new SimpleForm("");
			// 添加函数
			form.setAction("javascript:updateSqlHeight(" + winId + ")");
			
			FormRow row = new FormRow();
			TxtInput input = new TxtInput("wsql_sqlHeightSet_"+winId);
			row.add(input);
			input.addClass("row-number");
			input.addProp("type", "number");
			input.setLabel("查询框高度(单位：px)");
			input.setValue(String.valueOf(height));
			
			FormRow btnRow = new FormRow();
			FormBtn btn=new FormBtn();
			btn.setValue("确定");
			btnRow.add(btn);
			form.add(row);
			form.add(btnRow);
			
			HHWebUtil.writeText(response, form.getHtml());
		}catch(Exception e){
			HHWebUtil.writeErrorTxt(response, "<p>"+StringEscapeUtils.escapeHtml4(e.getMessage())+"</p>");
		}
	}
	
    /**
     * Downloads a file chosen by URL-encoded path and fileName, which must exist inside the work
     * directory.
     */
    public void export() {
        try {
            String fileName = URLDecoder.decode(request.getParameter("fileName"), "utf-8");
            String path = URLDecoder.decode(request.getParameter("path"), "utf-8");

            File file = new File(path + File.separator + fileName);
            if (!file.exists() || !inWorkDir(file)) {
                throw new IOException("文件不存在");
            }

            File meta = new File(path + File.separator + "meta.txt");
            // When meta.txt sits in the same folder and the file is not a .dat, meta's first line
            // gives a comma list of columns. The file is rewritten through CsvUtil into
            // name.export, sent under the requested name, then deleted.
            if (meta.exists() && !fileName.endsWith(".dat")) {
                List<String> metaList = FileUtils.readLines(meta, "UTF-8");
                // meta.txt must have exactly two lines; any other count aborts the download.
                if (metaList.size() != 2) {
                    throw new IOException("meta文件已损坏");
                }
                List<String> colList = Arrays.asList(metaList.get(0).split(","));
                List<List<String>> dataList = CsvUtil.csv2Data(file, colList);
                File expFile = new File(path + File.separator + file.getName() + ".export");
                CsvUtil.data2File(dataList, expFile);
                FileDownUtil.downloadFile(expFile.getAbsolutePath(), fileName, request, response);
                FileUtils.forceDelete(expFile);
            } else {
                FileDownUtil.downloadFile(file.getAbsolutePath(), fileName, request, response);
            }
        } catch (Exception e) {
			// That exact message is only logged, with no error body written; any other failure is
			// sent back as error JSON.
			if("下载文件出现异常！".equals(e.getMessage())) LM.error(LM.Model.WEB.name(), e);
			else{
				 HHWebUtil.writeErrorJson(response, e.getMessage());
                 e.printStackTrace();
			}
        }

    }
	
	// 请求所指的结果文件须在窗口工作目录之内
	private static boolean inWorkDir(File file) throws IOException {
		// Canonical paths resolve "." and ".." before the prefix test, and the trailing separator
		// excludes both the work directory itself and sibling folders. With workDir /data/w:
		// /data/w/3/a/1.dat passes, /data/w/../x fails, and /data/w2/x fails.
		return file.getCanonicalPath().startsWith(WinMgr.workDir.getCanonicalPath() + File.separator);
	}
	
	/**
	 * Builds the clickable file card: icon, name, formatted size and download glyph in four equal
	 * columns.
	 */
	private String getFileDiv(File file) {
		String fileName = file.getName();
		// The text after the last dot picks the icon. A name without a dot uses the whole name,
		// since -1 + 1 is 0. Extensions other than csv, dat and txt, such as xls, get the generic
		// icon and grey colour.
		String s = fileName.substring(fileName.lastIndexOf(".") + 1);
		// icon
        String icon = "fa fa-file";

        // 颜色
        String color = "#6c757d";

        if (s != null && s.equals("csv")) {
            icon = "fas fa-file-csv";
            color = "#4CAF50";
        } else if (s != null && s.equals("dat")) {
            icon = "fa fa-file-code";
            color = "#0579d5";
        } else if (s != null && s.equals("txt")) {
            icon = "far fa-file-alt";
            color = "#959fa6";
        }
        
        
        ColDiv col = new ColDiv();
		col.setClazz("file-row");
		col.setStyle("cursor: pointer;");
		
		ColDiv col2 = new ColDiv();
		col2.setClazz("d-flex align-items-center mb-2 p-2");
		ColDiv icon_col = new ColDiv();
		icon_col.setClazz("col-3");
		icon_col.addHtml("<i class='" + icon + "' style='font-size: 48px;color: " + color + "'></i>");

		ColDiv name_col = new ColDiv();
		name_col.setClazz("col-3 file-name");
		name_col.addHtml(fileName);
		
		ColDiv size_col = new ColDiv();
		size_col.setClazz("col-3");
		size_col.addHtml(FileDownUtil.formatFileSize(file.length()));
		
		ColDiv down_col = new ColDiv();
		down_col.setClazz("col-3");
		down_col.addHtml("<i class='fas fa-download' style='font-size: 14px;color: #6c757d'></i>");
				
		col2.addHtml(icon_col.getHtml() + name_col.getHtml() + size_col.getHtml() + down_col.getHtml());
		col.addHtml(col2.getHtml());
		return col.getHtml();
	}
	
	/**
	 * One row per executed statement: its SQL number, the message, and the run time with "ms". A
	 * statement with no timing entry shows "nullms".
	 */
	private String getExePane(WinRs rs) throws IOException {
        Map<PosBean, String> map = rs.getExeRs();
        if (map.size() == 0) {
            return "<p>无执行信息</p>";
        }
        // 新建表格
        Tab tab = new Tab();

        // 表头
        Th numberTh = new Th("t1");
        numberTh.setValue("SQL序号");

        Th infoTh = new Th("t2");
        infoTh.setValue("信息");

        Th timeTh = new Th("t3");
        timeTh.setValue("耗时");

        tab.addTh(numberTh);
        tab.addTh(infoTh);
        tab.addTh(timeTh);

        for (Map.Entry<PosBean, String> e : map.entrySet()) {
            int sqlIndex = getSqlIndex(rs, e.getKey());
            FieldTr tr = new FieldTr();
            tr.addField(sqlIndex+"", e.getValue(), rs.getRunMills().get(e.getKey())+"ms");
            tab.addTr(tr);
        }

        return tab.getHtml();
    }
	
	/**
	 * Same table layout as the execution pane, filled from the error results.
	 */
	private String getErrPane(WinRs rs) throws IOException{
		Map<PosBean, String> map = rs.getErrRs();
		 if (map.size() == 0) {
	            return "<p>无异常信息</p>";
	     }
		// 新建表格
        Tab tab = new Tab();

        // 表头
        Th numberTh = new Th("t1");
        numberTh.setValue("SQL序号");

        Th infoTh = new Th("t2");
        infoTh.setValue("信息");

        Th timeTh = new Th("t3");
        timeTh.setValue("耗时");

        tab.addTh(numberTh);
        tab.addTh(infoTh);
        tab.addTh(timeTh);
        
        for (Map.Entry<PosBean, String> e : map.entrySet()) {
        	int sqlIndex = getSqlIndex(rs, e.getKey());
            FieldTr tr = new FieldTr();
            tr.addField(sqlIndex+"", e.getValue(), rs.getRunMills().get(e.getKey())+"ms");
            tab.addTr(tr);
        }
		return tab.getHtml();
	}

	/**
	 * Finds a statement's 1-based place by comparing all four coordinates, not object identity, so
	 * a PosBean rebuilt from an id still matches. With positions (1,0)-(1,20) and (2,0)-(3,5), the
	 * second gives 2. It returns 0 for a null argument, no positions, or no match.
	 */
	private int getSqlIndex(WinRs rs, PosBean curPosBean) {

        if (rs == null || rs.getAllSqlPos().size() == 0 || curPosBean == null) {
            return 0;
        }
        
        int index = 1;
        for (PosBean posBean : rs.getAllSqlPos()) {
            if (posBean.getBeginLine() == curPosBean.getBeginLine()
                    && posBean.getEndColumn() == curPosBean.getEndColumn()
                    && posBean.getEndLine() == curPosBean.getEndLine()
                    && posBean.getBeginColumn() == curPosBean.getBeginColumn()) {
                return index;
            }
            index++;
        }
        return 0;
    }
	
	private SimpleForm initForm() throws Exception{
		SimpleForm form=new SimpleForm();
		// The strategy form posts to the addOrUpdateStrategy action of this group.
		form.setAction(HHWebUtil.getContext() + "/wsql" + "?__hh=addOrUpdateStrategy");
		return form;
		
	}
	
	/**
	 * Builds the add/edit form. A hidden row carries winId from the current request, flag 0 and an
	 * empty oldColumnName. Below it are the column name, a strategy select, an optional argument,
	 * and save and back buttons.
	 */
	private ContainerDiv getAddStrategyDiv() throws Exception{
		ContainerDiv div=new ContainerDiv();
		div.setClazz("");
		//隐藏row start
		SimpleForm form=initForm();
		FormRow row=new FormRow();
		HiddenInput winId=new HiddenInput();
		winId.setName("winId");
		winId.setValue(getParam("winId"));
		row.add(winId);
		HiddenInput flagName=new HiddenInput();
		flagName.setName("flag");
		flagName.setValue("0");
		row.add(flagName);
		HiddenInput oldColumnName=new HiddenInput();
		oldColumnName.setName("oldColumnName");
		row.add(oldColumnName);
		row.setStyle("display: none;");
	    //隐藏row end

		// 列名
		FormRow columnNameRow=new FormRow();
		TxtInput columnName = new TxtInput();
		columnName.setName("columnName");
		columnName.setLabel("列名");
		columnName.setValue("");
		columnNameRow.add(columnName);
		
		FormRow strategyRow=new FormRow();
		SelectBox sBox=new SelectBox();
		sBox.setName("strategy");
		sBox.setLabel("脱敏策略");
		// The blank first option is selected by default; saving with it is rejected by
		// BuzType.valueOf in addOrUpdateStrategy.
		sBox.add("", "选择...");
		Map<BuzType, String> Strategies=MaskToolUtil.getMaskName();
		for(BuzType key:Strategies.keySet()){
			// Option values are BuzType names and labels are MaskToolUtil's display names,
			// matching strategy_value and strategy in getStrategyJson.
			sBox.add(key.name(), Strategies.get(key));
		}
		sBox.setSelected("");
		strategyRow.add(sBox);
		
		// 参数
		FormRow argNameRow=new FormRow();
		TxtInput argName = new TxtInput();
		argName.setName("argName");
		argName.setLabel("参数");
		argName.setValue("");
		argName.setRequired(false);
		argNameRow.add(argName);
		
		FormRow btnRow=new FormRow();
		FormBtn sBtn = new FormBtn();
		sBtn.setValue("保存");
		sBtn.setFormId(form.getId());
		// On success the save button runs the saveJsName callback, which hides this form and
		// refreshes the table.
		sBtn.setCallBackJs(saveJsName);
		Button backBtn = new Button();
		backBtn.setValue("返回");
		backBtn.addProp("type", "button");
		backBtn.setOnclick("wsql__addBtnFun_hide()");
		btnRow.add(sBtn,backBtn);
		
		form.add(row,columnNameRow,strategyRow,argNameRow,btnRow);
		div.addHtml(form.getHtml());
		return div;
	}

}
