/*
 * Lets JSP pages be reached only through an internal forward. A request carrying the __is_fw
 * attribute is handed to the container's dispatcher named jsp, and any other request records an
 * error naming the requested URI.
 */
package com.hh.wframe.action;

import com.hh.wframe.WebRoute;
import com.hh.wframe.core.ReqVarEnum;

/**
 * 用于处理jsp访问的路由，只允许转发过来的请求
 */
public class JspRoute extends WebRoute{
	
	private final String PROCESS = "process";
	private final String DIRECTACCESS = "directAccess";
	
	@Override
	public String route() {
		Boolean isFw = (Boolean) request.getAttribute(ReqVarEnum.__is_fw.name());
		if(isFw == null) {
			return DIRECTACCESS;
		}else {
			return PROCESS;
		}
	}
	
	
	public void process() throws Exception {
		request.getServletContext().getNamedDispatcher("jsp").forward(request,response);
	}
	
	public void directAccess() {
		super.setExpt(new Exception("JSP不允许直接访问--"+request.getRequestURI()));
	}
}
