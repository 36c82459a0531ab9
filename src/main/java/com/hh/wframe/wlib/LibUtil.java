/*
 * Holds fixed tables that map each library to its script paths, its stylesheet paths and its
 * direct dependencies. The tables are filled once in the static initializer. Lookups return the
 * stored array, or null when a library has no entry, and LibBean follows dependency chains by
 * recursing over these direct entries.
 */
package com.hh.wframe.wlib;

import java.util.HashMap;
import java.util.Map;

public class LibUtil {
	/**
	 * Prefix placed between the web context and every table path, e.g. "/app" + "/wlib" +
	 * "/popper/popper.min.js".
	 */
	public static final String BASE_PATH = "/wlib";

	private static Map<LibType, String[]> jsLibMap = new HashMap<>();
	private static Map<LibType, String[]> cssLibMap = new HashMap<>();
	/**
	 * Only direct dependencies are listed; LibBean follows chains such as bootstrap to popper to
	 * jquery.
	 */
	private static Map<LibType, LibType[]> depMap = new HashMap<>();

	static {

		jsLibMap.put(LibType.jquery, new String[] { "/jquery/jquery-3.3.1.min.js" });
		jsLibMap.put(LibType.jquery_form, new String[] { "/jquery/form/jquery.form.js" });

		

		jsLibMap.put(LibType.bootstrap, new String[] { "/bootstrap/bootstrap.min.js" });
		// A library may list several files, and they are emitted in array order, so the table
		// script precedes the second file listed.
		jsLibMap.put(LibType.bootstarp_table, new String[] { "/bootstrap/table/bootstrap-table.min.js","/bootstrap/table/bootstrap-table-zh-CN.min.js" });
		jsLibMap.put(LibType.bootstarp_file, new String[] { "/bootstrap/file/bs-custom-file-input.min.js" });
		jsLibMap.put(LibType.bootstarp_select, new String[] { "/bootstrap/select/bootstrap-select.min.js" });
		jsLibMap.put(LibType.bootstarp_datetime, new String[] { "/bootstrap/datetime/bootstrap-datetimepicker.js" });

		
		jsLibMap.put(LibType.popper, new String[] { "/popper/popper.min.js" });
		
		jsLibMap.put(LibType.hh, new String[] { "/hh/hh_web.js" });
		
		jsLibMap.put(LibType.chart, new String[] { "/chart/Chart.bundle.min.js" });
		
		// Libraries without a CSS entry, such as jquery or chart, get null from getCssPath and add
		// no link.
		cssLibMap.put(LibType.bootstrap, new String[] { "/bootstrap/bootstrap.min.css" });
		cssLibMap.put(LibType.bootstarp_table, new String[] { "/bootstrap/table/bootstrap-table.min.css" });
		cssLibMap.put(LibType.bootstarp_select, new String[] { "/bootstrap/select/bootstrap-select.min.css" });
		cssLibMap.put(LibType.bootstarp_datetime, new String[] { "/bootstrap/datetime/bootstrap-datetimepicker.min.css" });

		cssLibMap.put(LibType.fontawesome, new String[] { "/fontawesome/all.min.css" });
		
		cssLibMap.put(LibType.hh, new String[] { "/hh/hh_web.css" });
		
		
		
		
		
		
		
		// Libraries missing from this map, such as jquery, fontawesome and chart, have no
		// dependencies.
		depMap.put(LibType.popper, new LibType[] {LibType.jquery });
		depMap.put(LibType.jquery_form, new LibType[] {LibType.popper });
		
		depMap.put(LibType.bootstrap, new LibType[] {LibType.popper});
		depMap.put(LibType.bootstarp_table, new LibType[] {LibType.bootstrap,LibType.fontawesome});
		depMap.put(LibType.bootstarp_file, new LibType[] {LibType.bootstrap});
		depMap.put(LibType.bootstarp_select, new LibType[] {LibType.bootstrap});
		depMap.put(LibType.bootstarp_datetime, new LibType[] {LibType.bootstrap});
		
		depMap.put(LibType.hh, new LibType[] {LibType.bootstrap });
		
		
		
		

	}

	/**
	 * Returns null for libraries without scripts, such as fontawesome, so callers must check for
	 * null.
	 */
	public static String[] getJsPath(LibType libType) {
		return jsLibMap.get(libType);
	}

	public static String[] getCssPath(LibType libType) {
		return cssLibMap.get(libType);
	}

	public static LibType[] getDepType(LibType libType) {
		return depMap.get(libType);
	}

}
