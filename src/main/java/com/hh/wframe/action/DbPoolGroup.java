/*
 * Serves the database connection-pool setup page. showPool renders a form that is prefilled from
 * the saved connection file, or with defaults when there is none, and locks it once a file exists.
 * The form posts to createPool, which tests the connection, stores the pool size in the shared
 * static PoolUtil.maxPoolNum, writes the connection file and starts the pool. initTab runs on an
 * already started pool: it executes the statements of etc/init.sql in one transaction and then
 * calls AfterInitDbPool.execut.
 */
package com.hh.wframe.action;

import com.hh.frame.common.base.JdbcBean;
import com.hh.frame.common.util.LM;
import com.hh.frame.common.util.db.SqlExeUtil;
import com.hh.frame.parser.AbsStmt;
import com.hh.frame.parser.ParserUtil;
import com.hh.wframe.WebGroup;
import com.hh.wframe.util.ConfigUtil;
import com.hh.wframe.util.HHWebUtil;
import com.hh.wframe.util.PoolUtil;
import com.hh.wframe.view.Html;
import com.hh.wframe.view.PopBox;
import com.hh.wframe.view.button.AjaxBtn;
import com.hh.wframe.view.button.FormBtn;
import com.hh.wframe.view.div.CardDiv;
import com.hh.wframe.view.form.FormRow;
import com.hh.wframe.view.form.Img;
import com.hh.wframe.view.form.PassInput;
import com.hh.wframe.view.form.SimpleForm;
import com.hh.wframe.view.form.TxtInput;
import com.hh.wframe.wlib.LibType;

import java.io.File;
import java.net.URISyntaxException;
import java.sql.Connection;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class DbPoolGroup extends WebGroup {

	public void showPool() throws Exception {
		
		SimpleForm sForm = new SimpleForm();
		String context = HHWebUtil.getContext();
		sForm.setAction(String.format("%s/dbpool?__hh=createPool", context));
		// jdbc stays null when no connection file has been saved; that null decides both the
		// default values below and whether the form is locked.
		JdbcBean jdbc = null;
		if(PoolUtil.getJdbcFile().exists()) {
			jdbc= PoolUtil.readFromFile();
		}
		TxtInput dburl = new TxtInput();
		dburl.setName("dburl");
		dburl.setLabel("URL");
		dburl.setId("dburl");
		if(jdbc == null) {
			dburl.setValue("jdbc:hhdbsql://localhost:1432/hhdb");
		}else {
			dburl.setValue(jdbc.getDbUrl());
		}
		
		TxtInput user = new TxtInput();
		user.setName("user");
		user.setId("user");
		user.setLabel("用户");
		if(jdbc == null) {
			user.setValue("dba");
		}else {
			user.setValue(jdbc.getUser());
		}
		

		// The password input is never prefilled, even when a saved connection exists.
		PassInput password = new PassInput();
		password.setName("password");
		password.setId("password");
		password.setLabel("密码");
		
		
		TxtInput schema = new TxtInput();
		schema.setName("schema");
		schema.setId("schema");
		schema.setLabel("模式");
		if(jdbc == null) {
			schema.setValue("public");
		}else {
			schema.setValue(jdbc.getSchema());
		}
		
		TxtInput size = new TxtInput();
		size.setName("size");
		size.setLabel("连接数据");
		size.setId("size");
		if(jdbc == null) {
			// A saved pool shows the in-memory PoolUtil.maxPoolNum rather than a value read from
			// the file, so it reflects whatever createPool last set in this process.
			size.setValue("5");
		}else {
			size.setValue(PoolUtil.maxPoolNum+"");
		}
		

		FormBtn submitBtn = new FormBtn();
		submitBtn.setCallBackJs(PopBox.FUN_RELOAD);
		submitBtn.setValue("保存连接");
		submitBtn.setFormId(sForm.getId());

		AjaxBtn btn = new AjaxBtn();
		btn.setValue("创建表格");
		btn.addJsFun(PopBox.FUN_POP,"json");
		btn.setUrl("dbpool?__hh=initTab");
		// initTab borrows a connection from the pool, so the create-tables button is disabled
		// while no pool is running.
		if(PoolUtil.getDbPool() == null) {
			btn.setDisabled(true);
		}
		FormRow row1 = new FormRow();
		row1.add(dburl);

		FormRow row2 = new FormRow();
		row2.add(user);
		row2.add(password);
		
		
		FormRow row3 = new FormRow();
		row3.add(schema);
		row3.add(size);

		FormRow row4 = new FormRow();
		row4.add(submitBtn);
		row4.add(btn);
		row4.add(GroupUtil.getMainPageBtn(request));

		sForm.add(row1);
		sForm.add(row2);
		sForm.add(row3);
		sForm.add(row4);
		
		// Once a connection file exists, every input and the save button are disabled, so the
		// settings cannot be re-entered through this page.
		if(jdbc != null) {
			dburl.setDisabled(true);
			user.setDisabled(true);
			password.setDisabled(true);
			schema.setDisabled(true);
			submitBtn.setDisabled(true);
			size.setDisabled(true);
			
		}
		
		Img img = new Img(null);
		img.setSrc(context + "/wlib/frame/dbpool.png");

		CardDiv cardDiv = new CardDiv();
		cardDiv.setHeaderHtml("<h5 class=\"card-title\">数据库连接池</h5>");
		cardDiv.setBodyHtml(sForm.getHtml());

		Html html = GroupUtil.getFrameDefaultHtml(cardDiv, img);
		html.addLib(LibType.bootstrap, LibType.jquery_form);
		html.setHasPopBox(true);
		html.setTitle("配置数据库");
		setHtml(html);
	}

	public void createPool() {
		JdbcBean jdbc = null;
		try {
			// A second call while a pool is running is refused, so an existing pool is never
			// replaced.
			if(PoolUtil.getDbPool() != null) {
				HHWebUtil.writeErrorJson(response,"连接池已经启动");
				return;
			}
			jdbc = new JdbcBean();
			jdbc.setClazz("org.hhdbsql.Driver");
			jdbc.setDbUrl(getParam("dburl"));
			jdbc.setUser(getParam("user"));
			jdbc.setPassword(getParam("password"));
			jdbc.setSchema(getParam("schema"));
			
			
			
			// The connection is tested before anything is stored, so a failed test leaves neither
			// a file nor a pool.
			if(!PoolUtil.test(jdbc)) {
				HHWebUtil.writeErrorJson(response,"连接测试失败");
				return;
			}
			
			// A non-numeric size throws here and lands in the catch, which answers with an error
			// JSON before the file is written or the pool started.
			int size = Integer.valueOf( getParam("size"));
			PoolUtil.maxPoolNum =size;
			
			PoolUtil.write2File(jdbc);
			PoolUtil.startPool();
			
			HHWebUtil.writeSucReloadJson(response, "");
		} catch (Exception e) {
			HHWebUtil.writeErrorJson(response, "数据库初始化失败：" + e.getMessage());
			LM.error(LM.Model.WEB.name(), e, "数据库初始化失败");
			e.printStackTrace();
		}

	}
	
	public void initTab() {
		try {
			
			// A null connection ends the call with an error JSON, and nothing is executed.
			Connection conn = PoolUtil.get();
			if(conn == null) {
				HHWebUtil.writeErrorJson(response,"连接池错误");
				return;
			}
			if(!getSqlFile().exists()) {
				throw new Exception("找不到:" + getSqlFile().getAbsolutePath());
			}
			String sql = FileUtils.readFileToString(getSqlFile(), "UTF-8");
			// ParserUtil splits the script into statements, and each statement's text is cut back
			// out of the full script by its position and run on its own.
			List<AbsStmt> stmts = ParserUtil.getHhStmts(sql);
			// With auto-commit off, the statements become permanent only at the commit below, and
			// an exception part-way jumps to the handler before any commit.
			conn.setAutoCommit(false);
			for (AbsStmt absStmt : stmts) {
				SqlExeUtil.executeUpdate(conn, ParserUtil.getSql(sql, absStmt.getPos()));
			}
			conn.commit();
			PoolUtil.put();
			HHWebUtil.writeSucJson(response, "初始化数据库成功");
			// The hook runs only after the commit and the success JSON; if it throws, the catch
			// also writes an error JSON to the same response.
			AfterInitDbPool.execut();
		} catch (Exception e) {
			LM.error(LM.Model.WEB.name(), e, "初始化数据库失败");
			e.printStackTrace();
			HHWebUtil.writeErrorJson(response, e.getMessage());
		}
	}
	
	/**
	 * Resolves the init script as etc/init.sql under the configured web directory.
	 */
	private static File getSqlFile() throws URISyntaxException {
		return new File(ConfigUtil.getWebDir() + "/" + "etc/init.sql");
	}

}
