package com.hh.wframe.core;

public enum ReqVarEnum {
	//操作相关标志
	__hh,
	//request id
	__req_id,
	//应用路径
	__path,
	__icon,
	//产品名
	__product,
	//异常描述
	__err,	
	//转发操作
	__is_fw,
	//角色列表
	__roles,
	//本次请求的页面显示之前的请求来源,再跳转页面使用绝对路径
	html,
	//本次请求中的用户名和密码信息
	__m_user,
	__m_pass
	
};
