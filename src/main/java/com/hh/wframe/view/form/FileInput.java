/*
 * Renders a file-upload input with an optional label, the fixed field name __file, and an optional
 * accept list. addAcceptType collects enum MIME types lazily, and getHtml joins them into the
 * accept attribute.
 */
package com.hh.wframe.view.form;

import com.hh.wframe.view.PageUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class FileInput extends TxtInput {

	// type 命名规范详见mime检索
	public enum 		    AcceptType      {
        text("text/plain"),
        image("image/*"),
        xls("application/vnd.ms-excel"),
        xlsx("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"),
        xml("application/xml"),
        video("video/*"),
        audio("audio/*"),
        zip("application/zip"),
        doc("application/msword"),
        docx("application/vnd.openxmlformats-officedocument.wordprocessingml.document"),
        html("text/html"),
        pdf("application/pdf"),
		;

        private String format;

        AcceptType(String format) {
            this.format = format;
        }
	}

	/**
	 * This list stays null until the first addAcceptType call. While it is null, no accept
	 * attribute is written at all.
	 */
	protected List<AcceptType> acceptTypes;

	public FileInput() {
		super();
		init();
	}

	public FileInput(String id) {
		super(id);
		init();
	}

	public String getOnChangeJs() {
		return propMap.get("onchange");
	}

	public void setOnChangeJs(String onChangeJs) {
		propMap.put("onchange", onChangeJs);
	}

	public String getDataShowPreview() {
		return propMap.get("data-show-preview");
	}

	/**
	 * The flag is stored as the text true or false, and that text is what getDataShowPreview
	 * returns.
	 */
	public void setDataShowPreview(boolean dataShowPreview) {
		propMap.put("data-show-preview",String.valueOf(dataShowPreview));
	}

	public void addAcceptType(AcceptType acceptType){
		if(acceptTypes == null){
			acceptTypes = new ArrayList<AcceptType>();
		}
		acceptTypes.add(acceptType);
	}

	protected String getAcceptTypeFormat(AcceptType acceptType){
		return acceptType.format;
	}


	@Override
	public String getHtml() {

		StringBuffer sb = new StringBuffer();
		if (StringUtils.isNoneBlank(label)) {
			sb.append(PageUtil.toLabelTag(getId(), label, labelClazz));
		}
		sb.append("<input");
		sb.append(this.toProps());
		if (acceptTypes != null) {
			sb.append(" accept=\"");
			for (AcceptType acceptType : acceptTypes) {
				sb.append(acceptType.format).append(",");
			}
			sb.deleteCharAt(sb.length() - 1).append("\"");
		}
		sb.append('>');

		return sb.toString();
	}

	/**
	 * Every instance gets type file, tooltip data attributes and the name __file, replacing any
	 * earlier values for those keys.
	 */
	private void init() {
		propMap.put("type", "file");
		propMap.put("data-toggle", "tooltip");
		propMap.put("data-placement", "top");
		propMap.put("name", "__file");
	}

}
