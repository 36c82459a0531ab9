/*
 * Builds Bootstrap nav-pills tabs as one HTML string: a list of tab links and then a matching
 * content pane for each tab. Callers add tabs with addTab, which returns the pane id, and may name
 * the active tab with setActive before calling getHtml. The title-to-HTML map and the id list are
 * kept in step by insertion order, so the n-th link always points at the n-th pane.
 */
package com.hh.wframe.view;

import com.hh.frame.common.util.HtmlUtil;
import com.hh.wframe.view.abs.AbsHtml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class TabPane extends AbsHtml {
    /**
     * Keyed by tab title; insertion order decides link and pane order, and re-adding a title keeps
     * its original position.
     */
    private Map<String, String> tabMap = new LinkedHashMap<String, String>();
    /**
     * Pane ids, parallel to tabMap's key order; index i belongs to the i-th title.
     */
    private List<String> divIds = new ArrayList<String>();
    private String activeTitle;

    /**
     * Passing null to the parent means no id attribute is set on the ul.
     */
    public TabPane() {
        super(null);
        propMap.put("class", "nav nav-pills");
    }

    public String addTab(String title, String html) {
        // For a repeated title the HTML is replaced and the existing id is returned: with titles
        // A, B, re-adding B finds index 1 in the key list and returns divIds[1], so no new id is
        // made.
        if (tabMap.put(title, html) != null) return divIds.get(new ArrayList<String>(tabMap.keySet()).indexOf(title));
        String id = PageUtil.genId();
        divIds.add(id);
        return id;
    }

    public void setActive(String title) {
        activeTitle = title;
    }

    @Override
    public String getHtml() {
        StringBuilder sb = new StringBuilder();
        sb.append(getHeadHtml());
        sb.append(getContentHtml());
        if (format) return HtmlUtil.formatBody(sb.toString());
        return sb.toString();
    }

    public String getHeadHtml() {
        StringBuilder sb = new StringBuilder();
        int count = 0;
        sb.append("<ul");
        sb.append(toProps());
        sb.append(">");
        for (Map.Entry<String, String> e : tabMap.entrySet()) {
            sb.append("<li class=\"nav-item\">");
            sb.append("<a");
            // The first tab is active when no title was set; otherwise only the tab whose title
            // matches is active, and a title matching none leaves every tab inactive.
            if ((count == 0 && StringUtils.isBlank(activeTitle)) || e.getKey().equals(activeTitle)) {
                sb.append(PageUtil.toClassTag("nav-link active"));
            } else {
                sb.append(PageUtil.toClassTag("nav-link"));
            }
            sb.append(PageUtil.toTag("data-toggle", "tab"));
            // Uses the same running index as getContentHtml, so this href targets the pane
            // rendered at the same position.
            sb.append(PageUtil.toTag("href", "#" + divIds.get(count)));
            sb.append(">");
            sb.append(e.getKey());
            sb.append("</a>");
            sb.append("</li>");
            count++;
        }
        sb.append("</ul>");
        return sb.toString();
    }

    public String getContentHtml() {
        StringBuilder sb = new StringBuilder();
        int count = 0;
        sb.append("<div class=\"tab-content\">");
        for (Map.Entry<String, String> e : tabMap.entrySet()) {
            sb.append("<div");
            // Same active rule as the header, which keeps the highlighted link and the visible
            // pane in agreement.
            if ((count == 0 && StringUtils.isBlank(activeTitle)) || e.getKey().equals(activeTitle)) {
                sb.append(PageUtil.toClassTag("tab-pane fade show active"));
            } else {
                sb.append(PageUtil.toClassTag("tab-pane fade"));
            }
            sb.append(PageUtil.toIdTag(divIds.get(count)));
            sb.append(">");
            sb.append(e.getValue());
            sb.append("</div>");
            count++;
        }
        sb.append("</div>");
        return sb.toString();
    }
}
