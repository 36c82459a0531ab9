/*
 * Contract for any object that renders itself as HTML text.
 */
package com.hh.wframe.view.abs;

public interface HtmlInf {
    String getHtml();
}
