/*
 * Admin actions for managing attachments. listAtt builds a page with a server-paginated table fed
 * by getJsonAtt and an Add button that loads showUploadForm into a modal. The form posts to
 * upload, and the saveCallBack script then closes the modal, shows the JSON message and refreshes
 * the table. download sends one attachment by id. Each URL targets /admin/att with an __hh value
 * equal to one of these method names, and every data action builds an AttachService for the
 * session user.
 */
package com.hh.wframe.action;

import com.hh.frame.common.util.HtmlUtil;
import com.hh.frame.common.util.LM;
import com.hh.wframe.WebGroup;
import com.hh.wframe.core.bean.DbQuery;
import com.hh.wframe.service.attach.Attach;
import com.hh.wframe.service.attach.AttachService;
import com.hh.wframe.util.AdminMenuUtil;
import com.hh.wframe.util.FileUploadUtil;
import com.hh.wframe.util.HHWebUtil;
import com.hh.wframe.util.JsonUtil;
import com.hh.wframe.util.ReqUtil;
import com.hh.wframe.util.SessionUtil;
import com.hh.wframe.view.Html;
import com.hh.wframe.view.ModalBox;
import com.hh.wframe.view.PopBox;
import com.hh.wframe.view.bstab.AbsTh;
import com.hh.wframe.view.bstab.AlighType;
import com.hh.wframe.view.bstab.CheckTh;
import com.hh.wframe.view.bstab.FormaterJsFun;
import com.hh.wframe.view.bstab.Tab;
import com.hh.wframe.view.bstab.Th;
import com.hh.wframe.view.button.FormBtn;
import com.hh.wframe.view.div.ColDiv;
import com.hh.wframe.view.div.ToolBarDiv;
import com.hh.wframe.view.form.Button;
import com.hh.wframe.view.form.FileInput;
import com.hh.wframe.view.form.FormRow;
import com.hh.wframe.view.form.Img;
import com.hh.wframe.view.form.SimpleForm;
import com.hh.wframe.view.js.JsFun;
import com.hh.wframe.view.sidemenu.SideMenu;
import com.hh.wframe.wlib.LibType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AttachGroup extends WebGroup {

	/**
	 * These ids and URLs are shared between the generated HTML and the page scripts. The URLs are
	 * evaluated once, when the class loads, from the context returned by HHWebUtil.getContext().
	 */
	private static String tableID = "att_tab";
	private static String attFormID = "att_form";
	private static String fileInputID = "file_upload";
	private static String jsonDataUrl = HHWebUtil.getContext() + "/admin/att?__hh=getJsonAtt";
	private static String updateUrl = HHWebUtil.getContext() + "/admin/att?__hh=upload";
	/**
	 * Name of the script callback defined in listAtt and referenced by the upload button in
	 * showUploadForm; the two must match.
	 */
	private static String saveJsName = "saveCallBack";
	
	public AttachGroup() {
		super();
	}

	//管理附件
	public void listAtt() throws Exception {
		SideMenu sidemenu = AdminMenuUtil.getAdminSideMenu("m_att", SessionUtil.getUser(request));
		request.setAttribute("sideMenu", sidemenu);
		Html html = new Html(ReqUtil.getId() + "");
		html.setHasPopBox(true);
		html.setHasHHModal(true);
		html.addLib(LibType.bootstrap, LibType.jquery_form, LibType.fontawesome, LibType.hh, LibType.bootstarp_table,
				LibType.bootstarp_file);
		// Registers the preview helpers on the page, because the file input loaded later into the
		// modal calls changePic.
		html.addJsFun(getObjectURL(), changePic());
		// The callback takes the JSON response, then closes the modal, shows the message and
		// reloads the table from jsonDataUrl.
		JsFun saveCallBack = new JsFun(saveJsName, "json");
		saveCallBack.addStmt(ModalBox.CLOSE + "()");
		saveCallBack.addStmt(String.format("%s(%s)", PopBox.FUN_POP, "json"));
		saveCallBack.addStmt(Tab.getRefreshJsStmt(tableID, jsonDataUrl));
		html.addJsFun(saveCallBack);
		ColDiv mainDiv = new ColDiv();
		mainDiv.addClass("col-12");
		mainDiv.addHtml("<div class='mb-2 border-bottom'> <h4>附件管理</h4> </div>");
		mainDiv.addHtml(getAttTabHtml(html));
		html.addBodyHtml(mainDiv.getHtml());
		request.setAttribute("html", html);
	}

	/**
		*<pre>
		* 方法描述：下载附件
		*</pre>
	 */
	public void download() {
		try {
			//有没有传id参数
			String id = request.getParameter("id");
			// A blank id becomes an error JSON response. A non-numeric id makes Integer.parseInt
			// throw, and that message is also written as error JSON.
			if (StringUtils.isBlank(id)) {
				throw new Exception("附件id不能为空");
			}
			AttachService attachService = new AttachService(SessionUtil.getUser(request));
			attachService.downLoad(Integer.parseInt(id), request, response);
		} catch (Exception e) {
			HHWebUtil.writeErrorJson(response, e.getMessage());
			LM.error(LM.Model.WEB.name(), e);
		}

	}

	/**
		*<pre>
		* 方法描述：上传
		*</pre>
	 */
	public void upload() {
		try {
			//有没有传附件参数
			String fileName = FileUploadUtil.getFileName(request);
			// With no file name the request ends with an error JSON message and nothing is stored.
			if (StringUtils.isBlank(fileName)) {
				HHWebUtil.writeErrorJson(response, "请选择文件");
				return;
			}
			AttachService attachService = new AttachService(SessionUtil.getUser(request));
			attachService.add(request, 1024 * 1024);
			HHWebUtil.writeSucJson(response, "上传" + fileName + "成功");
		} catch (Exception e) {
			HHWebUtil.writeErrorJson(response, e.getMessage());
			LM.error(LM.Model.WEB.name(), e);
		}

	}

	
	public void getJsonAtt() {
		AttachService attachService = new AttachService(SessionUtil.getUser(request));
		try {
	        DbQuery q = HHWebUtil.getDbQuery(request);
	        q.addSearchCol("name");
	        q.setAsc(false);
			attachService.get(q);
			
			// The total is counted with the same query as the page of rows. Both values are sent
			// so the server-paginated table can show the full count.
			int total = attachService.count(q);
			List<Attach> attList = attachService.get(q);
			HHWebUtil.writeText(response, JsonUtil.baseBean2Json(Attach.class, total, attList));
		} catch (Exception e) {
			HHWebUtil.writeErrorJson(response, "获取附件信息出错");
			LM.error(LM.Model.WEB.name(), e);
		}
	}

	
	
	private String getAttTabHtml(Html html) {
		Tab table = new Tab(tableID);
		table.setServerPagination(true);
		table.setDataUrl(jsonDataUrl);

		List<AbsTh> thList = new ArrayList<AbsTh>();
		CheckTh cTh = new CheckTh("state");
		thList.add(cTh);

		Th idTh = new Th("id");
		idTh.setValue("ID");
		idTh.setSortable(true);
		thList.add(idTh);

		Th nameTh = new Th("name");
		nameTh.setValue("附件名称");
		nameTh.setSortable(true);//排序
		thList.add(nameTh);

		Th fileIdTh = new Th("fileId");
		fileIdTh.setValue("附件存储ID");
		fileIdTh.setSortable(true);//排序
		// This column is sorted by the Attach.FILE_ID name rather than by its field name fileId.
		fileIdTh.addProp("data-sort-name", Attach.FILE_ID);
		thList.add(fileIdTh);

		Th posTh = new Th("pos");
		posTh.setValue("附件开始位置");
		posTh.setSortable(true);//排序
		thList.add(posTh);

		Th lenTh = new Th("len");
		lenTh.setValue("附件大小");
		lenTh.setSortable(true);//排序
		thList.add(lenTh);

		Th operateTh = new Th("operate");
		operateTh.setValue("操作");
		operateTh.setAlign(AlighType.center);
		//自定义格式化js函数
		FormaterJsFun formater = new FormaterJsFun("opeformatter");
		formater.addHtml("<a href='" + HHWebUtil.getContext()
				+ "/admin/att?__hh=download&id=%s' title='下载' >下载 </a>", FormaterJsFun.ROW_ID);

		operateTh.setFormatName(formater.getFunName());
		html.addJsFun(formater);
		thList.add(operateTh);

		table.setThList(thList);
		Button addbutton = new Button();
		addbutton.removeClass("form-control");
		addbutton.setValue("添加");
		addbutton.addProp("data-toggle", "modal");

		String showAddurl = HHWebUtil.getContext() + "/admin/att?__hh=showUploadForm";
		// Opens the modal with the form URL and title, then returns false so the button's default
		// action does not run.
		addbutton.setOnclick(ModalBox.getOpenFun("'" + showAddurl + "'", "'上传附件'") + ";return false;");

		ToolBarDiv toolBar = new ToolBarDiv();
		toolBar.add2Group(addbutton);
		// The toolbar id is set before the table HTML is generated so that the table refers to it.
		table.setToolbarId(toolBar.getId());

		return table.getHtml() + toolBar.getHtml();
	}

	/**
	 * Writes a bare form fragment straight to the response instead of a full page. It is meant to
	 * be loaded into the modal, which is why the preview and callback scripts live on the listAtt
	 * page.
	 */
	public void showUploadForm() throws IOException {
		SimpleForm uploadForm = new SimpleForm(attFormID);
		// The ids "imgDiv" and "show" are hard-coded in the changePic script, so renaming them
		// breaks the preview.
		ColDiv imgDiv = new ColDiv("imgDiv");
		imgDiv.setClazz("my-1");
		imgDiv.setStyle("display: none;");
		Img img = new Img("show");
		imgDiv.addHtml(img.getHtml());

		ColDiv inputDiv = new ColDiv();
		inputDiv.setClazz("input-group custom-file mb-3");
		FileInput fileInput = new FileInput(fileInputID);
		fileInput.setName("fileUpload");
		fileInput.addClass("custom-file-input");
		fileInput.setLabelClazz("custom-file-label");
		fileInput.setLabel("选择单个文件");
		fileInput.setOnChangeJs("changePic(this)");
		inputDiv.addHtml(fileInput.getHtml());
		
		FormRow imgRow = new FormRow();
		FormRow fileRow = new FormRow();
		FormRow btnRow = new FormRow();
		FormBtn btn = new FormBtn();
		btn.setFormId(uploadForm.getId());
		btn.setValue("上传");
		btn.setCallBackJs(saveJsName);
		btnRow.add(btn);
		imgRow.add(imgDiv);
		fileRow.add(inputDiv);
		uploadForm.setUploadFile(true);
		uploadForm.setAction(updateUrl);
		uploadForm.add(imgRow, fileRow, btnRow);
		// Initialises the custom file input script so the label shows the name of the chosen file.
		String initJs = "<script>bsCustomFileInput.init();</script>";
		HHWebUtil.writeText(response, HtmlUtil.format(uploadForm.getHtml()+initJs));
	}

	//生成本地文件的预览地址（blob URL）
	private JsFun getObjectURL(){
		// Tries window.createObjectURL, then window.URL, then window.webkitURL. It returns null if
		// none of them exists.
		JsFun getObjectURL = new JsFun("getObjectURL","file");
		StringBuilder sb = new StringBuilder();
		sb.append(" var url = null ;");
		sb.append(" if (window.createObjectURL!=undefined){url = window.createObjectURL(file)}");
		sb.append(" else if (window.URL!=undefined) { url = window.URL.createObjectURL(file)}");
		sb.append(" else if (window.webkitURL!=undefined) {url = window.webkitURL.createObjectURL(file)}");
		sb.append("return url");
		getObjectURL.addStmt(sb.toString());
		return getObjectURL;
	}
	
	/**
	 * Hides the preview and clears the image, then takes the text after the last dot in upper
	 * case. For "a.photo.jpg" this gives "JPG", so the preview is shown. A name without a dot
	 * yields the whole name, because lastIndexOf returns -1 and substring then starts at 0.
	 */
	private JsFun changePic(){
		JsFun changePic = new JsFun("changePic","obj");
		StringBuilder sb = new StringBuilder();
		sb.append("$('#imgDiv').hide();document.getElementById('show').src='';");
		sb.append("var fileName = obj.files[0].name,suffix = fileName.substring(fileName.lastIndexOf('.')+1).toLocaleUpperCase();");
		sb.append("if(suffix=='BMP'||suffix=='JPG'||suffix=='JPEG'||suffix=='PNG'||suffix=='GIF')");
		sb.append("{$('#imgDiv').show();document.getElementById('show').src=getObjectURL(obj.files[0]);}");
		changePic.addStmt(sb.toString());
		return changePic;
	}
}
