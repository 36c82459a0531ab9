/*
 * Builds a user list page with a one-field name form above a table with checkbox, ID, username,
 * default-role and all-roles columns, and handles that form. The form posts to delUsr, which
 * prints the submitted name and replies with success JSON that the FormBtn hands to the pop
 * callback.
 */
package com.hh.wframe.demo;

import com.hh.frame.common.util.LM;
import com.hh.wframe.WebGroup;
import com.hh.wframe.util.HHWebUtil;
import com.hh.wframe.util.ReqUtil;
import com.hh.wframe.view.Html;
import com.hh.wframe.view.bstab.CheckTh;
import com.hh.wframe.view.bstab.Tab;
import com.hh.wframe.view.bstab.Th;
import com.hh.wframe.view.button.FormBtn;
import com.hh.wframe.view.form.FormRow;
import com.hh.wframe.view.form.SimpleForm;
import com.hh.wframe.view.form.TxtInput;
import com.hh.wframe.wlib.LibType;

public class UsrTest extends WebGroup {

	
	public void listUsr() throws Exception{
		
		Tab tab = new Tab();
		tab.setIdField("id");
		
		CheckTh th1= new CheckTh("state");
		Th th2 = new Th("id");
		th2.setValue("ID");
		Th th3 = new Th("name");
		th3.setValue("用户名");
		Th th4 = new Th("role");
		th4.setValue("默认角色");
		Th th5 = new Th("roles");
		th5.setValue("全部角色");
		Th th6 = new Th("id");
		th6.setValue("ID");
		
		tab.addTh(th1,th2,th3,th4,th5);
		Html html = new Html(ReqUtil.getId()+"");
		html.addLib(LibType.jquery_form);
		html.addLib(LibType.bootstarp_table);
		TxtInput name = new TxtInput();
		name.setName("name");
		name.setLabel("姓名");
		
		SimpleForm form = new SimpleForm();
		form.setAction("?__hh=delUsr");
		FormBtn sbmtBtn=new FormBtn();
		sbmtBtn.setCallBackJs("pop");
		sbmtBtn.setFormId(form.getId());
		FormRow row = new FormRow();
		row.add(name);
		row.add(sbmtBtn);
		form.add(row);
		html.addBodyHtml(form.getHtml());
		html.addBodyHtml(tab.getHtml());
		html.setHasPopBox(true);
		// The Html object itself, not a rendered string, is stored for the view to render.
		request.setAttribute("html",html);
	}
	
	
	public void delUsr() {
		try {
			// Only prints the name to standard output and changes no data, so the reply is success
			// unless writing it fails.
			System.out.println(request.getParameter("name"));
			HHWebUtil.writeSucJson(response, "操作成功");
		} catch (Exception e) {
			HHWebUtil.writeErrorJson(response,e.getMessage());
			LM.error(LM.Model.WEB.name(), e);
		}
	}
}
