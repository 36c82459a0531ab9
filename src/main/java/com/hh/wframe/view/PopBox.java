/*
 * Builds two message dialogs, one for info and one for errors, plus page-level JavaScript
 * functions that show them. pop(res) and reload(res) read a result object with code and msg
 * fields. A code of 0 counts as success: pop shows msg in the info dialog and reload navigates to
 * msg as a URL, while any other code shows msg in the error dialog. msg(text) and error(text) open
 * their dialog and fill its text element.
 */
package com.hh.wframe.view;

import com.hh.wframe.view.abs.AbsJsGroup;
import com.hh.wframe.view.div.ModalDiv;
import com.hh.wframe.view.form.Button;
import com.hh.wframe.view.js.JsFun;

public class PopBox extends AbsJsGroup
{
	// js方法名
	public static String FUN_POP = "pop";
	/**
	 * These names become global JavaScript functions, and pop and reload call msg and error by
	 * these literal names.
	 */
	public static String FUN_RELOAD = "reload";
	public static String FUN_MSG = "msg";
	public static String FUN_ERROR = "error";

	// html id
	private static final String INFO_ID = "__info_id";
	private static final String INFO_TXT_ID = "__info_txt_id";
	private static final String ERR_TXT_ID = "__err_txt_id";
	private static final String ERR_ID = "__err_id";

	private static String varName = "__pop_var";

	public PopBox()
	{
		// The same else branch used by pop, kept in a variable for reload.
		String tmp = String.format("else error(%s.msg)", varName);
		JsFun pop = new JsFun(FUN_POP, varName);
		// Each result reaches the info dialog only when code is exactly 0; e.g. {code:1,msg:"x"}
		// goes to error("x").
		pop.addStmt(String.format("if(%s.code==0)msg(%s.msg)", varName, varName));
		pop.addStmt(String.format("else error(%s.msg)", varName));
		JsFun reload = new JsFun(FUN_RELOAD, varName);
		// On success msg is treated as the target URL, not as text to show.
		reload.addStmt(
				String.format("if(%s.code==0)location.href=%s.msg", varName, varName));
		reload.addStmt(tmp);
		JsFun msg = new JsFun(FUN_MSG, varName);
		// The dialog is opened first and its text set afterwards, in the same call.
		msg.addStmt(String.format("$('#%s').modal()", INFO_ID));
		msg.addStmt(String.format("$('#%s').html(%s)", INFO_TXT_ID, varName));
		JsFun err = new JsFun(FUN_ERROR, varName);
		err.addStmt(String.format("$('#%s').modal()", ERR_ID));
		err.addStmt(String.format("$('#%s').html(%s)", ERR_TXT_ID, varName));
		addJsFun(pop, reload, msg, err);
	}

	@Override
	public String getHtml()
	{
		StringBuilder sb = new StringBuilder();
		// Both dialogs are always rendered, info first, so either JavaScript function can find its
		// ids.
		sb.append(getModal(true).getHtml());
		sb.append(getModal(false).getHtml());
		return sb.toString();
	}

	/**
	 * @param isInfo true:msg-modal,false:err-modal
	 * @return
	 */
	private ModalDiv getModal(boolean isInfo)
	{
		ModalDiv d = null;
		String bodyClass = "text-secondary";
		String title = "信息";
		String txtId = INFO_TXT_ID;// 内容id
		// Info and error dialogs differ in id, text element id, title and text color class;
		// everything else is shared.
		if (isInfo)
		{
			d = new ModalDiv(INFO_ID);// 信息弹窗
		}
		else
		{
			d = new ModalDiv(ERR_ID);// 错误弹窗
			txtId = ERR_TXT_ID;
			title = "错误";
			bodyClass = "text-danger";
		}

		// header,body,footer-html
		Button closeBtn = new Button(null);
		closeBtn.setValue("<span aria-hidden=\"true\">&times;</span>");
		closeBtn.setClazz("close");
		closeBtn.addProp("data-dismiss", "modal");
		closeBtn.addProp("aria-label", "Close");
		d.setHeaderHtml("<h5" + PageUtil.toClassTag(bodyClass) + ">" + title + "</h5>"
				+ closeBtn.getHtml());
		d.setBodyHtml("<p" + PageUtil.toClassTag(bodyClass) + PageUtil.toIdTag(txtId)
				+ "></p>");
		Button okBtn = new Button(null);
		okBtn.addClass("btn-primary");
		okBtn.addProp("data-dismiss", "modal");
		okBtn.setValue("确定");
		d.setFooterHtml(okBtn.getHtml());
		return d;
	}

}
