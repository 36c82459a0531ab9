/*
 * Test-only servlet with two modes. With a code parameter it prints the captcha code held in the
 * session. Otherwise it loads the usr row named by name, copies it into a SessionUser, stores that
 * in the session and answers ok or none.
 */
package com.hh.wframe;

import com.hh.wframe.core.SessionUser;
import com.hh.wframe.service.login.LoginService;
import com.hh.wframe.service.login.Usr;
import com.hh.wframe.util.PoolUtil;
import com.hh.wframe.util.SessionUtil;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

/**
 * 仅用于测试: 许可检查之后的一步, 按 LoginGroup.doLogin 的方式由usr行建立会话用户; 或读出会话中的校验码
 */
public class TestLoginServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		if (request.getParameter("code") != null) {
			response.getWriter().write(String.valueOf(SessionUtil.getCode(request)));
			return;
		}
		try {
			Usr usr = new LoginService(null).get(request.getParameter("name"));
			if (usr != null) {
				SessionUser sUser = new SessionUser();
				sUser.setId(usr.getId());
				sUser.setName(usr.getName());
				sUser.setPid(usr.getPid());
				sUser.setDefaultRole(usr.getRole());
				// Roles are comma-separated: "USR_MGR,USR_SELF" adds two roles in that order.
				for (String role : StringUtils.split(usr.getRoles(), ",")) {
					sUser.addRole(role);
				}
				SessionUtil.setUser(request, sUser);
			}
			response.getWriter().write(usr == null ? "none" : "ok");
		} catch (Exception e) {
			// Checked failures leave as IOException, the only checked type that doGet declares.
			throw new IOException(e);
		} finally {
			try {
				// Runs after each lookup, whether it succeeded or threw; its own failure is only
				// printed.
				PoolUtil.put();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
