/*
 * Header cell that turns its column into a Bootstrap Table checkbox column, rendered with an empty
 * body.
 */
package com.hh.wframe.view.bstab;

public class CheckTh extends AbsTh {
    public CheckTh(String fieldName) {
        super(fieldName);
        propMap.put("data-checkbox", Boolean.toString(true));
    }

    @Override
    public String getHtml() {
        StringBuilder sb = new StringBuilder();
        sb.append("<th ");
        sb.append(toProps());
        sb.append(">");
        sb.append("</th>");
        return sb.toString();
    }
}
