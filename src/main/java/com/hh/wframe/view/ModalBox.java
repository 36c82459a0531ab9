/*
 * Builds a general-purpose modal dialog whose body is loaded from a URL, along with its page-level
 * JavaScript functions. openHHModal(url, title) loads the URL into the body, sets the header text
 * and shows it, closeHHModal() hides it, and showHHModal() shows it again with its current
 * content. getHtml renders the markup with the ids these scripts target.
 */
package com.hh.wframe.view;

import com.hh.wframe.view.abs.AbsJsGroup;
import com.hh.wframe.view.div.ModalDiv;
import com.hh.wframe.view.form.Button;
import com.hh.wframe.view.js.JsFun;

public class ModalBox extends AbsJsGroup
{
	/**
	 * These names are public and not final, so the generated function names depend on their values
	 * when the constructor runs.
	 */
	public static String OPEN = "openHHModal";
	public static String CLOSE = "closeHHModal";
	public static String SHOW = "showHHModal";
	private static final String MODAL_ID = "__modal_box_id";
	private static final String MODAL_BODY_ID = "__modal_body_id";
	private static final String MODAL_TITLE_ID = "__modal_title_id";
	private static final String MODAL_URL_VAR = "__url_var";
	private static final String MODAL_TITLE_VAR = "__title_var";

	public ModalBox()
	{
		// 开启模态框
		JsFun open = new JsFun(OPEN, MODAL_URL_VAR, MODAL_TITLE_VAR);
		// 加载URL内容
		open.addStmt(String.format("$('#%s').load(%s)", MODAL_BODY_ID, MODAL_URL_VAR));
		// 加载标题内容
		open.addStmt(String.format("$('#%s').html(%s)", MODAL_TITLE_ID, MODAL_TITLE_VAR));
		// 弹出
		open.addStmt(String.format("$('#%s').modal()", MODAL_ID));
		JsFun close = new JsFun(CLOSE);
		close.addStmt(String.format("$('#%s').modal('hide')", MODAL_ID));
		addJsFun(open, close);
		JsFun show = new JsFun(SHOW);
		// 弹出
		show.addStmt(String.format("$('#%s').modal('show')", MODAL_ID));
		addJsFun(open, close, show);
	}

	public static String getOpenFun(String url, String title)
	{
		// Arguments are inserted raw as JavaScript expressions, so literals must already be
		// quoted, e.g. getOpenFun("'/a'", "'Info'") gives openHHModal('/a','Info').
		return String.format(OPEN + "(%s,%s)", url, title);
	}

	@Override
	public String getHtml()
	{
		ModalDiv d = new ModalDiv(MODAL_ID);
		// header,body,footer-html
		Button closeBtn = new Button(null);
		closeBtn.setValue("<span aria-hidden=\"true\">&times;</span>");
		closeBtn.setClazz("close");
		closeBtn.addProp("data-dismiss", "modal");
		closeBtn.addProp("aria-label", "Close");
		// The title element starts empty and the body div starts empty; the open function fills
		// both.
		d.setHeaderHtml("<h5 id='" + MODAL_TITLE_ID + "'></h5>" + closeBtn.getHtml());
		d.setBodyHtml("<div id='" + MODAL_BODY_ID + "'></div>");
		Button okBtn = new Button(null);
		okBtn.removeClass("form-control");
		okBtn.addClass("btn-secondary");
		okBtn.addProp("data-dismiss", "modal");
		okBtn.setValue("关闭");
		d.setFooterHtml(okBtn.getHtml());
		return d.getHtml();
	}

}
