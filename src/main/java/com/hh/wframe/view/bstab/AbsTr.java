/*
 * Base for table rows; it sets no id, and subclasses supply the row markup.
 */
package com.hh.wframe.view.bstab;

import com.hh.wframe.view.abs.AbsHtml;

public abstract class AbsTr extends AbsHtml {
    public AbsTr() {
        super(null);
    }

    abstract public String getHtml();
}
