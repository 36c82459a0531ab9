/*
 * Drives the demo pages and the example table builder through a logged-in admin session. Each test
 * checks that the HTML contains known fragments and that actions answer with the expected JSON
 * code and message. has does the substring checks. crud runs one shared add, edit, delete sequence
 * against both table pages, reading the JSON data feed after each step. All tests except the
 * anonymous request in welcomePageBehindLogin log in first, which also configures the database.
 */
package com.hh.wframe.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hh.wframe.WebTestBase;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * demo 演示页面与 example 表格构建器, 登录后使用
 */
public class DemoTest extends WebTestBase {

	/**
	 * Every fragment must appear somewhere in the page, in any order. The failure message includes
	 * the whole page.
	 */
	private static void has(String page, String... parts) {
		for (String part : parts) {
			assertTrue(part + " in " + page, page.contains(part));
		}
	}

	@Test
	public void welcomePageBehindLogin() throws Exception {
		// A fresh client has no session. The 302 is not followed, so its Location header can be
		// checked against /login.
		Res anon = new Http().get("/demo");
		assertEquals(302, anon.status);
		assertTrue(anon.header("Location").endsWith("/login"));

		Http http = loginAs("admin");
		has(http.get("/demo").text(), "示例WEB框架demo演示", "/resource/hh/images/run.jpg", "/demo/form?__hh=formView",
				"/demo/form?__hh=uploadFormView", "/demo/tabPane?__hh=tabPaneView", "/demo/table?__hh=basicTableView",
				"/demo/table?__hh=tableView", "/demo/tree?__hh=treeView", "/demo/chart?__hh=chartView");
		// The image linked from the welcome page must also be served, with the JPEG content type.
		Res img = http.get("/resource/hh/images/run.jpg");
		assertEquals(200, img.status);
		assertEquals("image/jpeg", img.header("Content-Type"));
	}

	@Test
	public void formPageSubmitsAndServesItsModal() throws Exception {
		Http http = loginAs("admin");
		has(http.get("/demo/form?__hh=formView").text(), "type=\"text\"", "type=\"password\"", "type=\"email\"",
				"type=\"number\"", "<select", "type=\"radio\"", "type=\"checkbox\"", "<textarea", ".datetimepicker(",
				"format: 'yyyy-mm-dd'", "format: 'hh:ii:ss'", "format: 'yyyy-mm-dd hh:ii:ss'", "toSubmitFun('",
				"openHHModal('/demo/form?__hh=createModalBody&id=1'");
		// A successful submit returns JSON with code 0 and the success message.
		has(http.post("/demo/form?__hh=addOrUpdate", "userName", "u", "pass", "p").text(), "\"code\":0", "操作成功");
		has(http.get("/demo/form?__hh=createModalBody&id=1").text(), "action=\"/demo/form?__hh=addOrUpdate\"",
				"type=\"hidden\"", "name=\"userName\"", "name=\"pass\"", "_doSbmt()", "保存</button>", "</form>");
	}

	@Test
	public void uploadAnswersByNameWithinItsLimit() throws Exception {
		Http http = loginAs("admin");
		has(http.get("/demo/form?__hh=uploadFormView").text(), "multipart/form-data", "action=\"/demo/form?__hh=upload\"",
				"name=\"fileUpload1\"", "name=\"fileUpload3\"");
		// Three bytes are well inside the limit, and the reply counts one uploaded file.
		has(http.upload("/demo/form?__hh=upload", "fileUpload1", "a.txt", "abc".getBytes()).text(), "\"code\":0", "成功上传1个文件");
		// 1024 * 1024 + 1 = 1048577 bytes, one byte over 1 MiB, must be refused with code -1 and
		// the size-limit message.
		has(http.upload("/demo/form?__hh=upload", "fileUpload1", "big.bin", new byte[1024 * 1024 + 1]).text(), "\"code\":-1",
				"上传文件大小超出限制");
	}

	@Test
	public void tabPaneChartAndUsrTestPages() throws Exception {
		Http http = loginAs("admin");
		has(http.get("/demo/tabPane?__hh=tabPaneView").text(), "data-toggle=\"tab\"", ">tab3</a>", "tab2的内容");
		// Neither chart regex below sets DOTALL, so '.' stops at a newline: each chart type has to
		// be on the same line as its options.
		String chart = http.get("/demo/chart?__hh=chartView").text();
		has(chart, "/wlib/chart/Chart.bundle.min.js", "{type: 'line', data: {\"labels\":[\"星期一\"",
				"{type: 'bar'", "{type: 'radar'", "\"datasets\":[{\"label\":\"数据集1\",\"backgroundColor\":\"rgba(");
		// 雷达图的刻度在 scale, 其余的在 scales.yAxes
		assertTrue(chart, Pattern.compile("type: 'radar'.*options: \\{scale: \\{ticks: \\{beginAtZero: true}}}}\\);").matcher(chart).find());
		assertTrue(Pattern.compile("type: 'bar'.*options: \\{scales: \\{yAxes: ").matcher(chart).find());
		has(http.get("/demo/usrTest").text(), "action=\"?__hh=delUsr\"", "name=\"name\"", "success:pop", "data-field=\"roles\"");
		// Only the success reply is checked, not whether a usr row named bob existed.
		has(http.post("/demo/usrTest?__hh=delUsr", "name", "bob").text(), "\"code\":0", "操作成功");
	}

	@Test
	public void basicTableCrud() throws Exception {
		Http http = loginAs("admin");
		has(http.get("/demo/table?__hh=basicTableView").text(), "data-url=\"?__hh=tabJsonData\"", "function delConfirm__(",
				"function save__(", "function operateFormatter__(", "openHHModal('?__hh=showAddOrUpdate','新增数据')");
		crud(http, "/demo/table");
	}

	@Test
	public void bootstrapTableView() throws Exception {
		// The page is checked as a full document with a head, not as a fragment.
		has(loginAs("admin").get("/demo/table?__hh=tableView").text(), "<head><meta", "/wlib/bootstrap/table/bootstrap-table.min.js",
				"/demo/chart?__hh=chartView", "bootstrap-table演示</a>", "data-toggle=\"table\"", "data-url=\"?__hh=tabJsonData\"",
				"data-field=\"name\"");
	}

	@Test
	public void exampleBuilderTableCrud() throws Exception {
		Http http = loginAs("admin");
		has(http.get("/example/table").text(), "class=\"nav-link collapsed\">表单演示", ">新增</button>", ">删除</button>",
				"data-url=\"?__hh=tabJsonData\"", "data-formatter=\"updateFormatter__\"", "function delConfirm__(", "function del__(",
				">toolBar测试</button>", "operateTh测试");
		crud(http, "/example/table");
	}

	@Test
	public void treePagesAndSelection() throws Exception {
		Http http = loginAs("admin");
		// The three tree views share the treeSelect action: the radio view uses leafCheckType
		// RADIO and the checkbox view uses CHECK.
		has(http.get("/demo/tree?__hh=treeView").text(), "title=\"示例科技\"", "class=\"a_node_name leaf_node\"", "nodevalue=\"1\"", "'leafOnClick'",
				"'nodeOnClick'", "'nodeDblClick'", "_searchTree()");
		has(http.get("/demo/tree?__hh=treeRadioView").text(), "name=\"tree_radio_leaf\"", "$.post('/demo/tree?__hh=treeSelect'", "'treeClickOk'",
				"'treeJsOk'", "leafCheckType: 'RADIO'", "_treeSbmt()");
		has(http.get("/demo/tree?__hh=treeCheckView").text(), "name=\"tree_checkbox_leaf\"", "leafCheckType: 'CHECK'");
		// treeSelect echoes the ids, then a semicolon and two spaces, then the names. For example,
		// leafId 1 and leafName 张三[HH0001] give 【1;  张三[HH0001]】.
		has(http.post("/demo/tree?__hh=treeSelect", "leafCheckType", "RADIO", "leafId", "1", "leafName", "张三[HH0001]").text(), "\"code\":0",
				"后台返回：【1;  张三[HH0001]】");
		// In CHECK mode the comma-joined nodeIds and nodeNames are echoed the same way: 1,3 and
		// 张三,老五.
		has(http.post("/demo/tree?__hh=treeSelect", "leafCheckType", "CHECK", "nodeIds", "1,3", "nodeNames", "张三,老五").text(), "后台返回：【1,3;  张三,老五】");
	}

	/** 两个表格页的内存数据: 新增, 修改表单带出原值, 修改保持id, 按id批量删除 */
	private static void crud(Http http, String base) throws Exception {
		// An empty id makes addOrUpdate insert a new row.
		has(http.post(base + "?__hh=addOrUpdate", "id", "", "name", "t_new", "age", "9").text(), "操作成功");
		// Values in the JSON feed are strings, in the order id, name, age. The regex captures the
		// digits of the new row's id.
		Matcher m = Pattern.compile("\"id\":\"(\\d+)\",\"name\":\"t_new\",\"age\":\"9\"").matcher(http.get(base + "?__hh=tabJsonData").text());
		assertTrue(m.find());
		String id = m.group(1);
		has(http.get(base + "?__hh=showAddOrUpdate&id=" + id).text(), "action=\"" + base + "?__hh=addOrUpdate\"", "value=\"t_new\"",
				"success:save__");
		// Posting the captured id makes this an update, not a second insert.
		has(http.post(base + "?__hh=addOrUpdate", "id", id, "name", "t_edit", "age", "10").text(), "操作成功");
		String rows = http.get(base + "?__hh=tabJsonData").text();
		// The exact object proves the id is unchanged, and the assertFalse shows the old name is
		// gone, so no row was added.
		has(rows, "{\"id\":\"" + id + "\",\"name\":\"t_edit\",\"age\":\"10\",\"operate\":null}");
		assertFalse(rows.contains("t_new"));
		// Of the three ids, 999999 matches nothing, so the count of 2 covers the new row and the
		// row with id 2 from the page's own data.
		has(http.get(base + "?__hh=del&ids=" + id + ",2,999999").text(), "成功删除2条记录");
		rows = http.get(base + "?__hh=tabJsonData").text();
		assertFalse(rows, rows.contains("t_edit") || rows.contains("\"id\":\"2\""));
	}
}
