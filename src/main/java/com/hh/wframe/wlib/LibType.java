/*
 * Names each front-end library that LibUtil maps to asset paths and dependencies.
 */
package com.hh.wframe.wlib;

public enum LibType {

	bootstrap, bootstarp_table, bootstarp_file, bootstarp_select,bootstarp_datetime,
	
	jquery,	jquery_form,
	
	popper,
	
	fontawesome,
	
	hh,
	
	chart,
	
	
	

}
