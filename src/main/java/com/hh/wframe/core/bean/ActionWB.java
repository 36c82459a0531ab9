/*
 * Marks this ActionBase subclass as the wb kind of action.
 */
package com.hh.wframe.core.bean;

public class ActionWB extends ActionBase {

	@Override
	public ActionType getType() {
		return ActionType.wb;
	}
}
