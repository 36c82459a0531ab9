/*
 * Lets any logged-in user through: route() returns noLogin without a session user and hasRight
 * otherwise. getRole and getRoleZH do not affect it.
 */
package com.hh.wframe.action.admin;

import com.hh.wframe.WebRoute;
import com.hh.wframe.core.SessionUser;
import com.hh.wframe.util.SessionUtil;

public class UsrRoute extends WebRoute {
	
	protected final String HASRIGHT = "hasRight";
	protected final String NOLOGIN = "noLogin";
	
	@Override
	public String route() {
		SessionUser sUser = SessionUtil.getUser(request);
		if(sUser==null){
			return NOLOGIN;		
		}
		return HASRIGHT;
	}
	
	
	protected String getRole(){
		return "USR_SELF";
	}
	
	protected String getRoleZH(){
		return "用户";
	}
}
