/*
 * Row that wraps caller-supplied markup, expected to contain its own cells, in a tr element.
 */
package com.hh.wframe.view.bstab;

public class HmtlTr extends AbsTr {
    private String html = "";

    public HmtlTr(String html) {
        this.html = html;
    }

    @Override
    public String getHtml() {
        StringBuilder sb = new StringBuilder();
        sb.append("<tr>");
        sb.append(html);
        sb.append("</tr>");
        return sb.toString();
    }
}
