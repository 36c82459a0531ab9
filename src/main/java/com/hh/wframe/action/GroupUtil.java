/*
 * Shared page-building helpers. One lays out a card and an image side by side, below a 100-unit
 * spacer inside a container page. The other builds a button that returns to the application root.
 */
package com.hh.wframe.action;

import com.hh.wframe.util.ReqUtil;
import com.hh.wframe.view.Html;
import com.hh.wframe.view.div.CardDiv;
import com.hh.wframe.view.div.ColDiv;
import com.hh.wframe.view.div.ContainerDiv;
import com.hh.wframe.view.div.HeightDiv;
import com.hh.wframe.view.div.RowDiv;
import com.hh.wframe.view.form.Button;
import com.hh.wframe.view.form.Img;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

public class GroupUtil {

	public static Html getFrameDefaultHtml(CardDiv loginCard, Img img) {
		// 卡片与图片并排的行
		RowDiv loginRow = new RowDiv();
		
		ColDiv topRightColDiv = new ColDiv();
		topRightColDiv.addHtml(loginCard.getHtml());
		
		ColDiv topLeftColDiv = new ColDiv();
		topLeftColDiv.addHtml(img.getHtml());
		
		// The columns are added in this order, so the card column comes before the image column
		// whatever the variable names suggest.
		loginRow.add(topRightColDiv);
		loginRow.add(topLeftColDiv);
		
		ContainerDiv container = new ContainerDiv();
		container.addHtml(new HeightDiv(100).getHtml());
		container.addHtml(loginRow.getHtml());
		
		Html html = new Html(ReqUtil.getId() + "");
		html.addBodyHtml(container.getHtml());
		return html;
	}

	public static Button getMainPageBtn(HttpServletRequest req) {
		Button cBtn = new Button();
		cBtn.setValue("返回主页");
		// With one argument, isNoneBlank is true only for a non-blank context path, and a blank
		// path falls back to '/'. Returning false stops the button's default action.
		if (StringUtils.isNoneBlank(req.getContextPath())) {
			cBtn.setOnclick("window.open('" + req.getContextPath() + "','_self');return false;");
		} else {
			cBtn.setOnclick("window.open('/','_self');return false");
		}
		return cBtn;
	}
}
