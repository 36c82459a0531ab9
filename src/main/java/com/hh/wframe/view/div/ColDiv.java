/*
 * A container whose class is col instead of container; rendering is inherited unchanged.
 */
package com.hh.wframe.view.div;

public class ColDiv extends ContainerDiv{

	public ColDiv(String id) {
		super(id);

		propMap.put("class", "col");
	}

	public ColDiv() {
		super();

		propMap.put("class", "col");
	}

}
