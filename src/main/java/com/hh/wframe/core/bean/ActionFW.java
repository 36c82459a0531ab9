/*
 * Keeps everything inherited from ActionRD but reports its type as fw.
 */
package com.hh.wframe.core.bean;

public class ActionFW extends ActionRD {

	@Override
	public ActionType getType() {
		return ActionType.fw;
	}
}
