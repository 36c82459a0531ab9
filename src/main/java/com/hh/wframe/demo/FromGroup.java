/*
 * Builds demo pages for the form widgets and handles what those forms send back. formView and
 * uploadFormView create nested widget objects, join each widget's getHtml output into one string
 * and pass it to setContent. The forms post to URLs whose __hh parameter names addOrUpdate, upload
 * or createModalBody, the handler methods further down. Those handlers read request and write a
 * JSON or text reply to response, and on failure they write an error reply instead of throwing.
 * getUploadFiles is a static helper that turns multipart parts into FileBean objects whose open
 * streams the caller must close.
 */
package com.hh.wframe.demo;

import com.hh.frame.common.util.LM;
import com.hh.wframe.util.HHWebUtil;
import com.hh.wframe.view.ModalBox;
import com.hh.wframe.view.PageUtil;
import com.hh.wframe.view.PopBox;
import com.hh.wframe.view.button.FormBtn;
import com.hh.wframe.view.div.CardDiv;
import com.hh.wframe.view.div.ColDiv;
import com.hh.wframe.view.div.HeightDiv;
import com.hh.wframe.view.div.RowDiv;
import com.hh.wframe.view.div.ToolBarDiv;
import com.hh.wframe.view.form.Button;
import com.hh.wframe.view.form.CheckInput;
import com.hh.wframe.view.form.DateInput;
import com.hh.wframe.view.form.EmailInput;
import com.hh.wframe.view.form.FileInput;
import com.hh.wframe.view.form.FormRow;
import com.hh.wframe.view.form.HLabel;
import com.hh.wframe.view.form.HiddenInput;
import com.hh.wframe.view.form.NumberInput;
import com.hh.wframe.view.form.PassInput;
import com.hh.wframe.view.form.RadioInput;
import com.hh.wframe.view.form.RowGroup;
import com.hh.wframe.view.form.SelectBox;
import com.hh.wframe.view.form.SimpleForm;
import com.hh.wframe.view.form.Textarea;
import com.hh.wframe.view.form.TxtInput;
import com.hh.wframe.view.nav.NavBar;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.Part;

import org.apache.commons.lang3.StringUtils;

public class FromGroup extends DemoBaseGroup {

	public void formView() throws Exception {
		Map<String, String> itemsMap = new LinkedHashMap<>();
		// LinkedHashMap keeps the nav items in the order they are put when handed to getNavBar.
		itemsMap.put("demo演示", HHWebUtil.getContext() + "/demo");
		NavBar navBar = getNavBar("基础表单", itemsMap);

		String html = new HeightDiv(20).getHtml() + navBar.getHtml();

		Button openbutton = new Button();
		openbutton.removeClass("form-control");
		openbutton.setValue("修改数据");
		openbutton.addProp("data-toggle", "modal");
		String url = HHWebUtil.getContext() + "/demo/form?__hh=createModalBody&id=1";
		// Produces onclick text of the form
		// OPEN('<context>/demo/form?__hh=createModalBody&id=1','修改弹窗'), with the function name
		// taken from ModalBox.OPEN. Both arguments are wrapped in single quotes so they reach the
		// script as string literals.
		openbutton.setOnclick(String.format("%s(%s,%s)", ModalBox.OPEN, "'" + url + "'", "'修改弹窗'"));

		ToolBarDiv toolBarDiv = new ToolBarDiv();
		toolBarDiv.setClazz("float-right mb-2");
		toolBarDiv.add2Group(openbutton);
		html += toolBarDiv.getHtml();

		// 完整表单样式
		SimpleForm form = new SimpleForm();
		form.addClass("mt-4");
		FormRow row1 = new FormRow();

		TxtInput usr = new TxtInput();
		usr.setName("userName");
		usr.setLabel("用户名");
		usr.setValue("user");
		usr.setRequired(true);

		PassInput pass = new PassInput();
		pass.setName("pass");
		pass.setLabel("密码");
		pass.setRequired(true);

		EmailInput email = new EmailInput();
		email.setName("email");
		email.setLabel("邮件");
		email.setRequired(true);

		SelectBox sBox = new SelectBox();
		sBox.setName("male");
		sBox.setLabel("性别");
		sBox.add("true", "男");
		sBox.add("false", "女");
		sBox.setSelected("true");

		NumberInput age = new NumberInput();
		age.setMax(200);
		age.setName("age");
		age.setLabel("年龄");
		age.setRequired(true);

		// The five controls are added to row1 in the order given here.
		row1.add(usr, pass, email, sBox, age);

		FormRow row2 = new FormRow();
		DateInput dateInput1 = new DateInput(DateInput.DateFormat.DATE);
		dateInput1.setName("date1");
		dateInput1.setLabel("选择日期");
		dateInput1.addProp("placeholder", "选择日期");
		dateInput1.setReadonly(true);

		DateInput dateInput2 = new DateInput(DateInput.DateFormat.DATETIME);
		dateInput2.setName("date2");
		dateInput2.setLabel("选择日期时间");
		dateInput2.addProp("placeholder", "请选择日期时间");
		dateInput2.setReadonly(true);

		DateInput dateInput3 = new DateInput(DateInput.DateFormat.TIME);
		dateInput3.setLabel("选择时间");
		dateInput3.setName("date3");
		dateInput3.addProp("placeholder", "请选择时间");
		dateInput3.setReadonly(true);

		row2.add(dateInput1, dateInput2, dateInput3);

		FormRow row3 = new FormRow();
		row3.addClass("form-inline");
		HLabel label = new HLabel("行内单选:");
		label.addClass("mr-3");
		RadioInput r1 = new RadioInput();
		r1.addClass("form-check-inline ml-3");
		r1.setLabel("是");
		// Both radios share the name isRadio, so the browser allows only one to be checked and
		// submits a single isRadio value, true or false.
		r1.setName("isRadio");
		r1.setValue("true");
		r1.setChecked(true);
		RadioInput r2 = new RadioInput();
		r2.addClass("form-check-inline ml-3");
		r2.setLabel("否");
		r2.setName("isRadio");
		r2.setValue("false");
		RowGroup radioRg = new RowGroup();
		radioRg.add(label, r1, r2);

		HLabel label2 = new HLabel("行内多选:");
		label2.addClass("mr-3");
		CheckInput c1 = new CheckInput();
		c1.addClass("form-check-inline ml-3");
		c1.setLabel("多选1");
		// The three checkboxes share the name isCheck, so one submission can carry zero to three
		// isCheck values.
		c1.setName("isCheck");
		c1.setValue("c1");
		c1.setChecked(true);
		CheckInput c2 = new CheckInput();
		c2.addClass("form-check-inline ml-3");
		c2.setLabel("多选2");
		c2.setName("isCheck");
		c2.setValue("c2");
		CheckInput c3 = new CheckInput();
		c3.addClass("form-check-inline ml-3");
		c3.setLabel("多选3");
		c3.setName("isCheck");
		c3.setValue("c3");
		RowGroup checkRg = new RowGroup();
		checkRg.add(label2, c1, c2, c3);

		row3.add(radioRg, checkRg);

		FormRow row4 = new FormRow();

		Textarea textarea = new Textarea();
		textarea.addClass("mt-3");
		textarea.setRows(10);
		textarea.setName("info");
		textarea.setValue("");
		textarea.setLabel("备注");
		textarea.addProp("placeholder", "请填写备注。");
		row4.add(textarea);

		FormRow buttonRow = new FormRow();

		// The action carries __hh=addOrUpdate, the name of the handler below; the second form and
		// the modal form post to the same URL.
		form.setAction(HHWebUtil.getContext() + "/demo/form?__hh=addOrUpdate");
		FormBtn button = new FormBtn();
		button.setValue("表单默认提交");
		button.addProp("title", "提交后进入回调方法，页面不跳转");
		button.addClass("btn-primary", "mt-2", "mb-2", "mr-2");
		// The button is bound to this form through the form's generated id; per its title, the
		// page stays where it is and PopBox.FUN_POP receives the reply.
		button.setFormId(form.getId());
		button.setCallBackJs(PopBox.FUN_POP);

		Button button1 = new Button();
		button1.setValue("自定义js方法提交");
		button1.addProp("type", "button");
		button1.addProp("title", "提交后进入页面自定义的按钮方法");
		button1.addClass("btn-success", "mt-2", "mb-2", "mr-2");
		// The form id is embedded as a single-quoted JS string argument to toSubmitFun.
		button1.setOnclick("toSubmitFun('" + form.getId() + "')");

		ToolBarDiv toolBar = new ToolBarDiv(null);
		toolBar.addClass("justify-content-between");
		toolBar.add2Group(button, button1);
		buttonRow.add(toolBar);

		form.add(row1, row2, row3, row4, buttonRow);

		CardDiv cardDiv = new CardDiv();
		cardDiv.addClass("mt-4");
		cardDiv.setHeaderHtml("<strong>基础表单</strong>");
		// form.getHtml runs here, before the next section changes the ids of usr and pass, so the
		// first card keeps their original ids.
		cardDiv.setBodyHtml(form.getHtml());

		html += cardDiv.getHtml();

		// 表单提交后跳转页面
		SimpleForm form2 = new SimpleForm();

		form2.setAction(HHWebUtil.getContext() + "/demo/form?__hh=addOrUpdate");
		form2.addClass("mt-4");
		FormRow row21 = new FormRow();
		// usr and pass are reused in form2 and get new ids. The first form's markup is already in
		// cardDiv, so this changes only form2's output.
		usr.setId(PageUtil.genId());
		pass.setId(PageUtil.genId());
		row21.add(usr, pass);

		// Unlike the first form's button, this one has no form id or callback; per its title, the
		// browser does an ordinary submit and leaves the page.
		FormBtn toPageBtn = new FormBtn();
		toPageBtn.removeClass("form-control");
		toPageBtn.setValue("表单submit提交");
		toPageBtn.addProp("title", "提交后页面跳转");
		toPageBtn.addClass("btn-secondary", "mt-2", "mb-2", "mr-2");

		form2.add(row21, new FormRow(toPageBtn));

		CardDiv cardDiv2 = new CardDiv();
		cardDiv2.addClass("mt-4");
		cardDiv2.setHeaderHtml("<strong>提交表单后跳转页面</strong>");
		cardDiv2.setBodyHtml(form2.getHtml());

		html += cardDiv2.getHtml();

		super.setContent(html);
	}

	/**
	 * Reads only userName and pass and ignores the other fields. The password is printed only as a
	 * mask, and a missing one prints as null. Any exception becomes an error JSON with its message
	 * and is logged under the WEB model.
	 */
	public void addOrUpdate() {
		try {
			String userName = request.getParameter("userName");
			String pass = request.getParameter("pass");
			System.out.println("form表单提交处理：userName=" + (userName) + ";pass=" + (pass == null ? null : "******"));
			HHWebUtil.writeSucJson(response, "操作成功");
		} catch (Exception e) {
			HHWebUtil.writeErrorJson(response, e.getMessage());
			LM.error(LM.Model.WEB.name(), e);
		}
	}

	public void uploadFormView() throws Exception {
		Map<String, String> itemsMap = new LinkedHashMap<>();
		itemsMap.put("demo演示", HHWebUtil.getContext() + "/demo");
		NavBar navBar = getNavBar("文件上传表单", itemsMap);

		String html = new HeightDiv(20).getHtml() + navBar.getHtml();

		SimpleForm uploadForm = new SimpleForm();
		// The upload handler reads parts through getParts, which the servlet API supports only for
		// multipart/form-data posts.
		uploadForm.setUploadFile(true);
		uploadForm.setAction(HHWebUtil.getContext() + "/demo/form?__hh=upload");
		uploadForm.setId("uploadForm");
		uploadForm.addClass("mt-4");
		FileInput fileInput1 = new FileInput("file1");
		fileInput1.setName("fileUpload1");
		FormRow fileRow1 = new FormRow();
		fileRow1.add(fileInput1);

		ColDiv customFileDiv1 = new ColDiv();
		customFileDiv1.setClazz("input-group custom-file mb-3");// bootstrap4自定义样式
		FileInput fileInput2 = new FileInput("file2");
		fileInput2.setName("fileUpload2");
		fileInput2.addClass("custom-file-input");
		fileInput2.setLabelClazz("custom-file-label");
		fileInput2.setLabel("选择单个文件");
		customFileDiv1.addHtml(fileInput2.getHtml());

		FormRow fileRow2 = new FormRow();
		fileRow2.add(customFileDiv1);
		
		ColDiv customFileDiv2 = new ColDiv();
		customFileDiv2.setClazz("input-group custom-file mb-3");
		FileInput fileInput3 = new FileInput("file3");
		// multiple lets fileUpload3 send several files; each file arrives as its own part and
		// becomes its own FileBean.
		fileInput3.addProp("multiple", null);
		fileInput3.setName("fileUpload3");
		fileInput3.addClass("custom-file-input");
		fileInput3.setLabelClazz("custom-file-label");
		fileInput3.setLabel("可选择多个文件");
		customFileDiv2.addHtml(fileInput3.getHtml());

		FormRow fileRow3 = new FormRow();
		fileRow3.add(customFileDiv2);
		
		FormBtn btn = new FormBtn();
		btn.setFormId(uploadForm.getId());
		btn.setValue("上传");
		btn.setCallBackJs(PopBox.FUN_POP);
		FormRow btnRow = new FormRow();
		btnRow.add(btn);

		uploadForm.add(fileRow1, fileRow2,fileRow3,btnRow);

		CardDiv cardDiv = new CardDiv();
		cardDiv.addClass(" mt-4");
		cardDiv.setHeaderHtml("<strong>文件上传表单</strong>");
		cardDiv.setBodyHtml(uploadForm.getHtml());

		RowDiv rowDiv = new RowDiv();
		ColDiv colDiv = new ColDiv();
		colDiv.setClazz("col-6");
		colDiv.addHtml(cardDiv.getHtml());
		rowDiv.add(colDiv);
		html += rowDiv.getHtml();

		super.setContent(html);
	}

	/**
	 * Closes each returned stream after printing its name and reports the count, so two files give
	 * 成功上传2个文件. An oversize file makes getUploadFiles throw, and the reply becomes an error JSON.
	 */
	public void upload() {
		try {
			// The limit is 1024 * 1024 = 1048576 bytes and applies to each part separately, not to
			// the total; a 2 MB file exceeds it.
			List<FileBean> fileList = getUploadFiles(request, 1024 * 1024);
			for (FileBean fileBean : fileList) {
				System.out.println(fileBean.getFileName());//文件名称
				fileBean.getIs().close();
			}
			HHWebUtil.writeSucJson(response, "成功上传" + fileList.size() + "个文件");
		} catch (Exception e) {
			HHWebUtil.writeErrorJson(response, e.getMessage());
			LM.error(LM.Model.WEB.name(), e);
		}
	}

	/**
	 * Returns one FileBean per part that has a content-type header, in part order. Each FileBean
	 * holds the part's still-open stream, which the caller owns. A maxBytes of zero or less turns
	 * off the size check.
	 */
	public static List<FileBean> getUploadFiles(HttpServletRequest request, int maxBytes)
			throws IllegalStateException, IOException, ServletException {
		List<FileBean> list = new ArrayList<FileBean>();
		InputStream is = null;
		// This has to run before getParts reads the body, because the servlet API ignores it once
		// the body has been read.
		request.setCharacterEncoding("UTF-8");
		Iterator<Part> it = request.getParts().iterator();
		while (it.hasNext()) {
			Part part = it.next();
			// Plain text fields of a multipart post normally have no Content-Type header while
			// file parts do, so only files are kept.
			if (part.getHeader("content-type") == null) {
				continue;
			}
			is = part.getInputStream();
			long size = part.getSize();
			// On an oversize part, the current stream and every stream already collected are
			// closed before throwing, so no stream opened here stays open.
			if (maxBytes > 0 && size > maxBytes) {
				is.close();
				for (FileBean fileBean : list) fileBean.getIs().close();
				throw new IOException("上传文件大小超出限制");
			}

			// Takes the text between filename=" and the next quote. For form-data;
			// name="fileUpload1"; filename="a.txt" this gives a.txt, and it gives null when no
			// filename is present.
			String fileName = StringUtils.substringBetween(part.getHeader("content-disposition"), "filename=\"", "\"");
			FileBean fileBean = new FileBean();
			fileBean.setIs(is);
			fileBean.setFileName(fileName);

			list.add(fileBean);
		}
		return list;
	}

	/**
	 * Writes a bare form fragment as text, not a full page, in answer to the createModalBody URL
	 * opened by the formView button. The hidden id field carries the request's id back when the
	 * form posts to addOrUpdate.
	 */
	public void createModalBody() throws Exception {
		try {
			String id = request.getParameter("id");

			HiddenInput idinput = new HiddenInput();
			idinput.setValue(id);
			idinput.setName("id");

			TxtInput usr = new TxtInput();
			usr.setName("userName");
			usr.setLabel("用户名");
			usr.setValue("user");
			usr.setRequired(true);

			PassInput pass = new PassInput();
			pass.setName("pass");
			pass.setLabel("新密码");
			pass.setRequired(true);

			SimpleForm form = new SimpleForm();
			form.setAction(HHWebUtil.getContext() + "/demo/form?__hh=addOrUpdate");
			form.addClass("mt-4");

			FormBtn button = new FormBtn();
			button.removeClass("form-control");
			button.setValue("保存");
			button.setFormId(form.getId());
			form.add(new FormRow(idinput), new FormRow(usr), new FormRow(pass), new FormRow(button));
			HHWebUtil.writeText(response, form.getHtml());

		} catch (Exception e) {
			e.printStackTrace();
			// On failure the reply is still an HTML fragment: a text-danger paragraph that holds
			// the exception message.
			HHWebUtil.writeErrorTxt(response, "<p class=\"text-danger\">报错啦：" + e.getMessage() + "</p>");
		}
	}
}
