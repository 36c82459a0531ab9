/*
 * Renders an img tag from the propMap attributes plus its own title, click handler and source
 * fields, which all default to empty strings.
 */
package com.hh.wframe.view.form;

import com.hh.wframe.view.PageUtil;
import com.hh.wframe.view.abs.AbsHtml;
import com.hh.wframe.view.abs.ClickInf;

public class Img extends AbsHtml  implements ClickInf {

    public Img(String id) {
        super(id);
        propMap.put("class","img-fluid");
    }
    /**
     * The superclass's no-argument constructor runs implicitly before the class is set.
     */
    public Img() {
        propMap.put("class","img-fluid");
    }

    public String getSrc() {
        return src;
    }

    private String click =  "",title = "",src = "";
    @Override
    public String getHtml() {
        StringBuffer sb = new StringBuffer();
        sb.append("<img");
        sb.append(this.toProps());
        sb.append(PageUtil.toTitleTag(title));
        sb.append(PageUtil.toClickTag(click));
        sb.append(PageUtil.toTag("src",src));
        // The width="100%" attribute is added only on an exact match with img-fluid, the value
        // both constructors put under class. Any other value skips it, even one that also contains
        // img-fluid.
        if(getClazz().equals("img-fluid")){
            sb.append(PageUtil.toTag("width","100%"));
        }
        sb.append('>');

        return sb.toString();
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getTitle() {
        return title;
    }
    @Override
    public String getOnClick() {
        return click;
    }

    @Override
    public void setOnClick(String onClick) {
        this.click = onClick;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
