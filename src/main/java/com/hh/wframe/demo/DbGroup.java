/*
 * Demonstrates browsing an Oracle database through the web SQL components in three steps. ShowOra
 * renders a prefilled connection form that posts to oracleView. oracleView reads those parameters
 * into a JdbcBean and opens a SQL window keyed by the session id. It then attaches a LimitBean
 * that restricts schemas, masks one column and lists forbidden views, and renders an object tree
 * plus a button that loads showMaskSet into a modal. showMaskSet writes a bare form, not a full
 * page, that posts new masking settings for the same window to the wsql group's setupMask handler.
 */
package com.hh.wframe.demo;

import com.hh.frame.common.base.BuzType;
import com.hh.frame.common.base.DBTypeEnum;
import com.hh.frame.common.base.JdbcBean;
import com.hh.frame.common.util.DriverUtil;
import com.hh.frame.common.util.db.ConnUtil;
import com.hh.frame.dbobj2.ora.OraSessionEnum;
import com.hh.frame.sqlwin.AbsSqlWin;
import com.hh.frame.sqlwin.LimitBean;
import com.hh.wframe.util.HHWebUtil;
import com.hh.wframe.util.ReqUtil;
import com.hh.wframe.view.Html;
import com.hh.wframe.view.ModalBox;
import com.hh.wframe.view.button.FormBtn;
import com.hh.wframe.view.dbobj.DbObjMgr;
import com.hh.wframe.view.dbobj.DbObjWin;
import com.hh.wframe.view.dbobj.DbobjView;
import com.hh.wframe.view.div.CardDiv;
import com.hh.wframe.view.div.ColDiv;
import com.hh.wframe.view.div.HeightDiv;
import com.hh.wframe.view.div.RowDiv;
import com.hh.wframe.view.div.ToolBarDiv;
import com.hh.wframe.view.form.Button;
import com.hh.wframe.view.form.FormRow;
import com.hh.wframe.view.form.HiddenInput;
import com.hh.wframe.view.form.PassInput;
import com.hh.wframe.view.form.SelectBox;
import com.hh.wframe.view.form.SimpleForm;
import com.hh.wframe.view.form.TxtInput;
import com.hh.wframe.view.nav.NavBar;
import com.hh.wsql.WebSqlMgr;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class DbGroup extends DemoBaseGroup {

	/**
	 * Field names here must match the request parameters oracleView reads: dbUrl, user, password,
	 * schema, schemas and clazz.
	 */
	public void ShowOra() throws Exception {
		Map<String, String> itemsMap = new LinkedHashMap<String, String>();
		itemsMap.put("demo演示", HHWebUtil.getContext() + "/demo");
		NavBar navBar = getNavBar("Oracle对象:oracle数据库配置", itemsMap);
		String html = new HeightDiv(20).getHtml() + navBar.getHtml();
		SimpleForm form = new SimpleForm();
		TxtInput url = new TxtInput();
		url.setName("dbUrl");
		url.setLabel("URL");
		url.setId("dbUrl");
		// The default URL is built by ConnUtil from a host, port 1521 and the orcl service name.
		url.setValue(
				ConnUtil.toOraUrl("192.168.2.253", 1521, "orcl"));
		TxtInput clazz = new TxtInput();
		clazz.setName("clazz");
		clazz.setLabel("驱动");
		// The driver class is looked up in DriverUtil's map under the oracle enum's name.
		clazz.setValue(DriverUtil.getDbDriverMap().get(DBTypeEnum.oracle.name()));
		TxtInput user = new TxtInput();
		user.setName("user");
		user.setId("user");
		user.setLabel("用户");
		user.setValue("test123");
		PassInput pass = new PassInput();
		pass.setName("password");
		pass.setId("password");
		pass.setValue("123456");
		pass.setLabel("密码");
		TxtInput schema = new TxtInput();
		schema.setName("schema");
		schema.setId("schema");
		schema.setLabel("模式");
		schema.setValue("test123");
		TxtInput schemas = new TxtInput();
		schemas.setName("schemas");
		schemas.setId("schemas");
		// Optional field. When it is blank, oracleView limits access to the single schema entered
		// above; otherwise it splits this value on commas.
		schemas.setRequired(false);
		schemas.setLabel("授权访问模式");
		schemas.addProp("placeholder", "多个授权模式以英文逗号分隔,如果为空，则只能访问指定模式下的所有对象");
		schemas.setValue("");
		form.add(new FormRow(new HeightDiv(10)));
		form.add(new FormRow(url));
		form.add(new FormRow(user), new FormRow(pass));
		form.add(new FormRow(schema), new FormRow(clazz));
		form.add(new FormRow(schemas));
		FormBtn sbmtBtn = new FormBtn();
		form.add(new FormRow(sbmtBtn));
		// The __hh value selects oracleView as the handler, matching the method name in this
		// group.
		form.setAction(HHWebUtil.getContext() + "/demo/db?__hh=oracleView");

		CardDiv cardDiv = new CardDiv();
		cardDiv.addClass(" mt-4");
		cardDiv.setHeaderHtml("<strong>oracle数据库配置</strong>");
		cardDiv.setBodyHtml(form.getHtml());
		RowDiv rowdiv = new RowDiv();
		ColDiv col = new ColDiv(null);
		col.setClazz("col-6");
		col.addHtml(cardDiv.getHtml());
		rowdiv.add(col);
		html += rowdiv.getHtml();
		super.setContent(html);
	}

	/**
	 * Handles the configuration post. The schema parameter must be present, because it is
	 * upper-cased below when the masking map is built.
	 */
	public void oracleView() throws Exception {
		Map<String, String> itemsMap = new LinkedHashMap<String, String>();
		itemsMap.put("demo演示", HHWebUtil.getContext() + "/demo");
		itemsMap.put("Oracle数据库配置", HHWebUtil.getContext() + "/demo/db?__hh=ShowOra");
		NavBar navBar = getNavBar("oracle对象", itemsMap);
		String htmlStr = new HeightDiv(20).getHtml() + navBar.getHtml();

		String dbUrl = request.getParameter("dbUrl");
		String user = request.getParameter("user");
		String schema = request.getParameter("schema");
		String schemas = request.getParameter("schemas");
		String password = request.getParameter("password");
		String clazz = request.getParameter("clazz");
		JdbcBean jdbc = new JdbcBean();
		jdbc.setClazz(clazz);
		jdbc.setSchema(schema);
		jdbc.setPassword(password);
		jdbc.setUser(user);
		jdbc.setDbUrl(dbUrl);
		// openWin returns an id for a new SQL window tied to this HTTP session. That id fetches
		// the window again below and is passed on to the masking modal.
		String winId = WebSqlMgr.openWin(jdbc,
				request.getSession().getId());

		Button button = new Button();
		button.removeClass("form-control");
		button.setValue("脱敏规则设置");
		button.addProp("data-toggle", "modal");
		String showAddurl = HHWebUtil.getContext() + "/demo/db?__hh=showMaskSet&winId=" + winId;
		// With window id w1 this produces an onclick of the form
		// OPEN('<context>/demo/db?__hh=showMaskSet&winId=w1','脱敏规则设置'), where OPEN is the function
		// name held in ModalBox.OPEN.
		button.setOnclick(String.format("%s('%s',%s)", ModalBox.OPEN, showAddurl,
				"'脱敏规则设置'"));
		ToolBarDiv toolBarDiv = new ToolBarDiv();
		toolBarDiv.setClazz("float-right mb-2");
		toolBarDiv.add2Group(button);

		htmlStr += toolBarDiv.getHtml();

		// 脱敏规则设置表单数据
		String tabName = "EMP_1";
		// A fixed demo rule: mask column EMP_NAME of table EMP_1 with the name plugin and the -k
		// SURNAME parameter.
		String colName = "EMP_NAME";
		String maskPlugin = "name";
		String maskParam = "-k SURNAME";

		// Each rule is a two-element array: the BuzType looked up by name, then its parameter
		// string. valueOf throws if the name is not a BuzType constant.
		Object[] rule = { BuzType.valueOf(maskPlugin), maskParam };
		LimitBean limit = null;
		// The allowed schemas are split on commas, so "A,B" gives {"A","B"}. split keeps
		// surrounding spaces, so "A, B" yields " B".
		if (StringUtils.isNotBlank(schemas)) {
			limit = new LimitBean(schemas.split(","));
		} else {
			limit = new LimitBean(new String[] { schema });
		}

		// Masking is nested as schema, then table, then column, then rule. The schema and column
		// keys are upper-cased here, while the table key is used exactly as written.
		Map<String, Map<String, Map<String, Object[]>>> schemaMaskSet = new HashMap<String, Map<String, Map<String, Object[]>>>();
		Map<String, Map<String, Object[]>> tabMaskSet = new HashMap<String, Map<String, Object[]>>();
		Map<String, Object[]> personMask = new HashMap<String, Object[]>();
		personMask.put(colName.toUpperCase(), rule);
		tabMaskSet.put(tabName, personMask);
		schemaMaskSet.put(schema.toUpperCase(), tabMaskSet);
		limit.setSchemaTableColMaskSet(schemaMaskSet);
		limit.setSelectOnly(true);
		limit.addForbiddenView("EMP_1");
		limit.addForbiddenView("TEST_DEP");
		limit.addForbiddenView("COUNTRIES_00");
		limit.addForbiddenView("EMP");

		// The limit is attached to the window opened above, fetched again by its id, before the
		// object tree is built.
		AbsSqlWin sqlWin = WebSqlMgr.getWin(winId);
		sqlWin.setLimit(limit);
		// The LinkedHashMap keeps this insertion order for the object categories and their display
		// labels passed to newDbWin.
		Map<Enum<?>, String> rootenums = new LinkedHashMap<Enum<?>, String>();
		rootenums.put(OraSessionEnum.table, "表格集合");
		rootenums.put(OraSessionEnum.view, "视图集合");
		rootenums.put(OraSessionEnum.function, "函数集合");
		rootenums.put(OraSessionEnum.job, "定时任务集合");
		rootenums.put(OraSessionEnum.procedure, "存储过程");
		rootenums.put(OraSessionEnum.pack, "包");
		rootenums.put(OraSessionEnum.packbody, "包体");
		rootenums.put(OraSessionEnum.type, "类型");
		rootenums.put(OraSessionEnum.typebody, "类型体");
		rootenums.put(OraSessionEnum.mview, "物化视图");
		rootenums.put(OraSessionEnum.dblink, "DBLINK");
		rootenums.put(OraSessionEnum.sequence, "序列");
		rootenums.put(OraSessionEnum.trigger, "触发器");
		rootenums.put(OraSessionEnum.synonym, "同义词");
		rootenums.put(OraSessionEnum.tab_space, "表空间");

		// A separate object window is created from the same JdbcBean and session id. DbobjView is
		// also given the SQL window id.
		DbObjWin dbObjWin = DbObjMgr.newDbWin(jdbc, rootenums,
				request.getSession().getId());
		DbobjView objView = new DbobjView(dbObjWin, winId);
		objView.addClass("mt-3");
		// The object view is wrapped in its own Html document, together with the script from
		// WebSqlMgr.getRsJsPath. That document is appended after the navigation and toolbar
		// markup.
		Html html = new Html(ReqUtil.getId() + "");
		html.addExtJs(WebSqlMgr.getRsJsPath());
		html.addBodyHtml(objView.getHtml());
		super.setContent(htmlStr + html.getHtml());

	}
	
	/**
	 * Writes a form fragment for the modal opened from oracleView. The winId parameter must name
	 * an open window, because that window's schema is read to build the form action.
	 */
	public void showMaskSet() throws Exception {
		try {
			String winId = request.getParameter("winId");
			SimpleForm form = new SimpleForm();
			HiddenInput twinId = new HiddenInput();
			twinId.setName("winId");
			twinId.setValue(winId);

			TxtInput tabName = new TxtInput();
			tabName.setLabel("表格名称");
			tabName.setName("tabName");
			TxtInput colName = new TxtInput();
			colName.setLabel("列名称");
			colName.setName("colName");
			SelectBox maskPlugin = new SelectBox();
			maskPlugin.setName("maskPlugin");
			maskPlugin.setLabel("脱敏插件");
			// Option values are BuzType constant names, so they can be converted back with
			// BuzType.valueOf, as oracleView does for its fixed rule.
			maskPlugin.add(BuzType.name.name(), "姓名脱敏");
			maskPlugin.add(BuzType.address.name(), "地址脱敏");
			maskPlugin.add(BuzType.email.name(), "邮件脱敏");
			maskPlugin.add(BuzType.company.name(), "公司脱敏");
			maskPlugin.add(BuzType.credit_card.name(), "信用卡脱敏");
			maskPlugin.add(BuzType.general_id.name(), "通用证件脱敏");
			maskPlugin.add(BuzType.general_str.name(), "通用字符脱敏");
			maskPlugin.add(BuzType.tel.name(), "通用电话脱敏");
			maskPlugin.add(BuzType.xmask.name(), "屏蔽码脱敏");
			maskPlugin.add(BuzType.license_plates.name(), "车牌号脱敏");

			TxtInput maskParam = new TxtInput();
			maskParam.setLabel("脱敏参数");
			maskParam.setName("maskParam");
			maskParam.setValue("-k SURNAME");

			FormRow hiddenRow = new FormRow();
			hiddenRow.add(twinId);
			FormRow inputRow = new FormRow();
			inputRow.add(tabName, colName, maskPlugin, maskParam);
			FormRow btnRow = new FormRow();
			FormBtn sbmtBtn = new FormBtn();
			sbmtBtn.setValue("重置脱敏配置");
			// Ties the submit button to this form by its id.
			sbmtBtn.setFormId(form.getId());

			btnRow.add(sbmtBtn);
			form.add(hiddenRow, inputRow, btnRow);
			// Posts to the wsql group's setupMask handler, with the window's schema in the URL and
			// winId in the hidden field.
			form.setAction(HHWebUtil.getContext() + "/demo/wsql?__hh=setupMask&schema=" + WebSqlMgr.getWin(winId).getJdbc().getSchema());
			HHWebUtil.writeText(response, form.getHtml());

		} catch (Exception e) {
			// Any exception is printed and sent back to the modal as a red error paragraph instead
			// of propagating.
			e.printStackTrace();
			HHWebUtil.writeErrorTxt(response, "<p class=\"text-danger\">报错啦：" + e.getMessage() + "</p>");

		}
	}
}
