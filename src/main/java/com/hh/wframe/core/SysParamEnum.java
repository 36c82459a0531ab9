package com.hh.wframe.core;

/**
 * 预定义的变量KEY
 */
public enum SysParamEnum {
	//默认的用户名
	USER_DEFAULT,
	//默认的用户密码
	PASS_DEFAULT,
	//是否需要验证码
	NEED_CODE_DEFAULT,
	//产品信息
	PRODUCT_CLASS_DEFAULT,
	//icon地址
	FAVICON_ICO,
	/**
	 * 角色
	 */
	ROLES,
	//附件目录
	ATCH_DIR,
	//附件清理时长
	ATCH_CLEAN_TIME,
	//清理执行周期
	ATCH_CLEAN_PERIOD,
	//附件管理用户
	ADMIN_ATT_MGR,
	//有效期
	AVAILABLE_TIME,
	MANAGER_DATA
}
