/*
 * Base for HTML elements: attributes live in propMap and are written out by toProps, with helpers
 * for id, style and CSS classes. Subclasses fill propMap in their constructors and setters, then
 * call toProps while building markup in getHtml. The format flag asks for the output to go through
 * HtmlUtil.formatBody before it is returned.
 */
package com.hh.wframe.view.abs;

import com.hh.frame.common.util.HtmlUtil;
import com.hh.wframe.view.PageUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public abstract class AbsHtml implements HtmlInf {
    protected boolean format = false;
    /**
     * Shared buffer read by toHtml; subclasses that use it append into it.
     */
    protected StringBuilder sb = new StringBuilder();
    /**
     * A HashMap, so the attribute order in the output is not fixed.
     */
    protected Map<String, String> propMap = new HashMap<String, String>();

    public AbsHtml(String id) {
        // A null or blank id leaves the id attribute out entirely.
        if (StringUtils.isNoneBlank(id)) {
            this.setId(id);
        }
    }

    /**
     * The no-arg form always gives the element a generated id.
     */
    public AbsHtml() {
        this.setId(PageUtil.genId());
    }

    public String getId() {
        return propMap.get("id");
    }

    public void setId(String id) {
        propMap.put("id", id);
    }

    public String getStyle() {
        return propMap.get("style");
    }

    public void setStyle(String style) {
        propMap.put("style", style);
    }

    public String getClazz() {
        return propMap.get("class");
    }

    public void setClazz(String clazz) {
        propMap.put("class", clazz);
    }

    public void addClass(String... addClass) {
        String oldClass = propMap.get("class");
        String newClass = "";
        for (String c : addClass) {
            // Each name is prefixed by a space; with an existing class "a", addClass("x") stores
            // "a" + " " + " x".
            newClass += " " + c;
        }
        if (StringUtils.isBlank(oldClass)) {
            propMap.put("class", newClass);
        } else {
            propMap.put("class", oldClass + " " + newClass);
        }
    }

    public void removeClass(String removeClass) {
        String oldClass = propMap.get("class");
        if (StringUtils.isNoneBlank(oldClass)) {
            // Splits on single spaces, then removes each requested name once; with "a b c" and
            // removeClass("b c") the result is "a".
            String[] classArr = oldClass.split(" ");
            String[] remClassArr = removeClass.split(" ");
            for (String className : remClassArr) {
                if (StringUtils.isNoneBlank(className) && ArrayUtils.contains(classArr, className)) {
                    classArr = (String[]) ArrayUtils.removeElement(classArr, className);
                }
            }
            propMap.put("class", StringUtils.join(classArr, " "));
        }
    }

    public void addProp(String key, String value) {
        propMap.put(key, value);
    }

    protected String toProps() {
        String prop = "";
        for (Map.Entry<String, String> e : propMap.entrySet()) {
            prop += PageUtil.toTag(e.getKey(), e.getValue());
        }
        return prop;
    }

    public boolean isFormat() {
        return format;
    }

    public void setFormat(boolean format) {
        this.format = format;
    }

    protected String toHtml() {
        if (format) return HtmlUtil.formatBody(sb.toString());
        return sb.toString();
    }
}
