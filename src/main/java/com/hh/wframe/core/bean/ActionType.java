package com.hh.wframe.core.bean;

public enum ActionType {

	ct,      /* 控制器 */
	fw,      /* 跳转格式 */
	rd,      /* 跳转格式 */
	wb,      /* 输出格式 */
}
