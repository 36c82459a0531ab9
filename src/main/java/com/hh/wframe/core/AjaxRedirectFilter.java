/*
 * Lets ajax calls receive framework redirects as ordinary successful responses. A request whose
 * X-Requested-With header is XMLHttpRequest gets a response wrapper that turns status 10000 into
 * 200 and passes every other status through. Any other request reaches the chain with the original
 * response, so its statuses are never rewritten.
 */
package com.hh.wframe.core;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * 容器(Jetty 9.4)只能写三位数的HTTP状态码: WebEngine对ajax跳转设置的状态10000以200发出,
 * REDIRECT/CONTENTPATH响应头不变, 由hh_web.js跳转
 */
@WebFilter("/*")
public class AjaxRedirectFilter implements Filter {

	@Override
	public void init(FilterConfig filterConfig) {
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		// The header check is an exact, case-sensitive match; any other value or a missing header
		// takes the plain path.
		if (!"XMLHttpRequest".equals(((HttpServletRequest) request).getHeader("X-Requested-With"))) {
			chain.doFilter(request, response);
			return;
		}
		chain.doFilter(request, new HttpServletResponseWrapper((HttpServletResponse) response) {
			@Override
			public void setStatus(int sc) {
				super.setStatus(sc == 10000 ? SC_OK : sc);
			}
		});
	}

	@Override
	public void destroy() {
	}
}
