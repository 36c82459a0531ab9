/*
 * Holds CSS class-name constants for layout markup and has no behaviour of its own.
 */
package com.hh.wframe.view.div;

public class DivProp {

	/**
	 * These classes set how a flex row places its children horizontally: at the start, centred, at
	 * the end, or spaced around or between the items.
	 */
	public final static String      CLASS_ALIGN_START  			= "justify-content-start";
	public final static String      CLASS_ALIGN_CENTER  		= "justify-content-center";
	public final static String      CLASS_ALIGN_END  			= "justify-content-end";
	public final static String      CLASS_ALIGN_AROUND  		= "justify-content-around";
	public final static String      CLASS_ALIGN_BETWEEN  		= "justify-content-between";


	/**
	 * These are column-width classes from col-1 through col-12. FormRow chooses among them so that
	 * the item count times the number is twelve; for example, three items get col-4.
	 */
	public final static String      CLASS_CLO_1            		= "col-1";
	public final static String      CLASS_CLO_2            		= "col-2";
	public final static String      CLASS_CLO_3            		= "col-3";
	public final static String      CLASS_CLO_4            		= "col-4";
	public final static String      CLASS_CLO_5		           	= "col-5";
	public final static String      CLASS_CLO_6            		= "col-6";
	public final static String      CLASS_CLO_7  		     	= "col-7";
	public final static String      CLASS_CLO_8  		     	= "col-8";
	public final static String      CLASS_CLO_9   		     	= "col-9";
	public final static String      CLASS_CLO_10		     	= "col-10";
	public final static String      CLASS_CLO_11		       	= "col-11";
	public final static String      CLASS_CLO_12		       	= "col-12";

}
