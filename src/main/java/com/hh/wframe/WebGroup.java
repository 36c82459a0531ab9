package com.hh.wframe;

import com.hh.wframe.core.ReqVarEnum;

/**
 * 
 * 该类名: WebGroup 
 * 功能描述: 转发路由 适用场景: 专门用于将访问分流 从__hh参数获取路由名
 * 
 */
public abstract class WebGroup extends WebRoute {

	/*
	 * 以url参数__hh来取路由名
	 * 
	 * @see com.hh.wframe.WebRoute#route()
	 */
	@Override
	public String route() {
		String route = request.getParameter(ReqVarEnum.__hh.name());
		return route;
	}

}
