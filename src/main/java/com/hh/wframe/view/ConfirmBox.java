/*
 * Builds a confirmation dialog as a Bootstrap-style modal plus three page-level JavaScript
 * functions that drive it. showConfirm(msg) puts the message into the dialog and opens it,
 * bindJs2Confirm(fn) makes fn the OK button's click handler, and closeConfirm() hides it. The
 * scripts refer to element ids that only exist once getHtml output is on the same page, so both
 * must be emitted together (Html.getBody does this).
 */
package com.hh.wframe.view;

import com.hh.wframe.view.abs.AbsJsGroup;
import com.hh.wframe.view.div.ModalDiv;
import com.hh.wframe.view.form.Button;
import com.hh.wframe.view.js.JsFun;

public class ConfirmBox extends AbsJsGroup
{
	private static final String BOX_ID = "__confirm_id";
	private static final String MSG_ID = "__confirm_msg_id";
	private static final String BTN_OK_ID = "__confirm_ok_id";
	public static final String OPEN = "showConfirm";
	public static final String CLOSE = "closeConfirm";
	public static final String BIND = "bindJs2Confirm";
	/**
	 * Used only as the parameter name inside the generated JavaScript functions.
	 */
	private static String varName = "__confirm_var";

	public ConfirmBox()
	{
		// 显示弹窗
		JsFun open = new JsFun(OPEN, varName);
		open.addStmt(String.format("$('#%s').html(%s)", MSG_ID, varName));
		open.addStmt(String.format("$('#%s').modal()", BOX_ID));

		// 绑定确定按钮响应方法
		JsFun bind = new JsFun(BIND, varName);
		// Removing earlier click handlers first means repeated binds replace the OK action instead
		// of stacking several actions.
		bind.addStmt(String.format("$('#%s').unbind('click')", BTN_OK_ID));
		bind.addStmt(String.format("$('#%s').bind('click',%s)", BTN_OK_ID, varName));

		// 关闭弹窗
		JsFun close = new JsFun(CLOSE);
		close.addStmt(String.format("$('#%s').modal('hide')", BOX_ID));

		addJsFun(open, bind, close);
	}

	@Override
	public String getHtml()
	{
		// The ids used here must match the ones the JavaScript functions in the constructor look
		// up.
		ModalDiv d = new ModalDiv(BOX_ID);
		// header,body,footer-html
		String bodyClass = "text-secondary";
		String title = "确认";
		Button closeBtn = new Button(null);
		closeBtn.setValue("<span aria-hidden=\"true\">&times;</span>");
		closeBtn.setClazz("close");
		closeBtn.addProp("data-dismiss", "modal");
		closeBtn.addProp("aria-label", "Close");
		Button okBtn = new Button(BTN_OK_ID);
		okBtn.addClass("btn-primary");
		// Both OK and cancel dismiss the modal, so OK runs any bound handler and also closes the
		// dialog.
		okBtn.addProp("data-dismiss", "modal");
		okBtn.setValue("确定");
		Button cancleBtn = new Button(null);
		cancleBtn.addClass("btn-secondary");
		cancleBtn.addProp("data-dismiss", "modal");
		cancleBtn.setValue("取消");
		d.setHeaderHtml("<h5" + PageUtil.toClassTag(bodyClass) + ">" + title + "</h5>"
				+ closeBtn.getHtml());
		d.setBodyHtml("<p id=\"" + MSG_ID + "\" class=\"text-danger\"></p>");
		d.setFooterHtml(okBtn.getHtml() + cancleBtn.getHtml());
		return d.getHtml();
	}
}
