/*
 * Builds the user-management page and answers the AJAX calls behind it: it lists the users that
 * the session user created, adds them, changes their roles or password, and deletes them. showUser
 * assembles a server-paged table. Every data, modal and delete URL on the page is the context plus
 * the session user's default role in lower case plus "?__hh=<method>", so each button calls back
 * into a public method here. The add and edit forms post to addOrUpdateUsr, and their save button
 * invokes the page's saveCallBack, which shows the JSON message, closes the modal and refreshes
 * the table.
 */
package com.hh.wframe.action.admin;

import com.hh.frame.common.util.EncryptUtil;
import com.hh.frame.common.util.LM;
import com.hh.wframe.WebGroup;
import com.hh.wframe.core.SessionUser;
import com.hh.wframe.core.bean.DbQuery;
import com.hh.wframe.service.login.LoginService;
import com.hh.wframe.service.login.Usr;
import com.hh.wframe.util.AdminMenuUtil;
import com.hh.wframe.util.ConfigUtil;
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
import com.hh.wframe.view.form.CheckInput;
import com.hh.wframe.view.form.FormRow;
import com.hh.wframe.view.form.HiddenInput;
import com.hh.wframe.view.form.PassInput;
import com.hh.wframe.view.form.SelectBox;
import com.hh.wframe.view.form.SimpleForm;
import com.hh.wframe.view.form.TxtInput;
import com.hh.wframe.view.js.AjaxCallStmt;
import com.hh.wframe.view.js.JsFun;
import com.hh.wframe.view.sidemenu.SideMenu;
import com.hh.wframe.wlib.LibType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class UsrMgrGroup extends WebGroup {
	
	/**
	 * Id of the table. It is used both to build the table and in saveCallBack's refresh statement,
	 * so both refer to the same element.
	 */
	private static String tableID = "usr_tab";
	
	//用于新建和修改用户信息的回调函数,全局有效独立
	private static String saveJsName= "saveCallBack";
	
	public void showUser(){
		//显示普通用户管理页面
		SessionUser user = SessionUtil.getUser(request);
		// A default role of USR_MGR gets the user-manager side menu. Any other default role gets
		// the admin menu. Both menus are built with "m_user".
		if(user.getDefaultRole().equalsIgnoreCase("USR_MGR")){				
			//用户管理员权限的菜单
			SideMenu sidemenu = AdminMenuUtil.getUserMgrSideMenu("m_user", SessionUtil.getUser(request));
			request.setAttribute("sideMenu", sidemenu);
		}else{
			//管理员权限的菜单
			SideMenu sidemenu = AdminMenuUtil.getAdminSideMenu("m_user", SessionUtil.getUser(request));
			request.setAttribute("sideMenu", sidemenu);
		}
		Html html = new Html(ReqUtil.getId()+"");
		html.setHasConfirmBox(true);
		html.setHasPopBox(true);
		html.setHasHHModal(true);
		
		html.addLib(LibType.jquery_form,LibType.hh,LibType.bootstarp_table);
		
		//添加或修改用户的回调函数
		JsFun saveCallBack = new JsFun(saveJsName,"json");
		//提示
		saveCallBack.addStmt(String.format("%s(%s)",PopBox.FUN_POP, "json"));
		//隐藏模态框
		saveCallBack.addStmt(ModalBox.CLOSE+"()");
		//刷新表格
		saveCallBack.addStmt(Tab.getRefreshJsStmt(tableID, 
				HHWebUtil.getContext()+"/"+SessionUtil.getUser(request).getDefaultRole().toLowerCase()+"?__hh=getJsonUsr"));
		//添加函数
		html.addJsFun(saveCallBack);
		
		
		ColDiv mainDiv = new ColDiv();
		mainDiv.addClass("col-12");
		mainDiv.addHtml("<div class='mb-2 border-bottom'> <h4>用户管理</h4> </div>");
		// getUsrTabHtml also registers the formatter, delConfirm and doDel functions on this Html
		// object, so it must receive the same instance that is rendered.
		mainDiv.addHtml(getUsrTabHtml(html));
		
		html.addBodyHtml(mainDiv.getHtml());
		
		// The page reaches the view through the "html" request attribute, alongside the "sideMenu"
		// attribute set above.
		request.setAttribute("html", html);
	}
	
	//用户自行修改密码
	public void userSelftUpdatePassword() {
		// Parameters come from the form built by showUserSelftUpdateUserPass.
		String id=request.getParameter("id");
		String pass=request.getParameter("pass");
		String updateOldPass=request.getParameter("oldPass");
		try {
			LoginService loginService=new LoginService(SessionUtil.getUser(request));
			// A missing or non-numeric id makes parseInt throw; the catch below turns that into
			// error JSON.
			Usr oldUsr = loginService.get(Integer.parseInt(id));
			updateOldPass = EncryptUtil.md5(updateOldPass);
			String oldUsrPass = oldUsr.getPass();
			// The entered old password is hashed the same way as the stored one. On a mismatch the
			// method returns before anything is written.
			if (!updateOldPass.equals(oldUsrPass)) {
				HHWebUtil.writeErrorJson(response, "原密码输入错误！");
				return;
			}
			oldUsr.setPass(EncryptUtil.md5(pass));
			loginService.update(Integer.parseInt(id), oldUsr);
			// The session is ended only after the update succeeds, so a failed update leaves the
			// login in place.
			SessionUtil.endSession(request);
			HHWebUtil.writeSucJson(response, "密码修改成功");
		} catch (Exception e) {
			HHWebUtil.writeErrorJson(response, e.getMessage());
			LM.error(LM.Model.WEB.name(), e);
		}
	}
	
	/**
	 * A blank id means a new user is added. Otherwise the existing record is updated: a non-blank
	 * pass changes only the password, and a blank pass changes only role and roles.
	 */
	public void addOrUpdateUsr(){
		String id=request.getParameter("id");
		Usr usr = new Usr();
		usr.setName(request.getParameter("name"));
		String role = request.getParameter("role");
		usr.setRole(role);
		// New users get the session user's id as pid, which is the column getJsonUsr filters on.
		int pid = SessionUtil.getUser(request).getId();
		usr.setPid(pid);
		// Null when no role checkbox is ticked.
		String[] roles =request.getParameterValues("roles");
		
		//处理默认角色必须是拥有角色中的一个
		boolean find = false;
		String allRoles = "";
		if(roles!=null){
			allRoles = StringUtils.join(roles, ",");
			for(String r:roles){
				if(r.equals(role)){
					find= true;break;
				}
			}
		}
		// Ensures the default role is among the held roles. Example: roles [A,B] and role C give
		// "A,B,C". Null roles and role C give "C". If role is already in roles, or is blank,
		// allRoles stays the joined list or "".
		if(!find&&!StringUtils.isBlank(role)){
			if(roles==null){
				allRoles = role;
			}else{
				allRoles = allRoles + ','+ role;
			}
		}
 		
		usr.setRoles(allRoles);
		
		try {
			String pass=request.getParameter("pass");
			// A blank password leaves the Usr's password unset. The update branch below takes that
			// as a role edit.
			if(!StringUtils.isBlank(pass)) usr.setPass(EncryptUtil.md5(pass));
			
			
			LoginService loginService=new LoginService(SessionUtil.getUser(request));
			if(StringUtils.isBlank(id)){
				//增加
				if(loginService.get(usr.getName())!=null){
					// Names are unique: an existing user with this name aborts the add with an
					// error message.
					throw new Exception(usr.getName()+"已经存在！");
				}
				loginService.add(usr);
			}else{
				// 更新
				Usr oldUsr = loginService.get(Integer.parseInt(id));
				//修改密码时不往下走，不修改权限
				if(StringUtils.isBlank(usr.getPass())) {//不修改密码
					//检查如果用户子用户被授权了新去除的权限则不能更新，弹出错误
					String oldRoles = oldUsr.getRoles();
					// Holds the old roles that the new list drops. Example: old "A,B,C" and new
					// "A" give [B,C].
					List<String> subRolesList = subtractRoles(allRoles,oldRoles);
					//获取当前用户的所有子用户
					List<Usr> childUList = loginService.getChildUsrList(Integer.parseInt(id));
					//校验是否包含减法集合中的元素
					for(String r:subRolesList){
						// If any child user of the edited user still holds a dropped role, the
						// exception aborts the whole update before anything is saved. The message
						// names the role by its display name from the role map.
						for(Usr u:childUList){
							if(StringUtils.isNotBlank(u.getRoles()) && Arrays.asList(u.getRoles().split(",")).contains(r)){								
								throw new Exception("角色["+ConfigUtil.getRoleMap().get(r)+"]"
										+" 被其子用户["+u.getName()+"]引用,"
										+"不能从当前用户中移除该角色");
								}
						}
					}
					// Only role and roles are copied onto the loaded record, so its name, password
					// and pid are kept.
					oldUsr.setRole(usr.getRole());
					oldUsr.setRoles(usr.getRoles());
					
				}else{//修改密码
					// Only the password is copied; any role parameters are ignored in this branch.
					oldUsr.setPass(usr.getPass());
				}
				loginService.update(Integer.parseInt(id),oldUsr);
			}
			HHWebUtil.writeSucJson(response, "操作成功");
			
		} catch (Exception e) {
			// The error JSON carries the exception message, such as the duplicate name, the role
			// still in use, or a parse failure.
			HHWebUtil.writeErrorJson(response, e.getMessage());
			LM.error(LM.Model.WEB.name(), e);
		}
		
	}
	
	//获取旧角色中被新角色移除的角色集合（旧-新）
	private List<String> subtractRoles(String newRoles,String oldRoles){
		// Compares exact strings after splitting on commas, with no trimming. Example: new "A,B"
		// and old "B,C" give [C].
		List<String> subtractRoleList = new ArrayList<String>();
		if(StringUtils.isNotBlank(newRoles)){
			List<String> newRoleList = Arrays.asList(newRoles.split(","));
			if(StringUtils.isNotBlank(oldRoles)){
				List<String> oldRoleList = Arrays.asList(oldRoles.split(",")); 
				for(String role:oldRoleList){
					if(!newRoleList.contains(role)){
						subtractRoleList.add(role);
					}
				}
				return subtractRoleList;
			}
			return subtractRoleList;
		}
		// A blank newRoles means every old role is removed, or none if oldRoles is blank as well.
		if(StringUtils.isBlank(oldRoles)) return subtractRoleList;
		// Arrays.asList returns a fixed-size list; the caller only iterates it.
		return Arrays.asList(oldRoles.split(","));
	}
	
	public void showAddUsr(){
		// The form has no hidden id, so addOrUpdateUsr takes the add branch.
		SimpleForm form = initForm();
		form.add(getUsrRow(false,""));
		form.add(getPassRow());
		form.add(getSelRole(""));
		form=setRoles(form,getRoles());
		form.add(getSbmtRow(form.getId()));
		try {
			// Writes only the form fragment, which the modal loads into its body.
			HHWebUtil.writeText(response, form.getHtml());
		} catch (IOException e) {
			HHWebUtil.writeErrorTxt(response,"<p>"+e.getMessage()+"</p>");
		}
	}
	
	public void showUpdateRole(){
		SimpleForm form = initForm();
		try {
			String id=getParam("id");
			LoginService ls=new LoginService(SessionUtil.getUser(request));
			Usr usr = ls.get(Integer.parseInt(id));
			// defaultString turns null roles into "", so split yields an empty array and no box is
			// checked.
			String[] roles = StringUtils.split(StringUtils.defaultString(usr.getRoles()), ',');
			List<CheckInput> checks = getRoles();
			for(CheckInput check:checks){
				for(String role:roles){
					// A box is checked when its value equals a stored role. Only roles the session
					// user may grant have a box, because getRoles filters them.
					if(check.getValue().equals(role)){
						check.setChecked(true);
					}
				}
			}
			form.add(getHidden());
			// The name input is disabled. Browsers do not submit disabled inputs, so
			// addOrUpdateUsr gets a null name, and the update branch does not read it.
			form.add(getUsrRow(true,getUsr().getName()));
			form.add(getSelRole(usr.getRole()));
			form = setRoles(form,checks);
			form.add(getSbmtRow(form.getId()));
			HHWebUtil.writeText(response, form.getHtml());
		} catch (Exception e) {
			HHWebUtil.writeErrorTxt(response,"<p>"+e.getMessage()+"</p>");
		}
	}
	
	public void showUpdatePass(){
		SimpleForm form = initForm();
		try {
			PassInput pass = new PassInput();
			pass.setName("pass");
			pass.setLabel("新密码");
			FormRow passRow = new FormRow();
			passRow.add(pass);
			form.add(getHidden());
			form.add(getUsrRow(true,getUsr().getName()));
			form.add(passRow);
			form.add(getSbmtRow(form.getId()));
			HHWebUtil.writeText(response, form.getHtml());
		} catch (Exception e) {
			HHWebUtil.writeErrorTxt(response,"<p>"+e.getMessage()+"</p>");
		}
	}
	
	/**
	 * 显示用户自行修改密码
	 */
	public void showUserSelftUpdateUserPass() {
		// Unlike initForm, the action is absolute and targets the user_self route, not the role
		// route.
		SimpleForm form=new SimpleForm();
		form.setAction(request.getContextPath()+"/user_self?__hh=userSelftUpdatePassword");
		try {
			
			PassInput oldPass = new PassInput();
			oldPass.setName("oldPass");
			oldPass.setLabel("原密码");
			
			PassInput pass = new PassInput();
			pass.setName("pass");
			pass.setLabel("新密码");
			
			FormRow passRowOld = new FormRow();
			passRowOld.add(oldPass);
			
			FormRow passRowNew = new FormRow();
			passRowNew.add(pass);
			
			form.add(getHidden());
			form.add(getUsrRow(true,getUsr().getName()));
			form.add(passRowOld);
			form.add(passRowNew);
			
			//输出保存按钮
			FormBtn sBtn=new FormBtn();
			sBtn.setValue("保存");
			sBtn.setFormId(form.getId());
			//保存回调函数，需自定义
			sBtn.setCallBackJs("saveUpdateUserPassCallBack");
			FormRow row=new FormRow();
			row.add(sBtn);
			form.add(row);
			HHWebUtil.writeText(response, form.getHtml());
		} catch (Exception e) {
			HHWebUtil.writeErrorTxt(response,"<p>"+e.getMessage()+"</p>");
		}
		
	}
	
	/**
	 * Deletes the users in the ids parameter. The message says the count includes their child
	 * users as well.
	 */
	public void delUsr(){
		try {
			String ids=getParam("ids");
			LoginService loginService=new LoginService(SessionUtil.getUser(request));
			int count = loginService.del(ids);
			HHWebUtil.writeSucJson(response, "成功删除当前用户及其子用户共计"+count+"条记录");
		} catch (Exception e) {
			HHWebUtil.writeErrorJson(response, e.getMessage());
			LM.error(LM.Model.WEB.name(), e);
		}
	}
	
	public void getJsonUsr(){
		//获取表格数据
		SessionUser usr = SessionUtil.getUser(request);
		LoginService loginService=new LoginService( SessionUtil.getUser(request));
		try {
			DbQuery q = HHWebUtil.getDbQuery(request);
			// Selects rows whose pid is the session user's id, excluding the user's own row, so
			// only users they created appear.
			q.setSql("select * from usr where pid=" + usr.getId()+" and id <>"+usr.getId());//获取该用户创建的用户
			//查询条件
			q.addSearchCol("name");
			q.addSearchCol("roles");
		
			int total = loginService.count(q);
			List<Usr> usrList = loginService.list(q);
			HHWebUtil.writeText(response,JsonUtil.baseBean2Json(Usr.class, total, usrList));
		} catch (Exception e) {
			e.printStackTrace();
			HHWebUtil.writeErrorJson(response,e.getMessage());
			LM.error(LM.Model.WEB.name(), e);
		}
	}
	
	//获取保存按钮行，用于输出表单结束
	private FormRow getSbmtRow(String formId){
		// The button submits the form with this id and then calls the page-level function named by
		// saveJsName.
		FormBtn sBtn=new FormBtn();
		sBtn.setValue("保存");
		sBtn.setFormId(formId);
		//保存回调函数，
		sBtn.setCallBackJs(saveJsName);
		FormRow row=new FormRow();
		row.add(sBtn);
		return row;
	}
	
	private FormRow getSelRole(String selected){
		FormRow row = new FormRow();
		//添加角色选择框input
		SelectBox sBox = new SelectBox();
		sBox.setName("role");
		sBox.setLabel("默认角色");
		// The empty first option lets the select start with no default role.
		sBox.add("","选择...");
		sBox.setSelected(selected);
		//注入当前用户所拥有的角色数据
		Map<String,String> roles = ConfigUtil.getRoleMap();
		Set<String> accessRoles = SessionUtil.getUser(request).getRoleSet();
		int id = SessionUtil.getUser(request).getId();
 		// Session user id 0 sees every configured role; any other user sees only roles in their
 		// own role set. Example: a user holding {A,B}, with the map {A,B,C}, gets options "", A
 		// and B.
 		for(String key :roles.keySet()){
 			if(id==0){
 				sBox.add(key, roles.get(key));
 			}else{
 				if(accessRoles.contains(key)){
 					sBox.add(key, roles.get(key));
 				}
 			}
 		}
 		row.add(sBox);
 		return row;
	}
	
	//获取所有角色数据，对角色进行过滤
	private List<CheckInput> getRoles(){
		// Applies the same filter as getSelRole. Every checkbox is named "roles", so the ticked
		// values arrive together through getParameterValues("roles").
		List<CheckInput> list = new ArrayList<CheckInput>();
		Map<String,String> roles = ConfigUtil.getRoleMap();
		Set<String> accessRoles = SessionUtil.getUser(request).getRoleSet(); 
		int id = SessionUtil.getUser(request).getId();
 		for(String key :roles.keySet()){
 			//获取所有权限,且不进行过滤
 			if(id ==0){
 				CheckInput check = new CheckInput();
 				check.setName("roles");
 				check.setValue(key);
 				check.setLabel(roles.get(key));
 				list.add(check);
 				//获取经过过滤的权限，当前用户只能赋予其他用户拥有的权限
 			}else{
 				if(accessRoles.contains(key)){
 					CheckInput check = new CheckInput();
 					check.setName("roles");
 					check.setValue(key);
 					check.setLabel(roles.get(key));
 					list.add(check);
 				}
 			}
 		}
 		return list;
	}
	
	private SimpleForm initForm(){
		SimpleForm form=new SimpleForm();
		//当前用户权限类型（可能是用户管理员）
		form.setAction(SessionUtil.getUser(request).getDefaultRole().toLowerCase()+"?__hh=addOrUpdateUsr");
		return form;
	}
	
	private SimpleForm setRoles(SimpleForm form, List<CheckInput> roleList){
		for(CheckInput check : roleList){
			FormRow row = new FormRow();
			row.add(check);
			form.add(row);
		}
		return form;
	}
	
	private FormRow getHidden() throws Exception{
		FormRow row = new FormRow();
		// getParam is declared to throw, which is why callers wrap this method in try.
		String id=getParam("id");
		HiddenInput hidden = new HiddenInput();
		hidden.setName("id");
		hidden.setValue(id);
		row.add(hidden);
		return row;
	}
	
	private FormRow getUsrRow(boolean disabled,String usrName) {
		FormRow row=new FormRow();
		TxtInput usr = new TxtInput();
		usr.setName("name");
		usr.setLabel("用户名");
		usr.setDisabled(disabled);
		usr.setValue(usrName);
		row.add(usr);
		return row;
	}
	
	private FormRow getPassRow() {
		FormRow row=new FormRow();
		PassInput pass=new PassInput();
		pass.setName("pass");
		pass.setLabel("密码");
		row.add(pass);
		return row;
	}

	private Usr getUsr() throws Exception {
		String id=getParam("id");
		LoginService ls=new LoginService(SessionUtil.getUser(request));
		// Loads the user named by the id request parameter again; a non-numeric id throws.
		Usr usr = ls.get(Integer.parseInt(id));
		return usr;
	}


	private String getUsrTabHtml(Html html){
		String rehtml="";
		Tab table=new Tab(tableID);
		// With server pagination, the table fetches each page from getJsonUsr, which returns the
		// total and rows.
		table.setServerPagination(true);
		table.setDataUrl(HHWebUtil.getContext()+"/"+SessionUtil.getUser(request).getDefaultRole().toLowerCase()+"?__hh=getJsonUsr");
		
		List<AbsTh> thList = new ArrayList<AbsTh>();
		CheckTh cTh = new CheckTh("state");
		thList.add(cTh);
		
		Th  idTh = new Th("id");
		idTh.setValue("ID");
		idTh.setSortable(true);
		thList.add(idTh);
		
		Th nameTh = new Th("name");
		nameTh.setValue("用户名");
		nameTh.setSortable(true);
		thList.add(nameTh);
		
		Th roleTh = new Th("role");
		roleTh.setValue("默认角色");
		roleTh.setSortable(true);
		thList.add(roleTh);
		
		Th rolesTh = new Th("roles");
		rolesTh.setValue("全部角色");
		rolesTh.setSortable(true);
		thList.add(rolesTh);
		
		//添加并注册formater,按照每条记录生成一个按钮
		Th operateTh = new Th("operate");
		operateTh.setValue("操作");
		operateTh.setAlign(AlighType.center);
		
		//修改角色按钮
		Button updateRoleButton = new Button(null);
		updateRoleButton.removeClass("form-control");
		updateRoleButton.removeClass("btn-primary");
		updateRoleButton.addClass("btn-info");
		updateRoleButton.setValue("修改权限");
		updateRoleButton.addProp("data-toggle","modal");
		// The %s stays in the URL as a placeholder for the record id. The button HTML is handed to
		// the formatter together with FormaterJsFun.ROW_ID.
		String updateUrl=HHWebUtil.getContext()+"/"+SessionUtil.getUser(request).getDefaultRole().toLowerCase()+"?__hh=showUpdateRole&id=%s";
		updateRoleButton.setOnclick(ModalBox.getOpenFun("'"+updateUrl+"'","'修改权限'")+";return false;");
		
		
		//修改密码按钮
		Button updatePassBtn = new Button(null);
		updatePassBtn.removeClass("form-control");
		updatePassBtn.removeClass("btn-primary");
		updatePassBtn.addClass("btn-info");
		updatePassBtn.addClass("ml-2");
		updatePassBtn.setValue("修改密码");
		updatePassBtn.addProp("data-toggle","modal");
		String showPassurl=HHWebUtil.getContext()+"/"+SessionUtil.getUser(request).getDefaultRole().toLowerCase()+"?__hh=showUpdatePass&id=%s";
		updatePassBtn.setOnclick(ModalBox.getOpenFun("'"+showPassurl+"'","'修改密码'")+";return false;");
		
		FormaterJsFun formater = new FormaterJsFun("opeformatter");
		// The formatter's name is set on the operate column so each row is rendered with these two
		// buttons.
		formater.addHtml(updateRoleButton.getHtml(), FormaterJsFun.ROW_ID);
		formater.addHtml(updatePassBtn.getHtml(), FormaterJsFun.ROW_ID);
		operateTh.setFormatName(formater.getFunName());
		
		html.addJsFun(formater);
		thList.add(operateTh);
		
		table.setThList(thList);
		
		//添加按钮
		Button addbutton=new Button();
		addbutton.removeClass("form-control");
		addbutton.setValue("添加");
		addbutton.addProp("data-toggle","modal");
		String showAddurl=HHWebUtil.getContext()+"/"+SessionUtil.getUser(request).getDefaultRole().toLowerCase()+"?__hh=showAddUsr";
		addbutton.setOnclick(ModalBox.getOpenFun("'"+showAddurl+"'","'添加用户'")+";return false;");
		
		//删除按钮
		Button btDelBtn=new Button();
		btDelBtn.removeClass("form-control");
		btDelBtn.addClass("btn-danger");
		btDelBtn.setValue("删除");
		// Clicking runs delConfirm. It collects the selected rows, shows an error if there are
		// none, and otherwise shows the confirm box with doDel bound to its OK button.
		btDelBtn.setOnclick("delConfirm();return false");
		JsFun delConfirm = new JsFun("delConfirm");
		//获取选中记录js语句
		delConfirm.addStmt(table.getSelectRowJsStmt("rows"));
		//非空判断
		delConfirm.addStmt(String.format("if(rows.length==0){%s(%s); return;}",
				PopBox.FUN_ERROR,"'请至少选择一条记录'"));
		//提示用户确认删除
		delConfirm.addStmt(String.format("%s(%s)","showConfirm","'删除时将本用户及其创建的用户全部删除,确认要删除吗？'"));
		//确认按钮回调为删除操作
		delConfirm.addStmt(String.format("%s(%s)","bindJs2Confirm","doDel"));
		
		// doDel closes the confirm box, gathers the selected ids and calls delUsr. Its callback
		// shows the message and refreshes the table.
		JsFun doDel = new JsFun("doDel");
		doDel.addStmt("closeConfirm()");
		//获取选中ids js语句
		doDel.addStmt(table.getSelectIdsStmt("ids"));
		JsFun delCallback = new JsFun("cb","json");
		delCallback.addStmt(String.format("%s(%s)",PopBox.FUN_POP,"json"));
		//回调函数刷新表格
		delCallback.addStmt(table.getRefreshJsStmt(HHWebUtil.getContext()+"/"+SessionUtil.getUser(request).getDefaultRole().toLowerCase()+"?__hh=getJsonUsr"));
		
		// The URL is a JavaScript expression: a quoted prefix concatenated at run time with the
		// ids variable.
		String url="'"+HHWebUtil.getContext()+"/"+SessionUtil.getUser(request).getDefaultRole().toLowerCase()+"?__hh=delUsr&ids='"+"+ids";
		AjaxCallStmt callStmt = new AjaxCallStmt(url,delCallback);
		doDel.addStmt(callStmt.getHtml());
		
		html.addJsFun(delConfirm);
		html.addJsFun(doDel);
		
		ToolBarDiv ToolBarDiv=new ToolBarDiv();
		ToolBarDiv.add2Group(addbutton);
		ToolBarDiv.add2Group(btDelBtn);
		
		rehtml+=ToolBarDiv.getHtml();
		// The toolbar id is set before table.getHtml() is called, so the table's markup links to
		// this toolbar.
		table.setToolbarId(ToolBarDiv.getId());

		rehtml+=table.getHtml();
		return rehtml;
	}

}
