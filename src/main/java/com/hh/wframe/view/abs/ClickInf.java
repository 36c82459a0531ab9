/*
 * Contract for elements that carry JavaScript to run on click.
 */
package com.hh.wframe.view.abs;

public interface ClickInf {
    public String getOnClick();

    public void setOnClick(String onClickJs);
}
