/*
 * Serves the pages of the database-object browser: each public method reads request parameters,
 * looks up the window state that DbObjMgr keeps under dbWinId (connection settings, display names
 * per object type, chosen schema) and writes an HTML fragment or JSON to the response. getObjList
 * renders a table whose rows are loaded from objJsonData. enterObj renders an object's creation
 * script and, for tables, tabs whose rows come from objChildJsonData, while getObjChildInfo
 * returns the script of one child such as a key or index. The schema used is whatever changeSchema
 * last stored for that dbWinId, or null if none was stored. Every method that opens a connection
 * closes it in finally.
 */
package com.hh.wframe.view.dbobj;

import com.hh.frame.common.base.DBTypeEnum;
import com.hh.frame.common.base.JdbcBean;
import com.hh.frame.common.util.DriverUtil;
import com.hh.frame.common.util.db.ConnUtil;
import com.hh.frame.common.util.db.DbKeyWordUtil;
import com.hh.frame.dbobj2.CKTool;
import com.hh.frame.dbobj2.FKTool;
import com.hh.frame.dbobj2.IndexTool;
import com.hh.frame.dbobj2.PKTool;
import com.hh.frame.dbobj2.SessionObjTool;
import com.hh.frame.dbobj2.TabObjEnum;
import com.hh.frame.dbobj2.TableTool;
import com.hh.frame.dbobj2.UKTool;
import com.hh.frame.dbobj2.ora.OraSessionEnum;
import com.hh.frame.parser.PosBean;
import com.hh.frame.sqlwin.AbsSqlWin;
import com.hh.frame.sqlwin.WinRs;
import com.hh.wframe.WebGroup;
import com.hh.wframe.util.HHWebUtil;
import com.hh.wframe.view.PageUtil;
import com.hh.wframe.view.TabPane;
import com.hh.wframe.view.bstab.Tab;
import com.hh.wframe.view.div.CardDiv;
import com.hh.wframe.view.div.ColDiv;
import com.hh.wframe.view.div.ContainerDiv;
import com.hh.wframe.view.div.RowDiv;
import com.hh.wframe.view.nav.NavBar;
import com.hh.wframe.view.nav.NavItem;
import com.hh.wsql.WebSqlMgr;

import java.io.IOException;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.StringEscapeUtils;

/**
 * The URLs built here name the target action in the __hh parameter, for example __hh=objJsonData,
 * so the page's scripts call back into methods of this group.
 */
public class DbObjGroup extends WebGroup{
	/**
	 * 切换schema
	 */
	public void changeSchema() {
		String dbWinId = request.getParameter("dbWinId");
		String schema = request.getParameter("schema");
		try {
			// Later calls to enterObj, getObjChildInfo and enterData read this value to qualify or
			// locate objects.
			DbObjMgr.putDbObjWinSchema(dbWinId,schema);
			HHWebUtil.writeText(response, "操作成功");
		} catch (IOException e) {
			e.printStackTrace();
			HHWebUtil.writeErrorTxt(response, "<p class=\"text-danger\">报错啦："+e.getMessage()+"</p>");
		}
		
	}
	
	/**
	 * 链接信息
	 */
	public void showJdbcInfo() {
		String dbWinId = request.getParameter("dbWinId");
		String winId = request.getParameter("winId");
		try {
			// DbObjUtil builds the whole fragment; only the IOException from writing the response
			// is caught here.
			ObjContentDiv contentDiv =DbObjUtil.getJdbcInfo(dbWinId,winId);
			HHWebUtil.writeText(response,contentDiv.getHtml());
		} catch (IOException e) {
			e.printStackTrace();
			HHWebUtil.writeErrorTxt(response, "<p class=\"text-danger\">报错啦："+e.getMessage()+"</p>");
		}
		
	}
	
	/**
	 * 对象列表页面
	 */
	public void getObjList() throws Exception {
		try {
			String dbWinId = request.getParameter("dbWinId");
			String objType = request.getParameter("objType");
			String title = "";
			Tab tabView = null;
			Map<Enum<?>,String> objEnums =DbObjMgr.getObjWin(dbWinId).getObjEnums();
			// objType must be the name of an OraSessionEnum constant; otherwise valueOf throws and
			// the catch below writes the message as error HTML. An unknown dbWinId makes getObjWin
			// return null, which ends up in the same catch.
			title = "<h5 class='float-left'>"+objEnums.get(OraSessionEnum.valueOf(objType))+"</h5>";
			// The table fetches its rows from objJsonData with the same dbWinId and objType, so
			// both requests see the same window state.
			String tabUrl = HHWebUtil.getContext()+"/db?__hh=objJsonData&dbWinId="+dbWinId+"&objType="+objType;
			// Tables, views and synonyms get a different row formatter from other types; the
			// dbWinId suffix ties the script function name to this window, so several windows can
			// coexist on one page.
			if(objType.equals(OraSessionEnum.table.name())||objType.equals(OraSessionEnum.view.name())||objType.equals(OraSessionEnum.synonym.name())) {
				tabView = DbObjUtil.createObjTab(objType, "tableAndViewOperFormatter" +dbWinId, tabUrl);
			}else {
				tabView = DbObjUtil.createObjTab(objType, "operateFormatter"+dbWinId, tabUrl);
			}
			ObjContentDiv contentDiv = new ObjContentDiv();
			contentDiv.setTitleHtml(title);
			if(tabView!=null) {
				contentDiv.addBodyHtmls(tabView.getHtml());
			}
			HHWebUtil.writeText(response, contentDiv.getHtml());
		} catch (Exception e) {
			e.printStackTrace();
			HHWebUtil.writeErrorTxt(response, "<p class=\"text-danger\">报错啦："+e.getMessage()+"</p>");
		}
	}
	
	/**
	 * 构建对象数据ajax
	 */
	public void objJsonData() throws Exception {
		Connection conn = null;
		String objType = request.getParameter("objType");
		String dbWinId = request.getParameter("dbWinId");
		// The lookup runs before the try, so an unknown dbWinId throws out of the method instead
		// of producing error JSON.
		JdbcBean jdbc = DbObjMgr.getObjWin(dbWinId).getJdbc();
		try {
			conn = ConnUtil.getConn(jdbc);
			// The JSON produced by DbObjUtil is written as returned; on any failure an error JSON
			// carrying the exception text is written instead.
			HHWebUtil.writeText(response, DbObjUtil.objJsonData(conn, jdbc, objType,dbWinId));
		} catch (Exception e) {
			HHWebUtil.writeErrorJson(response, "查询出错:"+e);
			e.printStackTrace();
		}finally {
			try {
				ConnUtil.close(conn);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * 进入对象
	 */
	public void enterObj() throws Exception {
		Connection conn = null;
		try {
			String dbWinId = request.getParameter("dbWinId");
			String objType = request.getParameter("objType");
			String objName = request.getParameter("objName");
			JdbcBean jdbc =DbObjMgr.getObjWin(dbWinId).getJdbc();
			ObjContentDiv contentDiv = new ObjContentDiv();
			
			Map<Enum<?>,String> objEnums =DbObjMgr.getObjWin(dbWinId).getObjEnums();
			// Breadcrumb with two entries: the type's display name calls back to getObjList for
			// this window, and the object name calls enterObj again to reload this page.
			NavBar navBar = new NavBar();
			
			NavItem item = new NavItem();
			item.setValue(objEnums.get(OraSessionEnum.valueOf(objType)));
			item.setClazz(null);
			item.setOnClick("getObjList"+dbWinId+"('"+objType+"')");
			navBar.add(item);
			
			NavItem item1 = new NavItem();
			// Only the angle brackets are replaced, which keeps the name from being read as tags
			// in the breadcrumb label.
			item1.setValue(objName.replaceAll("<", "&lt;").replaceAll(">", "&gt;"));
			item1.setClazz(null);
			// The name sits inside a JavaScript string inside an HTML attribute, so it is escaped
			// for script first and then for HTML. The browser undoes the HTML layer before the
			// script runs; for example O'X becomes O\'X, and the quote in it is then HTML-escaped.
			item1.setOnClick("enterObj"+dbWinId+"('"+objType+"','"+StringEscapeUtils.escapeHtml4(StringEscapeUtils.escapeEcmaScript(objName))+"')");
			navBar.add(item1);
			
			ColDiv navBarcol = new ColDiv(null);
			navBarcol.setClazz("col-12 mb-2");
			navBarcol.setStyle("    font-size: 18px;font-weight: 500;color: #212529;");
			navBarcol.addHtml(navBar.getHtml());
			contentDiv.setTitleHtml(navBarcol.getHtml());
			
			// Tables get the child tabs plus their creation script, other types except tab_space
			// get only a creation script, and tab_space gets only the breadcrumb.
			if(objType.equals(OraSessionEnum.table.name())) {
				TabPane tabPane = new TabPane();
				tabPane.setClazz("nav nav-tabs card-header-tabs");
				Tab tab =null;
				Enum<?> tabChildType = null;
				String tabTitle = null;
				// One tab is built for each TabObjEnum constant, each with its own data URL; the
				// title is chosen by comparing against the six known constants.
				for (TabObjEnum toe : TabObjEnum.values()) {
					tabChildType = toe;
					if(tabChildType==TabObjEnum.COLUMN) {
						tabTitle = "列集合";
					}else if(tabChildType==TabObjEnum.INDEX) {
						tabTitle = "索引集合";
					}else if(tabChildType==TabObjEnum.PK) {
						tabTitle = "主键约束";
					}else if(tabChildType==TabObjEnum.UK) {
						tabTitle = "唯一约束";
					}else if(tabChildType==TabObjEnum.CK) {
						tabTitle = "检查约束";
					}else if(tabChildType==TabObjEnum.FK) {
						tabTitle = "外键约束";
					}
					// objName is URL-encoded as UTF-8 because it travels in the query string and
					// may contain spaces, quotes or non-ASCII characters.
					String tabUrl = HHWebUtil.getContext()+"/db?__hh=objChildJsonData&dbWinId="+dbWinId+"&objType="+objType+"&objName="+
					URLEncoder.encode(objName, "UTF-8")+"&childType="+tabChildType;
					tab = DbObjUtil.createTableChildTab("childOpeFormatter"+dbWinId,tabUrl,tabChildType);
					// Combining the child type with the window id, as in PK_3, keeps tab ids
					// distinct when several windows are open.
					tab.setId(tabChildType.name()+"_"+dbWinId);
					tabPane.addTab(tabTitle, tab.getHtml());
				}
				CardDiv tabPaneCardDiv = new CardDiv();
				tabPaneCardDiv.setHeaderHtml(tabPane.getHeadHtml());
				tabPaneCardDiv.setBodyHtml(tabPane.getContentHtml());
				contentDiv.addBodyHtmls(tabPaneCardDiv.getHtml());
				
				conn = ConnUtil.getConn(jdbc);
				DBTypeEnum dbTypeEnum = DriverUtil.getDbType(jdbc);
				String schema = DbObjMgr.getDbObjWinSchema(dbWinId);
				// For Oracle, when the chosen schema equals the connection's user name, null is
				// passed as the schema. A null stored schema never equals the user name, so it
				// stays null.
				if(dbTypeEnum==DBTypeEnum.oracle && conn.getMetaData().getUserName().equals(schema)) {
					schema = null;
				}
				TableTool tt = new TableTool(conn,dbTypeEnum,schema, objName);
				StringBuffer pre =new StringBuffer();
				pre.append("<pre class=\"line-numbers\">");
				pre.append("<code class=\"language-plsql\">");
				// The generated DDL is HTML-escaped because it is placed inside pre/code, where
				// characters such as < would otherwise be parsed as markup.
				pre.append(StringEscapeUtils.escapeHtml4(tt.getCreateSql()));
				pre.append("</code>");
				pre.append("</pre>");
				StringBuffer sql = new StringBuffer();
				sql.append("<strong class='text-primary'>建表语句：</strong>\n");
				sql.append(pre.toString());
				sql.append("\n");
				sql.append("<strong class='text-primary'>表注释:  </strong>");
				if(StringUtils.isNotBlank(tt.getComment())) {
					sql.append(tt.getComment());
				}
				sql.append("\n");
				CardDiv cardDiv = new CardDiv();
				cardDiv.addClass("text-center mt-3");
				// pre-line turns the "\n" characters appended to the body into visible line
				// breaks.
				cardDiv.setStyle("white-space: pre-line;");
				cardDiv.setHeaderHtml("<strong>"+StringEscapeUtils.escapeHtml4(objName)+"创建脚本</strong>");
				cardDiv.setBodyClass(cardDiv.getBodyClass()+" text-left");
				cardDiv.setBodyHtml(sql.toString());
				contentDiv.addBodyHtmls(cardDiv.getHtml());
			}else if(!objType.equals(OraSessionEnum.tab_space.name())) {
				conn = ConnUtil.getConn(jdbc);
				DBTypeEnum dbTypeEnum = DriverUtil.getDbType(jdbc);
				String schema = DbObjMgr.getDbObjWinSchema(dbWinId);
				if(dbTypeEnum==DBTypeEnum.oracle && conn.getMetaData().getUserName().equals(schema)) {
					schema = null;
				}
				// SessionObjTool builds the creation script for the given non-table type and name,
				// using the same schema rule as for tables.
				SessionObjTool objTool = new SessionObjTool(conn,dbTypeEnum,schema,OraSessionEnum.valueOf(objType), objName);
				StringBuffer pre =new StringBuffer();
				pre.append("<pre class=\"line-numbers\">");
				pre.append("<code class=\"language-plsql\">");
				pre.append(StringEscapeUtils.escapeHtml4(objTool.getCreateSql()));
				pre.append("</code>");
				pre.append("</pre>");
				StringBuffer sql = new StringBuffer();
				sql.append("<strong class='text-primary'>创建脚本：</strong>\n");
				sql.append(pre.toString());
				sql.append("\n");
				CardDiv cardDiv = new CardDiv();
				cardDiv.addClass("text-center mt-3");
				cardDiv.setStyle("white-space: pre-line;");
				cardDiv.setHeaderHtml("<strong>"+StringEscapeUtils.escapeHtml4(objName)+"创建脚本</strong>");
				cardDiv.setBodyClass(cardDiv.getBodyClass()+" text-left");
				cardDiv.setBodyHtml(sql.toString());
				contentDiv.addBodyHtmls(cardDiv.getHtml());
			}
			
			HHWebUtil.writeText(response, contentDiv.getHtml());
		} catch (Exception e) {
			e.printStackTrace();
			HHWebUtil.writeErrorTxt(response, "<p class=\"text-danger\">报错啦："+e.getMessage()+"</p>");
		}finally {
			try {
				ConnUtil.close(conn);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 子对象数据ajax
	 */
	public void objChildJsonData() throws Exception {
		Connection conn = null;
		String objType = request.getParameter("objType");
		String objName = request.getParameter("objName");
		
		String childType = request.getParameter("childType");
		String dbWinId = request.getParameter("dbWinId");
		JdbcBean jdbc = DbObjMgr.getObjWin(dbWinId).getJdbc();
		try {
			conn = ConnUtil.getConn(jdbc);
			// Only tables have child data; for any other objType nothing is written to the
			// response.
			if(objType.equals(OraSessionEnum.table.name())) {
				HHWebUtil.writeText(response, DbObjUtil.tabChildJsonData(conn, jdbc, objName, childType,dbWinId));
			}
		} catch (Exception e) {
			HHWebUtil.writeErrorJson(response, "对象"+objName+"的属性查询出错:"+e);
			e.printStackTrace();
		}finally {
			try {
				ConnUtil.close(conn);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * 获得一个指定对象的定义
	 */
	public void getObjChildInfo() {
		Connection conn = null;
		String objType = request.getParameter("objType");
		String objName = request.getParameter("objName");
		String childType = request.getParameter("childType");
		String childName =request.getParameter("childName");
		String dbWinId = request.getParameter("dbWinId");
		JdbcBean jdbc = DbObjMgr.getObjWin(dbWinId).getJdbc();
		DBTypeEnum dbTypeEnum = DriverUtil.getDbType(jdbc);
		String schema = DbObjMgr.getDbObjWinSchema(dbWinId);
		
		try {
			conn = ConnUtil.getConn(jdbc);
			// The child tools take a list of names, so the single childName is wrapped in one;
			// with one name, the first generated statement is the one wanted.
			LinkedHashSet<String> set = new LinkedHashSet<String>();
			set.add(childName);
			if(dbTypeEnum==DBTypeEnum.oracle && conn.getMetaData().getUserName().equals(schema)) {
				schema = null;
			}
			StringBuffer info = new StringBuffer("<strong>"+StringEscapeUtils.escapeHtml4(objName)+"创建脚本:</strong><br>");
			if(objType.equals(OraSessionEnum.table.name())) {
				if(childType.equals(TabObjEnum.PK.name())) {
					// The primary-key tool receives no child name, since it reads the key of the
					// table itself.
					PKTool pkTool = new PKTool(conn, dbTypeEnum, schema, objName);
					info.append(StringEscapeUtils.escapeHtml4(pkTool.getAlterSql()));
				}else if(childType.equals(TabObjEnum.CK.name())) {
					CKTool ckTool = new CKTool(conn, dbTypeEnum, schema, objName,new ArrayList<String>(set));
					info.append(StringEscapeUtils.escapeHtml4(ckTool.getAlterSqls().get(0)));
				}else if(childType.equals(TabObjEnum.UK.name())) {
					UKTool ukTool = new UKTool(conn, dbTypeEnum, schema, objName,new ArrayList<String>(set));
					info.append(StringEscapeUtils.escapeHtml4(ukTool.getAlterSqls().get(0)));
				}else if(childType.equals(TabObjEnum.FK.name())) {
					FKTool fkTool = new FKTool(conn, dbTypeEnum, schema, objName,new ArrayList<String>(set));
					info.append(StringEscapeUtils.escapeHtml4(fkTool.getAlterSqls().get(0)));
				}else if(childType.equals(TabObjEnum.INDEX.name())) {
					IndexTool indexTool = new IndexTool(conn, dbTypeEnum, schema, objName,new ArrayList<String>(set));
					info.append(StringEscapeUtils.escapeHtml4(indexTool.getCreateSqls().get(0)));
				}
			}
			
			// When objType is not a table or childType matches none of the branches, the response
			// holds only the header text.
			HHWebUtil.writeSucJson(response, info.toString());
		} catch (Exception e) {
			HHWebUtil.writeErrorJson(response, "查询出错："+e);
			e.printStackTrace();
		}finally {
			try {
				ConnUtil.close(conn);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * 进入表数据
	 */
	public void enterData() {
		String objType = request.getParameter("objType");
		String objName = request.getParameter("objName");
		String dbWinId = request.getParameter("dbWinId");
		String winId = request.getParameter("winId");
		String numPerPage = request.getParameter("numPerPage");
		try {
			ObjContentDiv contentDiv = new ObjContentDiv();
			Map<Enum<?>,String> objEnums =DbObjMgr.getObjWin(dbWinId).getObjEnums();
			NavBar navBar = new NavBar();
			
			NavItem item = new NavItem();
			item.setValue(objEnums.get(OraSessionEnum.valueOf(objType)));
			item.setClazz(null);
			item.setOnClick("getObjList"+dbWinId+"('"+objType+"')");
			navBar.add(item);
			
			NavItem item1 = new NavItem();
			item1.setValue(objName.replaceAll("<", "&lt;").replaceAll(">", "&gt;")+"数据");
			item1.setClazz(null);
			item1.setOnClick("enterData"+dbWinId+"('"+objType+"','"+StringEscapeUtils.escapeHtml4(StringEscapeUtils.escapeEcmaScript(objName))+"')");
			navBar.add(item1);
			
			ColDiv navBarcol = new ColDiv(null);
			navBarcol.setClazz("col-12 mb-2");
			navBarcol.setStyle("font-size: 18px;font-weight: 500;color: #212529;");
			navBarcol.addHtml(navBar.getHtml());
			contentDiv.setTitleHtml(navBarcol.getHtml());
			
			AbsSqlWin absSqlWin = null;
			// The database type comes from the stored window, not from the JDBC settings as in the
			// other methods.
			DBTypeEnum dbTypeEnum = DbObjMgr.getObjWin(dbWinId).getDbType();
			List<String> kwList = DbKeyWordUtil.getKeyWord(dbTypeEnum);
			String quote = dbTypeEnum==DBTypeEnum.mysql ? "`" : "\"";
			// Quoting rules: a reserved word is always quoted, with a backtick for MySQL and a
			// double quote otherwise. For Oracle a name that is not all upper case is
			// double-quoted (Emp becomes "Emp", EMP stays bare); for MySQL, hhdb and pgsql a name
			// that is not all lower case is quoted. The keyword check is case-sensitive.
			if(kwList!=null && kwList.size()!=0 && kwList.contains(objName)) {
				objName = quote+ objName +quote;
			}else if(dbTypeEnum==DBTypeEnum.oracle ) {
				if(!objName.toUpperCase().equals(objName)) {
					objName = "\""+ objName +"\"";
				}
			}else if(dbTypeEnum==DBTypeEnum.mysql ||dbTypeEnum==DBTypeEnum.hhdb||dbTypeEnum==DBTypeEnum.pgsql) {
				if(!objName.toLowerCase().equals(objName)) {
					objName = quote+ objName +quote;
				}
			}
			String schema = DbObjMgr.getDbObjWinSchema(dbWinId);
			// For example, schema HR and the Oracle table Emp give select * from  HR."Emp" ;
			String sqlstr = String.format("select * from  %s ;",schema+"."+objName);
			// Both ends of the selection are set to the statement length; a 26-character statement
			// gives Range: [0/26] -> [0/26]. The result is turned into a PosBean and passed to
			// runSql with the statement.
			String selpos = String.format("Range: [0/%s] -> [0/%s]", sqlstr.length(),sqlstr.length()); 
			absSqlWin = WebSqlMgr.getWin(winId);
			// numPerPage must be a decimal integer; otherwise Integer.valueOf throws and the catch
			// writes error HTML.
			absSqlWin.setNumPerPage(Integer.valueOf(numPerPage));
			absSqlWin.runSql(sqlstr, WebSqlMgr.toPosBean(selpos));
			ContainerDiv tabDiv = new ContainerDiv();
			
			WinRs rs1 = absSqlWin.getRs();
			PosBean pos = null;
			
			// Only the first selected position is rendered; with none, the empty ContainerDiv
			// created above is shown.
			Iterator<PosBean> it = rs1.getSelPos().iterator();
			if(it.hasNext()) {
				pos = it.next(); 
				tabDiv = WebSqlMgr.getTabDiv(pos, rs1, winId);	
			}
			RowDiv row = new RowDiv(WebSqlMgr.getRsId(winId));
			ColDiv col = new ColDiv();
			// The scrollbar script is loaded in front of the result table so that it is present
			// when the table HTML is inserted.
			col.addHtml(PageUtil.toJsPath(HHWebUtil.getContext() + "/wlib/hh/wsql_scrollbar.js") + tabDiv.getHtml());
			row.add(col);
			contentDiv.addBodyHtmls(row.getHtml());
			HHWebUtil.writeText(response, contentDiv.getHtml());
		} catch (Exception e) {
			e.printStackTrace();
			HHWebUtil.writeErrorTxt(response, "<p class=\"text-danger\">报错啦："+e+"</p>");
		}
	}
}
