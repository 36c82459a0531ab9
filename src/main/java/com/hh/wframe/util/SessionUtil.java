/*
 * Reads and writes two per-user values, the logged-in user and a code string, as attributes of the
 * HTTP session. Each one is keyed by a SessionVarEnum name, and endSession throws the whole
 * session away.
 */
package com.hh.wframe.util;

import com.hh.wframe.core.SessionUser;
import com.hh.wframe.core.SessionVarEnum;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SessionUtil
{
	/**
	 * request.getSession() creates a session if none exists, so this returns null for a new
	 * visitor rather than failing.
	 */
	public static SessionUser getUser(HttpServletRequest request)
	{
		HttpSession session = request.getSession();
		return (SessionUser) session.getAttribute(SessionVarEnum.USER_VAR.name());
	}

	public static void setUser(HttpServletRequest request, SessionUser sUser)
	{
		HttpSession session = request.getSession();
		session.setAttribute(SessionVarEnum.USER_VAR.name(), sUser);
	}

	public static void endSession(HttpServletRequest request)
	{
		HttpSession session = request.getSession();
		// Invalidating drops both the user and the code attributes at once.
		session.invalidate();
	}

	/**
	 * Returns null if setCode has not been called in this session.
	 */
	public static String getCode(HttpServletRequest request)
	{
		HttpSession session = request.getSession();
		return (String) session.getAttribute(SessionVarEnum.CODE_VAR.name());
	}

	public static void setCode(HttpServletRequest request, String code)
	{
		HttpSession session = request.getSession();
		session.setAttribute(SessionVarEnum.CODE_VAR.name(), code);
	}
}
