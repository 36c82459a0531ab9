/*
 * Shared servlet helpers for writing text, HTML, JavaScript and JSON replies, building a paging
 * query from request parameters, reading integer parameters and logging request parameters. JSON
 * replies are maps holding code 0 for success or -1 for failure, plus a msg field. Every write
 * goes through write, which closes the response writer, so a response can take only one of these
 * calls. The public static fields hold the web context and other app-wide values that getContext
 * and callers read.
 */
package com.hh.wframe.util;

import com.hh.frame.common.util.LM;
import com.hh.wframe.core.bean.DbQuery;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

public class HHWebUtil {
	public static String context;
	public static String productName;
	public static String iconPath;
	public static String projectAbsolutePath;
	

	/**
	 * 输出错误json {code:-1 ,msg:'reason'}
	 * 
	 * @param response
	 */
	public static void writeErrorJson(HttpServletResponse response, String msg) {
		try {
			if (StringUtils.isBlank(msg))
				msg = "未知或者空指针错误";
			// A blank message is replaced by a default text so the client always receives a msg
			// value. Write failures are logged, not thrown.
			writeText(response, JsonUtil.objToJson(getCodeMap(false, msg)));
		} catch (IOException e) {
			LM.error(LM.Model.WEB.name(), e);
			e.printStackTrace();
		}
	}

	/**
	 * 输出错误文本
	 * 
	 * @param response
	 * @param msg
	 */
	public static void writeErrorTxt(HttpServletResponse response, String msg) {
		try {
			writeText(response, msg);
		} catch (IOException e) {
			LM.error(LM.Model.WEB.name(), e);
			e.printStackTrace();
		}
	}

	/**
	 * 输出文本
	 * 
	 * @param response
	 * @param text
	 * @throws IOException
	 */
	public static void writeText(HttpServletResponse response, String text) throws IOException {
		response.setContentType("text/plain;charset=UTF-8");
		write(response, text);
	}

	/**
	 * 输出html
	 * @param response
	 * @param text
	 * @throws IOException
	 */
	public static void writeHtml(HttpServletResponse response, String text) throws IOException {
		response.setContentType("text/html;charset=UTF-8");
		write(response, text);
	}

	/**
	 * 输出javascript
	 * @param response
	 * @param text
	 * @throws IOException
	 */
	public static void writeJs(HttpServletResponse response, String text) throws IOException {
		response.setContentType("text/javascript");
		write(response, text);
	}

	public static DbQuery getDbQuery(HttpServletRequest request) throws UnsupportedEncodingException {
		DbQuery q = new DbQuery();
		// Defaults are limit 15 and offset 0. A non-numeric value makes Integer.valueOf throw
		// NumberFormatException.
		if (!StringUtils.isBlank(request.getParameter("limit"))) {
			q.setLimit(Integer.valueOf(request.getParameter("limit")));
		} else
			q.setLimit(15);
		if (!StringUtils.isBlank(request.getParameter("offset"))) {
			q.setOffset(Integer.valueOf(request.getParameter("offset")));
		} else
			q.setOffset(0);
		String order = request.getParameter("order");
		// Only the exact lowercase "asc" sorts ascending. "ASC", a missing value or any other
		// value gives descending.
		if (order != null && order.equals("asc")) {
			q.setAsc(true);
		} else {
			q.setAsc(false);
		}
		if (!StringUtils.isBlank(request.getParameter("sort"))) {
			q.setSortName(request.getParameter("sort"));
		}
		if (!StringUtils.isBlank(request.getParameter("search"))) {
			q.setSearch(request.getParameter("search"));
		}
		return q;
	}

	public static void writeSucJson(HttpServletResponse response, String msg) {
		try {
			writeText(response, JsonUtil.objToJson(getCodeMap(true, msg)));
		} catch (Exception e) {
			LM.error(LM.Model.WEB.name(), e);
			e.printStackTrace();
		}
	}
	public static void writeSucReloadJson(HttpServletResponse response, String reloadUrl) {
		try {
			// The reload url travels in the msg field of a success reply.
			writeText(response, JsonUtil.objToJson(getCodeMap(true,reloadUrl)));
		} catch (Exception e) {
			LM.error(LM.Model.WEB.name(), e);
			e.printStackTrace();
		}
	}
	public static void logParam(HttpServletRequest request) {
		StringBuffer sb = new StringBuffer();
		Map<String, String[]> map = request.getParameterMap();
		Set<String> keys = map.keySet();
		int count = 0;
		for (String key : keys) {
			String[] values = map.get(key);
			if(count>0)sb.append(",");
			count++;
			// e.g. a=1 and b=2,3 give {a:1},{b:2,3}, which is prefixed by ReqUtil.getLog() and
			// logged at trace level.
			sb.append(String.format("{%s:%s}", key, StringUtils.join(values, ",")));
		}
		LM.trace(LM.Model.WEB.name(), ReqUtil.getLog()+sb.toString());
	}
	public static Integer getParamInt(HttpServletRequest request, String key) {
		String param=request.getParameter(key);
		// Returns null for blank or non-integer text. A value that matches the pattern but lies
		// beyond int range, e.g. "99999999999", still makes parseInt throw.
		if(StringUtils.isNotBlank(param)&&param.matches("-?\\d+")){
			return Integer.parseInt(param);
		}
		return null;
	}
	public static String trimContext(String context) {
		// A root context "/" becomes "" so that joining it with "/" paths does not produce a
		// double slash.
		if(context.equals("/")) context="";
		return context;
	}
	public static String getContext() {
		return context;
	}
	
	private static void write(HttpServletResponse response, String text) throws IOException {
		PrintWriter out = null;
		try {
			out = response.getWriter();
			out.write(text);
		} finally {
			// Closing the writer ends the response body.
			if (out != null)
				out.close();
		}
	}
	private static Map<String, Object> getCodeMap(boolean suc, String msg) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (suc) {
			map.put("code", 0);
		} else {
			map.put("code", -1);
		}
		map.put("msg", msg);
		return map;
	}
}
