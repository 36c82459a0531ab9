/*
 * Builds the data management page around a web SQL window. It reads connection settings from file,
 * opens a window tied to the HTTP session id, attaches a SQL log tool, and embeds the window's
 * view, scripts and styles in the page. The finished page is stored as the request attribute html.
 */
package com.hh.wframe.action.admin;

import com.hh.frame.common.base.JdbcBean;
import com.hh.frame.sqlwin.sqllog.SqlLogFactry;
import com.hh.frame.sqlwin.sqllog.SqlLogTools;
import com.hh.wframe.WebGroup;
import com.hh.wframe.core.SessionUser;
import com.hh.wframe.util.AdminMenuUtil;
import com.hh.wframe.util.PoolUtil;
import com.hh.wframe.util.ReqUtil;
import com.hh.wframe.util.SessionUtil;
import com.hh.wframe.view.Html;
import com.hh.wframe.view.div.ContainerDiv;
import com.hh.wframe.view.sidemenu.SideMenu;
import com.hh.wframe.wlib.LibType;
import com.hh.wsql.WebSqlMgr;
import com.hh.wsql.WsqlView;

public class MgrDataGroup extends WebGroup {

	public void mgrDataHtml() throws Exception {
		
		SessionUser sessionUser = SessionUtil.getUser(request);
		String defaultRole = sessionUser.getDefaultRole();
		
		//只有在admin用户角色才可以看到
		if(defaultRole.equalsIgnoreCase("admin")) {
			// The admin side menu is added only when the default role is admin, in any letter
			// case.
			SideMenu sidemenu = AdminMenuUtil.getAdminSideMenu("m_mgr_data", SessionUtil.getUser(request));
			request.setAttribute("sideMenu", sidemenu);
		}
		
		
		JdbcBean jdbcBean = PoolUtil.readFromFile();

		//Html
		Html html = new Html(ReqUtil.getId() + "");
		html.addLib(LibType.bootstarp_table);
		html.addLib(LibType.hh);
		html.addLib(LibType.jquery_form);
		html.setHasPopBox(true);
		html.setHasConfirmBox(true);
		html.setTitle("-数据管理");
		
		// wsqlMgr
		String winId = WebSqlMgr.openWin(jdbcBean, request.getSession().getId());
		
		// SqlLogTools 
		SessionUser usr = SessionUtil.getUser(request);
		
		String sqlLogId = jdbcBean.getDbUrl().replaceAll("[^0-9a-zA-Z\u4e00-\u9fa5.，,。？“”]+", "");
		SqlLogTools sqllogtools = SqlLogFactry.getSqlLogTools(sqlLogId, usr.getName());
		// The window id from openWin keys both this log tool and the WsqlView below, so openWin
		// must run before both.
		WebSqlMgr.setSqllogtools(winId, sqllogtools);
		
		// WsqlView 
		WsqlView wsqlView = new WsqlView(winId);
		wsqlView.setFormat(true);
		// WsqlView Lib
		html.addLib(wsqlView.getDepLib());
		// WsqlView CSS
		html.addExtCss(wsqlView.getCssPath());
		// WsqlView Js
		html.addExtJs(wsqlView.getJsPath());
		
		// WsqlView html
		ContainerDiv con = new ContainerDiv();
		con.setClazz("col-12");
		con.addHtml(wsqlView.getHtml());

		html.addBodyHtml(con.getHtml());
		
		request.setAttribute("html", html);
	}

	
}
