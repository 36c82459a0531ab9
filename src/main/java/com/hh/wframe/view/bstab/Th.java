/*
 * Standard Bootstrap Table header cell: it renders the inherited value as the th text and exposes
 * setters for sorting, alignment, width and a formatter function name, all stored as data-*
 * attributes.
 */
package com.hh.wframe.view.bstab;

public class Th extends AbsTh {

    public Th(String fieldName) {
        // The parent receives null, and the field name is then written directly, overwriting the
        // null data-field.
        super(null);
        propMap.put("data-field", fieldName);
        propMap.put("data-align", AlighType.left.name());
    }

    public boolean isSortable() {
        // Unset means not sortable; otherwise the stored text is parsed, so only "true" (any case)
        // counts.
        if (propMap.get("data-sortable") == null) return false;
        return Boolean.valueOf(propMap.get("data-sortable"));
    }

    public void setSortable(boolean sortable) {
        propMap.put("data-sortable", Boolean.toString(sortable));
    }

    public void setvAlign(AlighType align) {
        propMap.put("data-halign", align.name());
    }

    public void setAlign(AlighType align) {
        propMap.put("data-align", align.name());
    }

    public void setWidth(int width) {
        propMap.put("data-width", "" + width);
    }

    /**
     * Names the JS function, e.g. one built by FormaterJsFun, that Bootstrap Table calls for the
     * cell content.
     */
    public void setFormatName(String formatName) {
        propMap.put("data-formatter", formatName);
    }

    @Override
    public String getHtml() {
        StringBuilder sb = new StringBuilder();
        sb.append("<th");
        sb.append(toProps());
        sb.append(">");
        sb.append(getValue());
        sb.append("</th>");
        return sb.toString();
    }
}
