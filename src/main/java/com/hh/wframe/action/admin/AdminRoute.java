/*
 * Gates admin pages: route returns noLogin when there is no session user, noRight when the user
 * lacks the role from getRole, and hasRight otherwise.
 */
package com.hh.wframe.action.admin;

import com.hh.wframe.WebRoute;
import com.hh.wframe.core.SessionUser;
import com.hh.wframe.util.SessionUtil;

public class AdminRoute extends WebRoute {

	protected final String NORIGHT = "noRight";
	protected final String HASRIGHT = "hasRight";
	protected final String NOLOGIN = "noLogin";

	@Override
	public String route() {
		SessionUser sUser = SessionUtil.getUser(request);
		if (sUser == null) {
			return NOLOGIN;
		}

		if (!sUser.getRoleSet().contains(getRole())) {
			return NORIGHT;
		}

		return HASRIGHT;

	}

	public void noRight() {
		super.setExpt(new Exception("用户没有" + getRoleZH() + "权限!"));
	}

	public void noLogin() {

	}

	/**
	 * Subclasses can override this and getRoleZH to guard a different role with the same checks.
	 */
	protected String getRole() {
		return "ADMIN";
	}

	protected String getRoleZH() {
		return "管理员";
	}

}
