/*
 * A session listener registered through the annotation. It prints the id of each new session and,
 * when a session ends, asks DbObjMgr to remove everything held under that id.
 */
package com.hh.wframe.view.dbobj;

import javax.servlet.annotation.WebListener;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * 数据连接监听器,用来析构生生的连接
 */
@WebListener
public class ConnectionListener implements HttpSessionListener {
	public void sessionCreated(HttpSessionEvent event) {
		System.out.println(event.getSession().getId());
	}

	public void sessionDestroyed(HttpSessionEvent event) {
		HttpSession session = event.getSession();
		try {
			DbObjMgr.removeAll(session.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
