/*
 * route switches the session user's default role to the changeRole parameter and returns a route
 * name. It returns "defaultRole" on success, "noRight" if the user lacks that role, and "noLogin"
 * when there is no session user. noRight records a no-access exception through setExpt.
 */
package com.hh.wframe.action;

import com.hh.wframe.WebRoute;
import com.hh.wframe.core.SessionUser;
import com.hh.wframe.util.SessionUtil;

/**
 * 
 * 该类名: ChangeRoleRoute 功能描述: 用于切换角色
 * 
 */

public class ChangeRoleRoute extends WebRoute {

	/*
	 * 方法描述：把会话中用户的默认角色切换为参数changeRole指定的角色
	 * 
	 * @see com.hh.wframe.WebRoute#route()
	 */
	@Override
	public String route() throws Exception {

		String changeRole = request.getParameter("changeRole");
		SessionUser user = SessionUtil.getUser(request);
		if (user != null) {
			if (user.getRoleSet().contains(changeRole)) {
				user.setDefaultRole(changeRole);
				// Writes the changed user back into the session.
				SessionUtil.setUser(request, user);
				return "defaultRole";
			} else {
				return "noRight";
			}

		}

		return "noLogin";
	}

	/*
	 * 方法描述：用户没有要切换的角色时，设置无权限异常
	 */
	public void noRight() {
		super.setExpt(new Exception("用户没有访问权限!"));
	}
}
