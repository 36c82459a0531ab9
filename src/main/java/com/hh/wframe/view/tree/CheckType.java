package com.hh.wframe.view.tree;

/**
 * 节点选择类型
 */
public enum CheckType {

	/***
	 * 多选
	 */
	CHECK,
	/****
	 * 单选
	 */
	RADIO,
	/***
	 * 无选择类型
	 */
	NONE;

}
