/*
 * Drives the SQL-book pages over HTTP as admin and checks the results both in the responses and
 * directly in the wbook table. One root folder, found once in open, is shared by every test. add
 * creates a folder or a file under a parent and returns the new id, which the tests then list,
 * open, rename, edit, delete and search. Folders are stored with booktype 0 and files with
 * booktype 1, and the root has pid -1.
 */
package com.hh.wbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hh.wframe.WebTestBase;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SQL宝典: 表 wbook 中的文件夹与文件, 经 demo 入口打开
 */
public class WbookTest extends WebTestBase {

	private static Http http;
	private static String root;

	@BeforeClass
	public static void open() throws Exception {
		new File("book.tmp").delete(); // 根目录id属于上次建的库
		http = loginAs("admin");
		// The root id is read from the wbookTabel_ element id on the list page.
		root = find(http.get("/demo/wbook?__hh=toWbooklist").text(), "wbookTabel_(\\d+)");
	}

	/**
	 * Fails with the whole text in the message when any part is missing.
	 */
	private static void has(String text, String... parts) {
		for (String part : parts) {
			assertTrue(part + " in " + text, text.contains(part));
		}
	}

	private static String find(String text, String regex) {
		Matcher m = Pattern.compile(regex).matcher(text);
		// Returns the first capture group of the first match; no match fails the test.
		assertTrue(regex + " in " + text, m.find());
		return m.group(1);
	}

	/** 新建文件夹或文件, 返回其id */
	private static String add(String pid, String name, String txt) throws Exception {
		// A null txt creates a folder through addDir; otherwise a file is created through addFile.
		// Both must answer code 0 with the success message.
		has(txt == null ? http.post("/wbook?__hh=addDir&openId=" + pid, "dirName", name).text()
				: http.post("/wbook?__hh=addFile", "openId", pid, "fileName", name, "txt", txt).text(), "\"code\":0", "创建成功");
		// The highest id with that name is taken, so a name reused by an earlier run still yields
		// the row just made.
		return query("select max(id) m from wbook where name='" + name + "'").get(0).get("m").toString();
	}

	@Test
	public void openCreatesTheRootOnceAndShowsThePage() throws Exception {
		// A fresh Http object carries no login, so both the page and its JSON redirect.
		assertEquals(302, new Http().get("/demo/wbook?__hh=toWbooklist").status);
		assertEquals(302, new Http().get("/wbook?__hh=getWbookDataJson&openId=" + root).status);
		assertEquals(root, readRootFile());
		String page = http.get("/demo/wbook?__hh=toWbooklist").text();
		has(page, "wbookTabel_" + root, "data-url=\"/wbook?__hh=getWbookDataJson&openId=" + root + "\"", ">根目录</a>",
				"deleteDirFile_" + root, "createDir_" + root, "createFile_" + root, "searchFile_" + root, "modalPanel_" + root,
				"/wsql/ace.js", "rootId: '" + root + "'", "function nameFormatter(");
		// Exactly one root row exists, even though the page has been loaded several times.
		assertEquals("[{n=1}]", query("select count(*) n from wbook where pid=-1").toString());
		assertEquals(200, http.get("/wsql/ace.js").status);
		// 文件中的根目录已不在库中: 新建一个
		Files.write(new File("book.tmp").toPath(), "999999".getBytes());
		// The page must then replace the stale id: the file is rewritten with the new root, which
		// is again a pid -1 row.
		String other = find(http.get("/demo/wbook?__hh=toWbooklist").text(), "wbookTabel_(\\d+)");
		assertEquals(other, readRootFile());
		assertEquals("[{pid=-1}]", query("select pid from wbook where id=" + other).toString());
	}

	private static String readRootFile() throws Exception {
		return new String(Files.readAllBytes(new File("book.tmp").toPath()), "UTF-8");
	}

	@Test
	public void listOpenAndGoBack() throws Exception {
		String dir = add(root, "list_dir", null), file = add(dir, "list_file", "select 1");
		// The folder's listing holds only the file, total 1, with its booktype 1 and its text.
		has(http.get("/wbook?__hh=getWbookDataJson&openId=" + dir).text(), "\"total\":1", "\"id\":" + file, "\"pid\":" + dir,
				"\"booktype\":1", "\"name\":\"list_file\"", "\"txt\":\"select 1\"");
		String page = http.get("/demo/wbook?openId=" + dir).text();
		// The breadcrumb links back to the root and names the opened folder.
		has(page, "href=\"?openId=" + root + "\"", ">根目录</a>", ">list_dir</a>", "wbookTabel_" + dir, "openId: '" + dir + "'");
		has(http.get("/demo/wbook?openId=" + root).text(), "wbookTabel_" + root);
	}

	@Test
	public void createAndRenameFolder() throws Exception {
		has(http.get("/wbook?__hh=showAddDir&openId=" + root + "&rootId=" + root).text(),
				"action=\"/wbook?__hh=addDir&openId=" + root + "\"", "name=\"dirName\"", "success:addDirCallBack");
		String dir = add(root, "new_dir", null);
		has(http.get("/wbook?__hh=showReNameDir&openId=" + dir).text(), "action=\"/wbook?__hh=renameDir&openId=" + dir + "\"",
				"value=\"new_dir\"", "success:renameDirCallBack");
		// Renaming to the unchanged name is refused with code -1 before the real rename.
		has(http.post("/wbook?__hh=renameDir&openId=" + dir, "dirName", "new_dir").text(), "\"code\":-1", "与修改前命名相同");
		has(http.post("/wbook?__hh=renameDir&openId=" + dir, "dirName", "renamed").text(), "\"code\":0", "重命名成功");
		assertEquals("renamed", query("select name from wbook where id=" + dir + " and booktype=0").get(0).get("name"));
	}

	@Test
	public void createShowAndEditFile() throws Exception {
		has(http.get("/wbook?__hh=showAddFile&openId=" + root).text(), "action=\"javascript:addFileCall(" + root + ")\"",
				"name=\"fileName\"", "id=\"wbook_editor_" + root + "\"", "<script>showEditor(" + root + ")</script>");
		// The double quotes and the < in the text check that the hidden field carries the SQL back
		// unchanged; jsoup decodes the attribute, so the comparison is exact.
		String sql = "select \"Name\" from t where a < 'x'", id = add(root, "f.sql", sql);
		String show = http.get("/wbook?__hh=showFile&openId=" + id).text();
		has(show, "value=\"f.sql\"", "disabled", "id=\"wbook_editor_" + id + "\"", "showEditor(" + id + ")", "disableEditor(" + id + ")");
		assertEquals(sql, org.jsoup.Jsoup.parse(show).getElementById("wbook_hidden_" + id).val());
		String edit = http.get("/wbook?__hh=showUpdateFile&openId=" + id).text();
		has(edit, "action=\"javascript:updateFileCall(" + id + ")\"", "showEditor(" + id + ")");
		assertEquals(sql, org.jsoup.Jsoup.parse(edit).getElementById("wbook_hidden_" + id).val());
		has(http.post("/wbook?__hh=updateFile", "openId", id, "fileName", "g.sql", "txt", "select 2").text(), "\"code\":0", "修改成功");
		// The concatenated columns check the name, the text, booktype 1 and an unchanged pid in
		// one row: "g.sql select 2 1 <root>".
		assertEquals("g.sql select 2 1 " + root, query("select name||' '||txt||' '||booktype||' '||pid s from wbook where id=" + id).get(0).get("s"));
	}

	/** 删除文件夹后其中的文件也不再出现在目录与搜索中 */
	@Test
	public void deleteSelectedFoldersAndFiles() throws Exception {
		String dir = add(root, "del_dir", null), file = add(root, "del_file", "x"), keep = add(root, "del_keep", "y");
		add(dir, "del_inner", "z");
		// The count message names two records, the ids passed, and not the nested file.
		has(http.get("/wbook?__hh=delDirFile&ids=" + dir + "," + file).text(), "\"code\":0", "成功删除2条记录");
		String rows = http.get("/wbook?__hh=getWbookDataJson&openId=" + root).text();
		has(rows, "\"id\":" + keep + ",");
		assertFalse(rows, rows.contains("\"id\":" + dir + ",") || rows.contains("\"id\":" + file + ","));
		has(http.get("/wbook?__hh=getWbookDataJson&openId=all&rootId=" + root + "&search=del_").text(), "\"total\":1", "del_keep");
		// With no ids the request fails with code -1.
		has(http.get("/wbook?__hh=delDirFile").text(), "\"code\":-1", "删除失败");
	}

	@Test
	public void searchTheWholeBookWithPaths() throws Exception {
		String a = add(root, "s_a", null), b = add(a, "s_b", null);
		String hit = add(b, "s_hit.sql", "select 1");
		add(root, "s_hit2.sql", "select 2");
		add(a, "other", "select 3");
		String form = http.get("/wbook?__hh=showSearchFile&openId=" + root + "&rootId=" + root + "&search="
				+ URLEncoder.encode(URLEncoder.encode("s_hit", "UTF-8"), "UTF-8")).text();
		has(form, "/wlib/bootstrap/table/bootstrap-table.min.js", "id=\"wbookSearchTabel_" + root + "\"", "data-query-params=\"queryParams\"",
				"data-url=\"/wbook?__hh=getWbookDataJson&openId=all&rootId=" + root + "\"", "id=\"wbookSearchInput_" + root + "\"",
				"value=\"s_hit\"", "registerSearchChangeEvent()");
		String rows = http.get("/wbook?__hh=getWbookDataJson&openId=all&rootId=" + root + "&search=s_hit").text();
		String rootName = query("select name from wbook where id=" + root).get(0).get("name").toString();
		// Each hit's txt holds its path from the root's name; "other" does not match s_hit, so
		// total is 2.
		has(rows, "\"total\":2", "\"id\":" + hit + ",\"name\":\"s_hit.sql\",\"pid\":" + b + ",\"txt\":\"" + rootName + "/s_a/s_b/s_hit.sql\"",
				"\"name\":\"s_hit2.sql\",\"pid\":" + root + ",\"txt\":\"" + rootName + "/s_hit2.sql\"");
		// With rootId set to s_b, the paths start at s_b instead of the root.
		has(http.get("/wbook?__hh=getWbookDataJson&openId=all&rootId=" + b + "&search=s_").text(), "\"total\":2", "\"txt\":\"s_b/s_hit.sql\"");
	}
}
