/*
 * When the container destroys an HTTP session, closes every SQL window that was opened under that
 * session's id.
 */
package com.hh.wsql;

import javax.servlet.annotation.WebListener;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

@WebListener
public class ConnectionListener implements HttpSessionListener {

	@Override
	public void sessionCreated(HttpSessionEvent se) {
		// nothing to set up; windows are registered when opened
	}

	@Override
	public void sessionDestroyed(HttpSessionEvent se) {
		HttpSession session = se.getSession();
		try {
			WebSqlMgr.closeAll(session.getId());
		} catch (Exception e) {
			// Failures are printed rather than rethrown, so session teardown goes on.
			e.printStackTrace();
		}
	}
}
