/*
 * Holds a list of JavaScript functions that subclasses register through addJsFun.
 */
package com.hh.wframe.view.abs;

import com.hh.wframe.view.js.JsFun;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbsJsGroup implements HtmlInf {
    private List<JsFun> jsFuns = new ArrayList<JsFun>();

    protected void addJsFun(JsFun... jsFuns) {
        Collections.addAll(this.jsFuns, jsFuns);
    }

    public List<JsFun> getJsFuns() {
        // Returns the live list, so changes made by callers affect this group.
        return jsFuns;
    }
}
