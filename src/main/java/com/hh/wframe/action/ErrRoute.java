/*
 * Renders the generic error page. route always selects doError, which shows the message from the
 * request's __err attribute in a red card with a home button, next to an error image.
 */
package com.hh.wframe.action;

import com.hh.wframe.WebRoute;
import com.hh.wframe.core.ReqVarEnum;
import com.hh.wframe.util.HHWebUtil;
import com.hh.wframe.view.Html;
import com.hh.wframe.view.div.CardDiv;
import com.hh.wframe.view.form.Button;
import com.hh.wframe.view.form.Img;
import com.hh.wframe.wlib.LibType;

public class ErrRoute extends WebRoute {

	@Override
	public String route() throws Exception {
		return "doError";
	}

	public void doError() {

		
		// The shared home button is restyled red to match the error card.
		Button mainButton = GroupUtil.getMainPageBtn(request);
		mainButton.addClass("btn-danger");
		
		CardDiv cardDiv = new CardDiv();
		cardDiv.setHeaderClass("card-header text-danger");
		cardDiv.setHeaderHtml("<h5 class=\"card-title\">错误信息</h5>");
        // The attribute is concatenated as it is, so a missing attribute prints the text null.
        cardDiv.setBodyHtml("<p>" + request.getAttribute(ReqVarEnum.__err.name()) + "</p>");
		cardDiv.setBodyClass("card-body alert-danger");
		cardDiv.setFooterHtml(mainButton.getHtml());

		Img img = new Img(null);

		String context = HHWebUtil.trimContext(request.getContextPath());
		img.setSrc(context+"/wlib/frame/err.png");

		Html html = GroupUtil.getFrameDefaultHtml(cardDiv, img);
		html.setTitle("错误");
		html.addLib(LibType.bootstrap);
		setHtml(html);
		
	}

}
