/*
 * Base for example pages that each own one Html object, created in the constructor with the pop
 * box, modal, confirm box and a fixed set of script libraries enabled. Subclasses queue JavaScript
 * functions on it through addJsFun and then call buildHtml, which hands the page to the parent
 * group and stores the side menu.
 */
package com.hh.wframe.example.builder;

import com.hh.wframe.WebGroup;
import com.hh.wframe.util.ReqUtil;
import com.hh.wframe.view.Html;
import com.hh.wframe.view.js.AbsJsFun;
import com.hh.wframe.view.sidemenu.SideMenu;
import com.hh.wframe.wlib.LibType;

/**
 * @Package: com.hh.wframe.example.builder
 */
public abstract class AbstractBuilder extends WebGroup {
    private Html html;

    public AbstractBuilder() {
        html = new Html(String.valueOf(ReqUtil.getId()));
        // html的一些全局设置
        {
            html.setHasPopBox(true);
            html.setHasHHModal(true);
            html.setHasConfirmBox(true);
            html.addLib(LibType.jquery_form, LibType.bootstrap, LibType.bootstarp_table, LibType.bootstarp_datetime, LibType.fontawesome, LibType.hh, LibType.chart);
        }
    }

    /**
     * 触发构建的方法
     */
    protected void buildHtml() throws Exception {
        setHtml(html);
        // Stores the subclass's side menu under the request attribute sideMenu.
        request.setAttribute("sideMenu", buildSideMenu());
    }

    protected AbsJsFun[] buildJs() {
        return null;
    }

    /**
     * 添加js函数
     */
    protected void addJsFun(AbsJsFun... jsFuns) {
        html.addJsFun(jsFuns);
    }

    protected abstract SideMenu buildSideMenu();

    public Html getHtml() {
        return html;
    }
}
