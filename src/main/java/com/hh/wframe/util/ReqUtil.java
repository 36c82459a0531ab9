/*
 * Gives each HTTP request a numeric ID and keeps it in a ThreadLocal, so log lines written on that
 * thread can be prefixed with it. setId must be called on the thread before getId or getLog return
 * anything other than null or "[ID:NULL]".
 */
package com.hh.wframe.util;

import com.hh.wframe.core.ReqVarEnum;

import javax.servlet.http.HttpServletRequest;

public class ReqUtil
{
	// 用于日志跟踪,线程独立
	private static ThreadLocal<Integer> threadCtrl = new ThreadLocal<Integer>();
	// 请求ID
	private static int reqId = 0;

	/**
	 * 同步锁,请求编号计数器
	 * 
	 * @return
	 */
	private synchronized static int genId()
	{
		// Shared counter under the class lock: it runs 1..99999, then 99999+1 hits 100000 and
		// resets, so the next ID is 0.
		reqId++;
		if (reqId == 100000)
		{
			reqId = 0;
		}
		return reqId;
	}

	/**
	 * 获取本线程请求ID
	 * 
	 * @return
	 */
	public static Integer getId()
	{
		return threadCtrl.get();
	}

	/**
	 * 从request获取请求ID
	 * 
	 * @param request
	 */
	public static void setId(HttpServletRequest request)
	{
		// Reusing the ID stored on the request keeps it the same when the same request is handled
		// again on this or another thread.
		Integer id = (Integer) request.getAttribute(ReqVarEnum.__req_id.name());
		if (id == null)
		{
			id = genId();
			request.setAttribute(ReqVarEnum.__req_id.name(), id);
		}
		threadCtrl.set(id);
	}

	/**
	 * 获取日志头部信息
	 * 
	 * @return
	 */
	public static String getLog()
	{
		if (getId() == null)
		{
			return "[ID:NULL]";
		}
		return "[ID:" + getId() + "]";
	}
}
