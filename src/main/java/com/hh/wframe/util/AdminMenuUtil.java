/*
 * Builds the side navigation menus for the admin and user-manager roles. Each method creates a
 * SideMenu and fills a node list only when the user's default role matches that method's role. It
 * then adds the list and marks the requested node active. All links are rooted at the web context
 * plus the lowercased role. Two admin entries appear only when a config parameter enables them.
 */
package com.hh.wframe.util;

import com.hh.wframe.core.SessionUser;
import com.hh.wframe.core.SysParamEnum;
import com.hh.wframe.view.sidemenu.SideMenu;
import com.hh.wframe.view.sidemenu.SideMenuNode;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AdminMenuUtil {
	public static SideMenu getUserMgrSideMenu(String activeMenuId, SessionUser user){
		// e.g. context "/app" and role "USR_MGR" give "/app/usr_mgr", which is also the link of
		// the user management entry.
		String contextPath=HHWebUtil.getContext()+"/"+user.getDefaultRole().toLowerCase();
		SideMenu sidemenu=new SideMenu();
		sidemenu.addClass("badge-secondary");
		List<SideMenuNode> nodeList = new ArrayList<SideMenuNode>();
		if(user.getDefaultRole().equalsIgnoreCase("USR_MGR")){
			// Passing the menu's own id as parent makes this a top-level entry.
			SideMenuNode m_user=new SideMenuNode("m_user", sidemenu.getId());
			m_user.setName("用户管理");
			m_user.setHref(contextPath);
			m_user.setIconClass("fa fa-user");
			nodeList.add(m_user);
			sidemenu.add(nodeList );
		}
		if(StringUtils.isNotBlank(activeMenuId)){
			// This runs even when the role did not match, in which case the returned menu has no
			// nodes.
			sidemenu.setActiveNode(activeMenuId );
		}
		return sidemenu;	
	}		
	public static SideMenu getAdminSideMenu(String activeMenuId, SessionUser user){
		String contextPath=HHWebUtil.getContext()+"/"+user.getDefaultRole().toLowerCase();
		SideMenu sidemenu=new SideMenu();
		sidemenu.addClass("badge-secondary");
		List<SideMenuNode> nodeList = new ArrayList<SideMenuNode>();
		if(user.getDefaultRole().equalsIgnoreCase("ADMIN")){
			SideMenuNode m_user=new SideMenuNode("m_user", sidemenu.getId());
			m_user.setName("用户管理");
			m_user.setHref(contextPath);
			m_user.setIconClass("fa fa-user");
			nodeList.add(m_user);
			
			// m_info has no href. It acts as the parent of the two entries below, which pass
			// "m_info" as their parent id.
			SideMenuNode m_info=new SideMenuNode("m_info", sidemenu.getId());
			m_info.setName("系统信息");
			m_info.setIconClass("fa fa-bars");
			nodeList.add(m_info);
			
			SideMenuNode m_product=new SideMenuNode("m_product", "m_info");
			m_product.setName("产品信息");
			m_product.setHref(contextPath+"/info?__hh=product");
			nodeList.add(m_product);
			
			SideMenuNode m_license=new SideMenuNode("m_license", "m_info");
			m_license.setName("许可信息");
			m_license.setHref(contextPath+"/info?__hh=license");
			nodeList.add(m_license);
			
			SideMenuNode m_log=new SideMenuNode("m_log", sidemenu.getId());
			m_log.setName("日志管理");
			m_log.setHref(contextPath+"/log");
			m_log.setIconClass("fa fa-sitemap");
			nodeList.add(m_log);
			
			SideMenuNode m_att=new SideMenuNode("m_att", sidemenu.getId());
			m_att.setName("附件管理");
			m_att.setIconClass("fa fa-file");
			m_att.setHref(contextPath+"/att");
			// Boolean.valueOf is true only for "true" in any letter case, so "yes" or "1" leave
			// the entry hidden. A missing parameter is caught by the blank check first.
			String admin_att_mgr = ConfigUtil.getValue(SysParamEnum.ADMIN_ATT_MGR.name());
			if(StringUtils.isNotBlank(admin_att_mgr)&&Boolean.valueOf(admin_att_mgr))
				nodeList.add(m_att);
			
			SideMenuNode m_mgr_data=new SideMenuNode("m_mgr_data", sidemenu.getId());
			m_mgr_data.setName("管理数据");
			m_mgr_data.setIconClass("fa fa-database");
			String url = contextPath+"/data?__hh=mgrDataHtml";
			m_mgr_data.setHref(url);
			
			// Same rule as the attachment entry, read from the MANAGER_DATA parameter.
			String manager_data = ConfigUtil.getValue(SysParamEnum.MANAGER_DATA.name());
			if(StringUtils.isNotBlank(manager_data)&&Boolean.valueOf(manager_data))
				nodeList.add(m_mgr_data);
			
			sidemenu.add(nodeList );
		}
		if(StringUtils.isNotBlank(activeMenuId)){
			sidemenu.setActiveNode(activeMenuId );
		}
		return sidemenu;	
	}	
}
