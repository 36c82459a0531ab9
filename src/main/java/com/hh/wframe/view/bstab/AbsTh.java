/*
 * Base for Bootstrap Table header cells: the field name and alignment go into data-* attributes,
 * which default to left alignment.
 */
package com.hh.wframe.view.bstab;

import com.hh.wframe.view.abs.AbsHtml;

public abstract class AbsTh extends AbsHtml {

    /**
     * Kept apart from propMap, so it is rendered as cell text by subclasses rather than as an
     * attribute.
     */
    private String value = "";

    public AbsTh(String fieldName) {
        super(null);
        propMap.put("data-field", fieldName);
        propMap.put("data-align", AlighType.left.name());
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getFieldName() {
        return propMap.get("data-field");
    }

    public void setFieldName(String fieldName) {
        propMap.put("data-field", fieldName);
    }

}
