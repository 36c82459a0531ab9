/*
 * Picks the handler for a mobile request from the session: route() returns "noLogin" when the
 * session has no user and "hasRight" otherwise. noLogin checks the user and password parameters
 * and looks the user up through LoginService. If the password matches, it builds a SessionUser
 * with the user's id, name, pid and roles and stores it in the session. Missing input, a mismatch
 * or any exception produces an error page instead.
 */
package com.hh.wframe.mobile;

import com.hh.wframe.WebRoute;
import com.hh.wframe.core.ReqVarEnum;
import com.hh.wframe.core.SessionUser;
import com.hh.wframe.service.login.LoginService;
import com.hh.wframe.service.login.Usr;
import com.hh.wframe.util.SessionUtil;

import org.apache.commons.lang3.StringUtils;

public class MobileRoute extends WebRoute {
	protected final String HASRIGHT = "hasRight";
	protected final String NOLOGIN = "noLogin";

	@Override
	public String route() {
		SessionUser sUser = SessionUtil.getUser(request);
		if (sUser == null) {
			return NOLOGIN;
		}
		return HASRIGHT;
	}

	public void noLogin() {
		String mUsr = request.getParameter(ReqVarEnum.__m_user.name());
		if (mUsr == null) {
			this.setHtml(MobileUtil.getErrHtml("没有输入用户名"));
			return;
		}
		String mPass = request.getParameter(ReqVarEnum.__m_pass.name());
		if (mPass == null) {
			this.setHtml(MobileUtil.getErrHtml("没有输入密码"));
			return;
		}
		LoginService logS = new LoginService(null);
		try {
			Usr usr = logS.get(mUsr);
			if (!usr.getPass().equals(mPass)) {
				this.setHtml(MobileUtil.getErrHtml("密码不正确"));
				return;
			}
			SessionUser sUser = new SessionUser();
			sUser.setId(usr.getId());
			sUser.setName(usr.getName());
			sUser.setPid(usr.getPid());
			String defaultRole = usr.getRole();
			sUser.setDefaultRole(defaultRole);
			// Roles are stored comma-separated, and StringUtils.split drops empty tokens, so
			// "a,,b" adds only a and b.
			for (String role : StringUtils.split(usr.getRoles(), ",")) {
				sUser.addRole(role);
			}
			SessionUtil.setUser(request, sUser);

		} catch (Exception e) {
			this.setHtml(MobileUtil.getErrHtml("遇到错误:", e.getMessage()));
			return;
		}
	}

}
