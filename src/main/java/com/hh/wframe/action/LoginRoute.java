/*
 * Chooses where a request goes by login state: a __hh value of logout ends the session and logs
 * the logout, a logged-in user gets defaultRole, and anyone else gets login. defaultRole then
 * redirects to the path of the user's default role.
 */
package com.hh.wframe.action;

import com.hh.wframe.WebRoute;
import com.hh.wframe.core.ReqVarEnum;
import com.hh.wframe.core.SessionUser;
import com.hh.wframe.service.log.LogEnum;
import com.hh.wframe.service.log.LogService;
import com.hh.wframe.util.HHWebUtil;
import com.hh.wframe.util.SessionUtil;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class LoginRoute extends WebRoute {
	
	private static String logoutInfo = "用户%s[%s]已经下线" ;

	@Override
	public String route() throws Exception {

		String action = request.getParameter(ReqVarEnum.__hh.name());

		// 退出登录
		if (!StringUtils.isBlank(action) && action.equals("logout")) {
			
			SessionUser sUser = SessionUtil.getUser(request);
			// The user is read before the session ends so that the log entry can still give their
			// name and id.
			SessionUtil.endSession(request);
			if(sUser!=null) {
				LogService logService = new LogService(sUser);
				logService.addLog(LogEnum.LOGOUT.name(), String.format(logoutInfo,sUser.getName(),sUser.getId()),new Timestamp(new Date().getTime()));
			}
			
			return "logout";
		}

		// 已经登录
		SessionUser user = SessionUtil.getUser(request);
		if (user != null) {
			return "defaultRole";
		}

		// 暂未登录
		return "login";
	}
	
	public void defaultRole() throws IOException {
		// Needs a logged-in user; the default role is lowercased, so ADMIN becomes the path
		// segment admin.
		response.sendRedirect( HHWebUtil.trimContext(request.getContextPath()) + "/"+ SessionUtil.getUser(request).getDefaultRole().toLowerCase());  
	}

}
