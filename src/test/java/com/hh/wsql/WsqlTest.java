/*
 * Drives the web SQL console over HTTP as a logged-in admin. Each test opens an editor window by
 * posting a connection form to the demo page and takes the window id from the returned HTML. It
 * then posts statements to runSql and reads the results HTML from loadRs. Query result tabs are
 * found by the posId in their first-page link, and their rows are fetched as JSON arrays keyed c1,
 * c2 and so on by column position. Windows live in the login session, so every call for a window
 * goes through the Http client that opened it.
 */
package com.hh.wsql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hh.wframe.WebTestBase;

/**
 * Web SQL控制台: 开窗口, 运行, 翻页, 取消, 提交模式, 关闭, 大对象, 连接信息, 历史, 脱敏与限制, 导出
 */
public class WsqlTest extends WebTestBase {
	private static final ObjectMapper JSON = new ObjectMapper();

	/** 如用户一样填写hhdb配置表单打开SQL窗口, 返回窗口id */
	private static String open(Http http) throws Exception {
		// Fields mirror the ShowHHdb form. A failure page has no editor id, so winId then fails
		// the test and shows that page as the message.
		return winId(http.post("/demo/wsql?__hh=SetupJdbc", "dburl", dbUrl(), "user", DB_USER, "password", DB_PASS, "schema", "public",
				"clazz", "org.hhdbsql.Driver").text());
	}

	private static String openMysql(Http http) throws Exception {
		// Before the form is posted, the local MariaDB gets the database and an hhweb account with
		// a grant on it. The if-not-exists clauses let repeated runs pass over objects that
		// already exist.
		try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", ""); Statement st = c.createStatement()) {
			st.execute("create database if not exists " + DB);
			st.execute("create user if not exists 'hhweb'@'127.0.0.1' identified by 'hhweb'");
			st.execute("grant all on " + DB + ".* to 'hhweb'@'127.0.0.1'");
		}
		return winId(http.post("/demo/wsql?__hh=SetupJdbc", "dburl", "jdbc:mariadb://127.0.0.1:3306/" + DB, "user", DB_USER, "password",
				DB_PASS, "schema", DB, "clazz", "org.mariadb.jdbc.Driver").text());
	}

	private static String winId(String page) {
		// Takes the first wsql_editor_ number in the page, so a page with several windows yields
		// only the first.
		Matcher m = Pattern.compile("wsql_editor_(\\d+)").matcher(page);
		assertTrue(page, m.find());
		return m.group(1);
	}

	/** 编辑器的选区 (Ace Range.toString(), 从0开始) */
	private static String sel(int bl, int bc, int el, int ec) {
		// For example, sel(1, 10, 2, 15) gives "Range: [1/10] -> [2/15]", which runs from the
		// second line, column 10, to the third line, column 15.
		return "Range: [" + bl + "/" + bc + "] -> [" + el + "/" + ec + "]";
	}

	/** 没有选中时编辑器送出全文的范围 */
	private static String all(String sql) {
		// The limit -1 keeps a trailing empty line, so "a\nbc" gives [0/0] -> [1/2] and "a\n"
		// gives [0/0] -> [1/0].
		String[] lines = sql.split("\n", -1);
		return sel(0, 0, lines.length - 1, lines[lines.length - 1].length());
	}

	private static JsonNode run(Http http, String win, String sql) throws Exception {
		return run(http, win, sql, all(sql), null);
	}

	private static JsonNode run(Http http, String win, String sql, String selpos, String isSelect) throws Exception {
		// pagesThroughResults relies on ten rows per page. isSelect is sent only when given: the
		// tests pass "false" to run the selection as one unsplit statement and "true" to get a
		// result tab.
		List<String> kv = new ArrayList<String>(Arrays.asList("winId", win, "sqlstr", sql, "selpos", selpos, "numPerPage", "10"));
		if (isSelect != null) {
			kv.addAll(Arrays.asList("isSelect", isSelect));
		}
		// The reply carries code and has_commit. Code is 0 after a run and 1 when the selection
		// holds no statement; has_commit is true while manual mode has pending work.
		return JSON.readTree(http.post("/wsql?__hh=runSql", kv.toArray(new String[0])).text());
	}

	private static String rs(Http http, String win) throws Exception {
		return http.get("/wsql?__hh=loadRs&winId=" + win).text();
	}

	/** 结果页签的posId, 按出现顺序 */
	private static List<String> posIds(String rs) {
		List<String> ids = new ArrayList<String>();
		// Only query tabs carry this link. A posId such as 1_1_1_18 means begin line, begin
		// column, end line, end column, all 1-based, with the end one past the last character:
		// "select 'a;b' as x" has 17 characters starting at column 1, so it ends at 18.
		Matcher m = Pattern.compile("jsonData&winId=\\d+&posId=([0-9_]+)&type=first").matcher(rs);
		while (m.find()) {
			ids.add(m.group(1));
		}
		return ids;
	}

	private static JsonNode first(Http http, String win, String posId) throws Exception {
		return JSON.readTree(http.get("/wsql?__hh=jsonData&type=first&winId=" + win + "&posId=" + posId).text());
	}

	private static String page(Http http, String win, String posId, String type) throws Exception {
		// The four element ids come back inside the returned script, as $('#n') for the next
		// button and $('#c').val(...) for the page number, so the tests can assert on them.
		return http.post("/wsql?__hh=jsonData", "type", type, "winId", win, "posId", posId, "tabId", "t", "nextBtnId", "n", "prevBtnId", "p",
				"currentPageId", "c").text();
	}

	private static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	@Test
	public void opensWindowsFromConnectionForms() throws Exception {
		Http http = loginAs("admin");
		// Each Show* form comes prefilled with a URL and a driver class for its database type.
		String hh = http.get("/demo/wsql?__hh=ShowHHdb").text();
		assertTrue(hh, hh.contains("jdbc:hhdbsql://localhost:1432/hhdb") && hh.contains("org.hhdbsql.Driver") && hh.contains("demo/wsql?__hh=SetupJdbc"));
		String my = http.get("/demo/wsql?__hh=ShowMysql").text();
		assertTrue(my.contains("jdbc:mariadb://192.168.2.189:3306/test") && my.contains("org.mariadb.jdbc.Driver"));
		assertTrue(http.get("/demo/wsql?__hh=ShowOra").text().contains("jdbc:oracle:thin:@192.168.2.4:1521:lhx11g"));
		assertTrue(http.get("/demo/wsql?__hh=ShowSqlServer").text().contains("jdbc:sqlserver://192.168.2.189:1433;databaseName=master"));

		String page = http.post("/demo/wsql?__hh=SetupJdbc", "dburl", dbUrl(), "user", DB_USER, "password", DB_PASS, "schema", "public", "clazz",
				"org.hhdbsql.Driver").text();
		String win = winId(page);
		// A successful setup page loads the Ace script and the form plugin, and wires runsql and
		// wsql.init to this window id.
		assertTrue(page.contains("/wsql/ace.js") && page.contains("runsql(" + win + ")") && page.contains("wsql_rs_" + win)
				&& page.contains("wsql.init('" + win + "')") && page.contains("jquery.form.js"));
		assertEquals(0, run(http, win, "select current_schema()").get("code").asInt());
		assertEquals("public", first(http, win, posIds(rs(http, win)).get(0)).get(0).get("c1").asText());
		Res ace = http.get("/wsql/ace.js");
		assertTrue(ace.header("Content-Type").startsWith("text/javascript") && ace.text().contains("ace.define"));
		assertTrue(http.get("/wsql/mode-sql.js").text().contains("ace/mode/sql"));
		assertEquals(404, http.get("/wsql/nosuch.js").status);

		String multi = http.post("/demo/wsql?__hh=SetupMultiWinJdbc", "dburl", dbUrl(), "user", DB_USER, "password", DB_PASS, "schema",
				"public", "clazz", "org.hhdbsql.Driver", "count", "2").text();
		Matcher m = Pattern.compile("wsql\\.init\\('(\\d+)'\\)").matcher(multi);
		// count=2 must produce two wsql.init calls, one per window.
		assertTrue(m.find() && m.find());

		String admin = http.get("/admin/data?__hh=mgrDataHtml").text();
		assertTrue(admin.contains("管理数据") && admin.contains("fa-history"));
		assertEquals(0, run(http, winId(admin), "select name from usr").get("code").asInt());

		String ora = http.post("/demo/wsql?__hh=SetupJdbc", "dburl", "jdbc:oracle:thin:@127.0.0.1:1:orcl", "user", "u", "password", "p", "schema",
				"u", "clazz", "oracle.jdbc.OracleDriver").text();
		// The test expects nothing to answer on port 1, so each driver's own connection error
		// reaches the page under the error heading.
		assertTrue(ora, ora.contains("错误信息") && ora.contains("ORA-"));
		String mss = http.post("/demo/wsql?__hh=SetupJdbc", "dburl", "jdbc:sqlserver://127.0.0.1:1;databaseName=master", "user", "u", "password",
				"p", "schema", "dbo", "clazz", "com.microsoft.sqlserver.jdbc.SQLServerDriver").text();
		assertTrue(mss, mss.contains("错误信息") && mss.contains("TCP/IP connection to the host 127.0.0.1, port 1 has failed"));
	}

	@Test
	public void runsStatementsOneByOneOrUnsplit() throws Exception {
		Http http = loginAs("admin");
		String win = open(http);
		String last = "select count(*) from w_run";
		String sql = "drop table if exists w_run;\ncreate table w_run(id int, name text);\ninsert into w_run values (1,'a'),(2,'b');\n"
				+ "select * from w_run order by id;\nselect 1/0;\n" + last;
		// The six statements run one by one. The division error doesn't stop the run, so the final
		// count still executes.
		JsonNode r = run(http, win, sql);
		assertEquals(0, r.get("code").asInt());
		assertFalse(r.get("has_commit").asBoolean());
		String rs = rs(http, win);
		assertTrue(rs, rs.contains("执行窗口") && rs.contains("影响2行") && rs.contains("错误窗口") && rs.contains("ERROR: division by zero"));
		assertTrue(rs.contains("查询4") && rs.contains("查询6") && !rs.contains("查询5"));
		assertEquals("2", first(http, win, posIds(rs).get(1)).get(0).get("c1").asText());

		// Ace rows 4 to 5 select only the last two lines, so numbering restarts: the error is
		// statement 1 and the count becomes 查询2, with no execution window.
		run(http, win, sql, sel(4, 0, 5, last.length()), null);
		rs = rs(http, win);
		assertTrue(rs.contains("错误窗口") && rs.contains("查询2") && !rs.contains("执行窗口") && !rs.contains("查询4"));

		String two = "insert into w_run values (3,'c'); insert into w_run values (4,'d')";
		// With isSelect false, the two inserts go as one statement, giving a single success entry
		// and no query tab; the four rows that follow show both inserts ran.
		run(http, win, two, all(two), "false");
		rs = rs(http, win);
		assertTrue(rs.contains("执行窗口") && rs.split("执行成功", -1).length == 2 && !rs.contains("查询"));
		assertEquals(4, query("select * from w_run").size());
		run(http, win, "select max(id) as m from w_run", all("select max(id) as m from w_run"), "true");
		assertEquals("4", first(http, win, posIds(rs(http, win)).get(0)).get(0).get("c1").asText());
	}

	@Test
	public void splitsStatementsWithTheirPositions() throws Exception {
		Http http = loginAs("admin");
		String win = open(http);
		// Semicolons inside a string, a line comment, a block comment and a dollar-quoted body
		// must not split statements, and leading comments and spaces are left out of each
		// position.
		String sql = "select 'a;b' as x; -- c;d\n/* e;f */ select $$g;h$$ as y;\n  select 3 as z";
		run(http, win, sql);
		String rs = rs(http, win);
		assertEquals(Arrays.asList("1_1_1_18", "2_11_2_30", "3_3_3_16"), posIds(rs));
		assertEquals("a;b", first(http, win, "1_1_1_18").get(0).get("c1").asText());
		assertEquals("g;h", first(http, win, "2_11_2_30").get(0).get("c1").asText());

		run(http, win, sql, sel(1, 10, 2, 15), null);
		rs = rs(http, win);
		assertEquals(Arrays.asList("2_11_2_30", "3_3_3_16"), posIds(rs));
		assertTrue(rs.contains("查询1") && rs.contains("查询2") && !rs.contains("查询3"));
		// Columns 18 to 25 of the first line cover only the trailing line comment, which leaves no
		// statement and gives code 1.
		assertEquals(1, run(http, win, sql, sel(0, 18, 0, 25), null).get("code").asInt());
	}

	@Test
	public void pagesThroughResults() throws Exception {
		Http http = loginAs("admin");
		String win = open(http);
		run(http, win, "select g as n from generate_series(1,20) g");
		String posId = posIds(rs(http, win)).get(0);
		JsonNode p1 = first(http, win, posId);
		assertEquals(10, p1.size());
		assertEquals("1", p1.get(0).get("c1").asText());
		String p2 = page(http, win, posId, "next");
		// Twenty rows make exactly two pages, so page 2 holds rows 11 to 20. Being the last page,
		// it disables next and enables previous.
		assertTrue(p2, p2.contains("$('#c').val(\"2\")") && p2.contains("\"c1\":\"11\"") && p2.contains("\"c1\":\"20\""));
		assertTrue(p2.contains("$('#n').attr(\"disabled\",\"true\")") && p2.contains("$('#p').removeAttr(\"disabled\")"));
		assertTrue(page(http, win, posId, "next").contains("没有更多数据了"));
		String back = page(http, win, posId, "prev");
		assertTrue(back.contains("val(\"1\")") && back.contains("\"c1\":\"10\"") && back.contains("$('#n').removeAttr(\"disabled\")"));
		// The row array is the text after "var data =" up to the line end. After going back to
		// page 1, next starts again at row 11.
		assertEquals("11", JSON.readTree(StringUtils.substringBetween(page(http, win, posId, "next"), "var data =", "\n")).get(0).get("c1").asText());
	}

	@Test
	public void cancelsARunningStatementAndTheRest() throws Exception {
		Http http = loginAs("admin");
		String win = open(http);
		// run blocks until the statements finish, so it is sent on another thread while this one
		// cancels.
		CompletableFuture<JsonNode> running = CompletableFuture.supplyAsync(() -> {
			try {
				return run(http, win, "select pg_sleep(30);\nselect 2");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// The pause lets pg_sleep start before the cancel arrives.
		Thread.sleep(1500);
		assertTrue(http.get("/wsql?__hh=cancle&winId=" + win).text().contains("成功取消"));
		// The cancelled run still returns code 0. The cancel shows as an error window, and the
		// following select 2 gets no query tab.
		assertEquals(0, running.get(10, TimeUnit.SECONDS).get("code").asInt());
		String rs = rs(http, win);
		assertTrue(rs, rs.contains("错误窗口") && rs.contains("canceling statement due to user request") && !rs.contains("查询"));
	}

	@Test
	public void manualModeCommitsAndRollsBackAndKeepsGoingAfterErrors() throws Exception {
		Http http = loginAs("admin");
		String win = open(http);
		run(http, win, "drop table if exists w_tx;\ncreate table w_tx(id int)");
		assertTrue(http.get("/wsql?__hh=changeMode&winId=" + win + "&commit_mode=manual").text().contains("手动模式"));
		// In manual mode the insert leaves has_commit true and, as the next line expects, stays
		// invisible to query until committed.
		assertTrue(run(http, win, "insert into w_tx values (1)").get("has_commit").asBoolean());
		assertEquals(0, query("select * from w_tx").size());
		JsonNode back = JSON.readTree(http.get("/wsql?__hh=commit&winId=" + win + "&opr_type=rollback").text());
		assertEquals(0, back.get("code").asInt());
		assertFalse(back.get("has_commit").asBoolean());

		run(http, win, "insert into w_tx values (2);\nselect 1/0;\ninsert into w_tx values (3)");
		assertTrue(rs(http, win).contains("division by zero"));
		assertEquals(0, JSON.readTree(http.get("/wsql?__hh=commit&winId=" + win + "&opr_type=commit").text()).get("code").asInt());
		// The error between the inserts doesn't end the transaction, so one commit keeps rows 2
		// and 3.
		assertEquals("[{id=2}, {id=3}]", query("select id from w_tx order by id").toString());

		assertTrue(http.get("/wsql?__hh=changeMode&winId=" + win + "&commit_mode=auto").text().contains("自动模式"));
		assertFalse(run(http, win, "insert into w_tx values (4)").get("has_commit").asBoolean());
		// Back in auto mode, has_commit stays false and row 4 is visible at once, leaving ids 2, 3
		// and 4.
		assertEquals(3, query("select id from w_tx").size());
	}

	@Test
	public void closesWindowsAndThoseOfEndedSessions() throws Exception {
		Http http = loginAs("admin");
		String a = open(http);
		String b = open(http);
		assertTrue(http.get("/wsql?__hh=close&winId=" + a).text().contains("成功关闭窗口"));
		// A closed window id is rejected by both runSql and loadRs, while the other window b keeps
		// working.
		assertTrue(run(http, a, "select 1").get("msg").asText().contains("当前查询窗口已失效"));
		assertTrue(rs(http, a).contains("当前查询窗口已失效"));
		assertTrue(http.get("/wsql?__hh=close").text().contains("参数winId值为空"));
		assertEquals(0, run(http, b, "select 1").get("code").asInt());
		http.get("/login?__hh=logout");
		// After logout, a fresh login can't use window b, so windows end with their session.
		assertTrue(run(loginAs("admin"), b, "select 1").get("msg").asText().contains("当前查询窗口已失效"));
	}

	@Test
	public void showsLobCellsAsTextImageOrBytes() throws Exception {
		Http http = loginAs("admin");
		String win = open(http);
		run(http, win, "select 1 as a, convert_to('你好', 'UTF8') as b, null::bytea as c");
		String rs = rs(http, win);
		assertTrue(rs.contains("byteaFormatter"));
		String posId = posIds(rs).get(0);
		JsonNode row = first(http, win, posId).get(0);
		assertTrue(row.get("c3").isNull());
		// The cell value of a byte column is sent back as beginEnd to fetch its bytes. The style
		// picks text or an image tag, and without a style the raw bytes come back.
		String url = "/wsql?__hh=showBytePanel&winId=" + win + "&posId=" + posId + "&page=1&beginEnd=" + row.get("c2").asText() + "&type=BYTEA";
		assertEquals("你好", http.get(url + "&style=text").text());
		assertTrue(http.get(url + "&style=image").text().contains("<image"));
		assertEquals("你好", new String(http.get(url).bytes, "UTF-8"));

		String my = openMysql(http);
		// The MariaDB run gives a blob column, an affected-row count and an error window for the
		// missing table.
		run(http, my, "drop table if exists w_lob;\ncreate table w_lob(id int, b blob);\ninsert into w_lob values (1, 'hello');\nselect b from w_lob;\nselect * from nosuch");
		rs = rs(http, my);
		assertTrue(rs, rs.contains("blobFormatter") && rs.contains("影响1行"));
		// 错误窗口是服务端写好的HTML, 页面只让带 posId 的结果表格按文本显示
		assertTrue(rs, rs.contains("Table '" + DB + ".nosuch' doesn't exist</td>") && rs.contains("posId=\"" + posIds(rs).get(0)));
		for (Matcher t = Pattern.compile("<table[^>]*>").matcher(rs); t.find();) {
			// Checks each table tag: data-escape="true" must be present exactly when posId is.
			assertEquals(t.group(), t.group().contains("posId="), t.group().contains("data-escape=\"true\""));
		}
		posId = posIds(rs).get(0);
		url = "/wsql?__hh=showBytePanel&winId=" + my + "&posId=" + posId + "&page=1&beginEnd=" + first(http, my, posId).get(0).get("c1").asText();
		assertEquals("hello", http.get(url + "&type=BLOB&style=text").text());
	}

	@Test
	public void showsConnectionInfoAndEditorSetting() throws Exception {
		Http http = loginAs("admin");
		String win = open(http);
		String jdbc = http.get("/wsql?__hh=getJDBC&winId=" + win).text();
		assertTrue(jdbc, jdbc.contains(dbUrl()) && jdbc.contains("org.hhdbsql.Driver") && jdbc.contains("value=\"hhweb\"") && jdbc.contains("public"));
		String set = http.get("/wsql?__hh=showSettingForm&winId=" + win + "&height=300px").text();
		assertTrue(set, set.contains("javascript:updateSqlHeight(" + win + ")") && set.contains("wsql_sqlHeightSet_" + win) && set.contains("300"));
	}

	@Test
	public void recordsTheSqlHistoryOfTheUser() throws Exception {
		Http http = loginAs("admin");
		String win = open(http);
		run(http, win, "select 'h1';\nselect 'h2'");
		JsonNode rows = JSON.readTree(http.get("/wsql?__hh=getHistorySqlDataJson&winId=" + win).text()).get("rows");
		assertEquals("select 'h2'", rows.get(0).get("sql").asText());
		assertEquals("select 'h1'", rows.get(1).get("sql").asText());
		assertEquals(rows.get(1).get("code").asInt() + 1, rows.get(0).get("code").asInt());
		assertTrue(rows.size() <= 10 && rows.get(0).get("runDate").asText().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		String list = http.get("/wsql?__hh=showHistoryList&winId=" + win).text();
		assertTrue(list.contains("getHistorySqlDataJson&winId=" + win) && list.contains("append_to_editor("));
	}

	@Test
	public void masksColumnsAndEnforcesLimits() throws Exception {
		Http http = loginAs("admin");
		String win = open(http);
		run(http, win, "drop table if exists w_mask;\ncreate table w_mask(id int, name text, tel text);\ninsert into w_mask values (1,'张三丰','13812345678')");
		// The table name is sent in upper case, yet the mask applies to w_mask. forbidCondition
		// and forbidOther add the two limits checked below.
		assertTrue(http.post("/demo/wsql?__hh=setupMask&schema=public", "winId", win, "tabName", "W_MASK", "colName", "name", "maskPlugin", "name",
				"maskParam", "-k SURNAME", "forbidCondition", "on", "forbidOther", "on").text().contains("设置成功"));
		run(http, win, "select name as n, tel from w_mask;\ndelete from w_mask;\nselect id from w_mask where name = 'x'");
		String rs = rs(http, win);
		JsonNode row = first(http, win, posIds(rs).get(0)).get(0);
		// The name mask follows the column through the alias n, so 张三丰 keeps its first character
		// and gets two stars, while tel stays plain.
		assertEquals("张**", row.get("c1").asText());
		assertEquals("13812345678", row.get("c2").asText());
		// The delete is refused as a non-query, and the where on name is refused as a condition on
		// a masked column, so the row survives.
		assertTrue(rs, rs.contains("只允许运行查询语句") && rs.contains("条件中不允许使用敏感字段"));
		assertEquals(1, query("select * from w_mask").size());

		assertTrue(http.post("/wsql?__hh=addOrUpdateStrategy", "winId", win, "columnName", "tel", "strategy", "tel", "flag", "0").text().contains("操作成功"));
		assertEquals("通用电话脱敏", JSON.readTree(http.get("/wsql?__hh=getStrategyJson&winId=" + win).text()).get("rows").get(0).get("strategy").asText());
		run(http, win, "select tel from w_mask");
		// The tel strategy keeps the first 3 and last 4 of the 11 digits.
		assertEquals("138****5678", first(http, win, posIds(rs(http, win)).get(0)).get(0).get("c1").asText());
		http.post("/wsql?__hh=addOrUpdateStrategy", "winId", win, "columnName", "tel", "strategy", "general_str", "argName", "-p 2 -s 0", "flag", "1",
				"oldColumnName", "tel");
		run(http, win, "select tel from w_mask");
		// general_str with -p 2 -s 0 gives 13 followed by nine stars: two characters kept from the
		// front and none from the end.
		assertEquals("13*********", first(http, win, posIds(rs(http, win)).get(0)).get(0).get("c1").asText());
		assertTrue(http.get("/wsql?__hh=showStrategyList&winId=" + win).text().contains("name=\"oldColumnName\""));
		// 修改时改了列名: 原列名的策略换成新列名的
		assertTrue(http.post("/wsql?__hh=addOrUpdateStrategy", "winId", win, "columnName", "tel2", "strategy", "tel", "flag", "1", "oldColumnName", "tel")
				.text().contains("操作成功"));
		JsonNode stra = JSON.readTree(http.get("/wsql?__hh=getStrategyJson&winId=" + win).text()).get("rows");
		assertEquals(1, stra.size());
		assertEquals("tel2", stra.get(0).get("column").asText());
		assertTrue(http.get("/wsql?__hh=delStrategy&winId=" + win + "&ids=tel2").text().contains("成功删除1条记录"));
		// Deleting the strategy and cancelling the mask restore plain values and lift the
		// query-only limit, so the delete below empties the table.
		assertTrue(http.get("/demo/wsql?__hh=cancleMask&winId=" + win).text().contains("取消成功"));
		run(http, win, "select name, tel from w_mask;\ndelete from w_mask");
		assertEquals("张三丰", first(http, win, posIds(rs(http, win)).get(0)).get(0).get("c1").asText());
		assertEquals(0, query("select * from w_mask").size());
	}

	@Test
	public void exportsCsvAndExcelUnlessForbidden() throws Exception {
		Http http = loginAs("admin");
		String win = open(http);
		// The first query returns 15 rows whose v values contain commas. The second returns one
		// row holding a quote, a null, an empty string and an embedded newline.
		run(http, win, "select g as id, 'v,' || g as v from generate_series(1,15) g;\nselect 'a\"b' as q, null as n, '' as e, E'l1\\nl2' as nl");
		List<String> ids = posIds(rs(http, win));
		JsonNode f = JSON.readTree(http.post("/wsql?__hh=getExportFile", "type", "this", "winId", win, "posId", ids.get(0), "page", "1").text());
		assertTrue(f.toString(), f.get("files").asText().contains("1.csv"));
		String csv = http.get("/wsql?__hh=export&fileName=1.csv&path=" + enc(f.get("path").asText())).text();
		// Type this exports only the shown page: the header plus rows 1 to 10, with CRLF line ends
		// and quotes around fields that contain commas.
		assertTrue(csv, csv.startsWith("id,v\r\n1,\"v,1\"\r\n") && csv.endsWith("10,\"v,10\"\r\n"));
		f = JSON.readTree(http.post("/wsql?__hh=getExportFile", "type", "row", "row", "12", "winId", win, "posId", ids.get(0), "page", "1").text());
		csv = http.get("/wsql?__hh=export&fileName=1.csv&path=" + enc(f.get("path").asText())).text();
		// Type row with row=12 exports the first 12 rows, which makes 13 lines with the header.
		assertTrue(csv, csv.split("\r\n").length == 13 && csv.endsWith("12,\"v,12\"\r\n"));
		f = JSON.readTree(http.post("/wsql?__hh=getExportFile", "type", "this", "winId", win, "posId", ids.get(1), "page", "1").text());
		csv = http.get("/wsql?__hh=export&fileName=1.csv&path=" + enc(f.get("path").asText())).text();
		// Quotes are doubled, null becomes an empty field, the empty string becomes "" and the
		// newline stays inside its quoted field.
		assertEquals("q,n,e,nl\r\n\"a\"\"b\",,\"\",\"l1\nl2\"\r\n", csv);

		// Type all writes one sheet per posId, each holding every row of its result.
		f = JSON.readTree(http.post("/wsql?__hh=getExportExcel", "type", "all", "winId", win, "posIds", String.join(",", ids), "pages", "1,1").text());
		assertTrue(f.toString(), f.get("files").asText().contains("1.xls"));
		try (HSSFWorkbook wb = new HSSFWorkbook(new ByteArrayInputStream(http.get("/wsql?__hh=export&fileName=1.xls&path=" + enc(f.get("path").asText())).bytes))) {
			assertEquals(2, wb.getNumberOfSheets());
			// 全部: 列名行在前
			assertEquals(15, wb.getSheetAt(0).getLastRowNum());
			assertEquals("v", wb.getSheetAt(0).getRow(0).getCell(1).getStringCellValue());
			// With the header at index 0, the 15th data row sits at index 15.
			assertEquals("v,15", wb.getSheetAt(0).getRow(15).getCell(1).getStringCellValue());
			assertEquals("q", wb.getSheetAt(1).getRow(0).getCell(0).getStringCellValue());
			assertEquals("a\"b", wb.getSheetAt(1).getRow(1).getCell(0).getStringCellValue());
		}

		// This mask names a table t that the query doesn't use; with forbidExp on, both export
		// calls below are still refused.
		http.post("/demo/wsql?__hh=setupMask&schema=public", "winId", win, "tabName", "t", "colName", "c", "maskPlugin", "xmask", "forbidExp", "on");
		assertTrue(http.post("/wsql?__hh=getExportFile", "type", "all", "winId", win, "posId", ids.get(0), "page", "1").text().contains("禁止导出数据"));
		assertTrue(http.post("/wsql?__hh=getExportExcel", "type", "this", "winId", win, "posIds", ids.get(0), "pages", "1").text().contains("禁止导出数据"));
	}
}
