/*
 * Renders one div with the attributes in propMap, the class defaulting to col-12. Inside it go an
 * optional title fragment and then each body fragment in the order added, all appended to the sb
 * buffer inherited from AbsHtml.
 */
package com.hh.wframe.view.dbobj;

import com.hh.wframe.view.abs.AbsHtml;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ObjContentDiv extends AbsHtml {

	protected String titleHtml;
	protected List<String> bodyHtmls = new ArrayList<String>();

	public ObjContentDiv() {
		super();
		propMap.put("class", "col-12");
	}

	public String getTitleHtml() {
		return titleHtml;
	}

	public void setTitleHtml(String titleHtml) {
		this.titleHtml = titleHtml;
	}

	public void addBodyHtmls(String html) {
		bodyHtmls.add(html);
	}

	@Override
	public String getHtml() {
		sb.append("<div");
		sb.append(toProps());
		sb.append(">");

		// isNoneBlank with one argument skips a null, empty or whitespace-only title, so only the
		// body fragments appear.
		if (StringUtils.isNoneBlank(titleHtml)) {
			sb.append(titleHtml);
		}

		for (String html : bodyHtmls) {
			sb.append(html);
		}

		sb.append("</div>");

		return sb.toString();
	}

}
