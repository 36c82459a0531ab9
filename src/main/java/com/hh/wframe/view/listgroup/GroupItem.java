/*
 * Renders one list-group entry as an HTML element whose tag defaults to li. The tag, the extra
 * class and the text are only combined into markup when getHtml runs, so setter calls made after
 * construction still take effect.
 */
package com.hh.wframe.view.listgroup;

import com.hh.wframe.view.abs.AbsHtml;

public class GroupItem extends AbsHtml {
	/**激活状态的按钮*/
	public static final String ACTIVE_CLASS="active";
	/**默认标签名*/
	public static final String DEFAULT_TAG="li";
	public static final String A_TAG="a";
	public static final String BUTTON_TAG="button";
	
	private String text;
	private String clazz;
	private String tagname;

	public GroupItem(){
		this.propMap.put("class","list-group-item");
		this.tagname = DEFAULT_TAG;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
	
	/**
	 * 样式
	 * @return
	 */
	public String getClazz() {
		return clazz;
	}
	/**
	 * 样式
	 * @param activeclazz
	 */
	public void setClazz(String activeclazz) {
		this.clazz=activeclazz;
	}

	public String getTagname() {
		return tagname;
	}

	public void setTagname(String tagname) {
		this.tagname = tagname;
	}

	@Override
	public String getHtml() {
		StringBuffer sb = new StringBuffer();
		// Any tag other than li, such as a or button, gets list-group-item-action added before
		// toProps renders the attributes.
		if(!tagname.equals(DEFAULT_TAG)){
			addClass("list-group-item-action");
		}
		if(clazz!=null){
			addClass(clazz);
		}
		sb.append("<"+tagname);
		sb.append(toProps());
		sb.append('>');
		sb.append(this.getText());
		sb.append("</"+tagname+">");
		return sb.toString();
	}
	


	
}
