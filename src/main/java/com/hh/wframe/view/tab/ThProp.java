/*
 * Attribute names and values for header cells, passed as pairs to TabHead.addThProp, e.g.
 * addThProp(0, ThProp.NAME_DATA_ALIGN, ThProp.DATA_ALIGN_CENTER).
 */
package com.hh.wframe.view.tab;

/**
 * 表格
 */
@Deprecated
public class ThProp {

	public static final String NAME_DATA_ALIGN = "data-align";
	public static final String NAME_DATA_HALIGN = "data-halign";

	
	public static final String DATA_ALIGN_LEFT = "left";
	public static final String DATA_ALIGN_RIGHT = "right";
	public static final String DATA_ALIGN_CENTER = "center";
	
	
	public static final String DATA_HALIGN_LEFT = "left";
	public static final String DATA_HALIGN_RIGHT = "right";
	public static final String DATA_HALIGN_CENTER = "center";
	
}
