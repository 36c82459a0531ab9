/*
 * Marks this action as the ct kind by returning ActionType.ct.
 */
package com.hh.wframe.core.bean;

public class ActionCT extends ActionBase {

	@Override
	public ActionType getType() {
		return ActionType.ct;
	}
}
