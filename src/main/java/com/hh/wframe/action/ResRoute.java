/*
 * Serves static files such as images, scripts and stylesheets: route checks whether the servlet
 * context holds the requested path, then picks process to forward the request or noRes to record
 * an error.
 */
package com.hh.wframe.action;

import com.hh.wframe.WebRoute;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * 文件处理Route，图片，js , css文件
 */

public class ResRoute extends WebRoute {

	private final String PROCESS = "process";
	private final String NORES = "noRes";

	@Override
	public String route() throws URISyntaxException, MalformedURLException {
		URL resource = request.getServletContext().getResource(request.getPathInfo());
		if (resource == null) {
			return NORES;
		} else {
			return PROCESS;
		}

	}

	public void process() throws Exception {
		// Forwards to the servlet registered under the name default.
		request.getServletContext().getNamedDispatcher("default").forward(request, response);
	}

	public void noRes() {
		super.setExpt(new Exception("找不到访问资源--" + request.getRequestURI()));
	}

}
