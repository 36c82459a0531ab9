/*
 * Builds a Bootstrap error page: a spacer row, then a red-styled card holding each given message,
 * all wrapped in a container and returned as an Html object.
 */
package com.hh.wframe.mobile;

import com.hh.wframe.view.Html;
import com.hh.wframe.view.div.CardDiv;
import com.hh.wframe.view.div.ContainerDiv;
import com.hh.wframe.wlib.LibType;

public class MobileUtil {

	public static Html getErrHtml(String... errs) {

		Html html = new Html(null);
		html.addLib(LibType.bootstrap);
		html.setTitle("错误");
		ContainerDiv conDiv = new ContainerDiv(null);

		conDiv.addHtml("<div class=\"flex-row \" style=\"height: 100px;\"></div>");

		CardDiv errCard = new CardDiv(null);
		errCard.setHeaderClass("card-header text-danger");
		errCard.setHeaderHtml("<h5 class=\"card-title\">错误信息</h5>");
		errCard.setBodyClass("card-body alert-danger");
		StringBuilder sb = new StringBuilder();
		// Each argument becomes its own paragraph. MobileRoute passes a label and an exception
		// message as two arguments, which gives two paragraphs.
		for (String err : errs) {
			sb.append("<p>" + err + "</p>");
		}
		errCard.setBodyHtml(sb.toString());
		conDiv.addHtml(errCard.getHtml());

		html.addBodyHtml(conDiv.getHtml());
		return html;
	}

	public static String getLoginUsrParam() {
		return null;
	}

}
