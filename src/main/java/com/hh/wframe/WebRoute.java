/*
 * Base class for request routes. init stores the servlet request and response, and every helper
 * reads them, so init must run before route, getParam, setExpt or setHtml. route returns a route
 * name. The helpers place an exception or an Html object into request attributes keyed by
 * ReqVarEnum names.
 */
package com.hh.wframe;

import com.hh.wframe.core.ReqVarEnum;
import com.hh.wframe.view.Html;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

/**
 * 
 * 该类名: WebRoute 
 * 功能描述: servlet 代理路由器 
 *
 */
public abstract class WebRoute {

	protected HttpServletRequest request;
	protected HttpServletResponse response;

	/**
		*<pre>
		* 方法描述：初始化路由
		* 参数:@param request
		* 参数:@param response
		*</pre>
	 */
	public void init(HttpServletRequest request, HttpServletResponse response) {
		this.request = request;
		this.response = response;
	}

	/**
		*<pre>
		* 方法描述：返回路由名
		* 参数:@return
		*</pre>
	 */
	public abstract String route() throws Exception;

	/**
	 * Throws when the name is blank, or when the parameter is missing or blank. Otherwise it
	 * returns the value trimmed, so "  5 " becomes "5".
	 */
	protected String getParam(String name) throws Exception {
		if (StringUtils.isBlank(name)) {
			throw new Exception("参数名为空");
		}
    	String v = request.getParameter(name);
    	if (StringUtils.isBlank(v)) {
    		throw new Exception("参数" + name + "值为空");
    	}
    	return v.trim();
    }
	
	/**
	* setExpt:将异常放在req 中 
	* 
	* @param expt
	 */
	protected void setExpt(Exception expt) {
		request.setAttribute(ReqVarEnum.__err.name(), expt);
	}
	
	protected void setHtml(Html html) {
		request.setAttribute(ReqVarEnum.html.name(), html);
	}
}
