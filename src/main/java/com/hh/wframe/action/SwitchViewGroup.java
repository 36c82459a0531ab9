/*
 * Lets a logged-in user choose which of their roles is the default: showSwitchView renders a radio
 * form with one option per role, and updateSwitchView saves the chosen role. The radios are named
 * role, which matches the parameter updateSwitchView reads, and the form posts to the switch path
 * with __hh set to updateSwitchView. Both methods work on the session user, and a new role is
 * written to both the database and the session.
 */
package com.hh.wframe.action;

import com.hh.frame.common.util.HtmlUtil;
import com.hh.wframe.WebGroup;
import com.hh.wframe.core.SessionUser;
import com.hh.wframe.service.login.LoginService;
import com.hh.wframe.service.login.Usr;
import com.hh.wframe.util.ConfigUtil;
import com.hh.wframe.util.HHWebUtil;
import com.hh.wframe.util.ReqUtil;
import com.hh.wframe.util.SessionUtil;
import com.hh.wframe.view.Html;
import com.hh.wframe.view.button.FormBtn;
import com.hh.wframe.view.div.ColDiv;
import com.hh.wframe.view.form.FormRow;
import com.hh.wframe.view.form.RadioInput;
import com.hh.wframe.view.form.SimpleForm;
import com.hh.wframe.view.js.JsFun;

import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * 切换用户默认角色视图
 */
public class SwitchViewGroup extends WebGroup {

	/**
	 * 更新切换视图
	 * 
	 * @throws Exception
	 */

	public void updateSwitchView() throws Exception {
		try {
			String role = this.getParam("role");

			SessionUser user = SessionUtil.getUser(request);

			// Rejects any role the user does not hold, so a posted value cannot grant a new role.
			if (user == null || !user.getRoleSet().contains(role)) {
				HHWebUtil.writeErrorJson(response, "获取用户信息失败");
				return;
			}

			// The compare ignores case; when the role already matches, nothing is written but
			// success is still reported.
			if (!user.getDefaultRole().equalsIgnoreCase(role)) {

				int id = user.getId();
				// 更新数据库
				LoginService loginService = new LoginService(user);
				Usr oldUsr = loginService.get(id);
				oldUsr.setRole(role);
				loginService.update(id, oldUsr);
				// The session copy changes only after the database write, so a failed update
				// leaves the session as it was.
				user.setDefaultRole(role);

			}
			HHWebUtil.writeSucJson(response, "保存成功 下次登录生效");
		} catch (Exception e) {
			HHWebUtil.writeErrorJson(response, "保存失败");
			e.printStackTrace();
		}

	}

	public void showSwitchView() throws Exception {

		SessionUser user = SessionUtil.getUser(request);

		// 角色set
		Set<String> roleSet = user.getRoleSet();

		String roles = "";

		LoginService loginService = new LoginService(user);
		// The checked radio follows the stored role, not the session copy.
		String defaultRole = loginService.get(user.getId()).getRole();

		for (String role : roleSet) {
			boolean def = role.equalsIgnoreCase(defaultRole);

			String name = role;

			// A role with description D is shown as "ROLE - D"; a role with no description shows
			// just its name.
			String roleDesc = ConfigUtil.getRoleMap().get(role);

			if (StringUtils.isNoneBlank(roleDesc)) {
				name += " - " + roleDesc;
			}

			roles += getRadioInput(name, role, def);
		}

		// Html
		Html html = new Html(ReqUtil.getId() + "");

		// Div
		ColDiv role = new ColDiv();

		role.addHtml(roles);

		// Form
		SimpleForm form = new SimpleForm();
		form.setAction(String.format("%s/switch?__hh=updateSwitchView", HHWebUtil.getContext()));

		// button
		FormBtn sBtn = new FormBtn();
		sBtn.setValue("保存");
		sBtn.addClass("mt-4");
		sBtn.setFormId(form.getId());

		// JsFun
		JsFun saveCallBack = new JsFun("switchViewCallBack", "json");
		saveCallBack.addStmt("closeMenuModal()");
		saveCallBack.addStmt(String.format("%s(%s)", "menu_msg", "json.msg"));

		FormRow formRow = new FormRow();
		formRow.add(role);

		FormRow btnRow = new FormRow();
		// Must match the JsFun name above; on response the callback closes the modal and passes
		// json.msg to menu_msg.
		sBtn.setCallBackJs("switchViewCallBack");
		btnRow.add(sBtn);

		form.add(formRow, btnRow);

		html.addBodyHtml(form.getHtml());

		// JsFun
		html.addJsFun(saveCallBack);

		HHWebUtil.writeText(response, HtmlUtil.formatBody(html.getBody()));
	}

	private String getRadioInput(String name, String value, boolean defRole) {
		ColDiv role = new ColDiv();
		role.setClazz("custom-control custom-radio mb-2  ");

		RadioInput radio = new RadioInput();
		radio.setClazz("custom-control-input");
		radio.setChecked(defRole);
		radio.setValue(value);
		radio.setName("role");
		radio.setLabelClazz("custom-control-label");

		radio.setLabel(name);

		role.addHtml(radio.getHtml());
		return role.getHtml();
	}
}
