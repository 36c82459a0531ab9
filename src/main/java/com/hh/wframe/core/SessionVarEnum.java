package com.hh.wframe.core;

public enum SessionVarEnum {
	USER_VAR,//用户保存登录用户信息
	CODE_VAR//用户操作验证码
	
}
