/*
 * Checks the admin pages as a logged-in admin: product and licence information, the log page with
 * its chart and filtered paging, and attachment upload, listing, download and storage. The log and
 * attachment checks use both the HTTP responses and direct table queries.
 */
package com.hh.wframe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;

/**
 * 管理页面: 产品与许可信息, 日志, 附件
 */
public class AdminPagesTest extends WebTestBase {

	@Test
	public void productInfo() throws Exception {
		String page = loginAs("admin").get("/admin/info?__hh=product").text();
		assertTrue(page.contains("<td>HH Web Frame</td>") && page.contains("<td>恒辉WEB框架</td>") && page.contains("<td>3.0</td>"));
		// The product menu entry must be marked active on its own page.
		assertTrue(page.contains("href=\"/admin/info?__hh=product\" id=\"m_product\" class=\"collapse-item   active\""));
	}

	@Test
	public void licenceInfo() throws Exception {
		Http admin = loginAs("admin");
		String page = admin.get("/admin/info?__hh=license").text();
		// The first load shows neither licence details nor an error.
		assertTrue(page.contains("id=\"m_license\"") && !page.contains("许可公司") && !page.contains("错误信息"));
		try {
			// An invalid licence file is written only for this check; finally removes it so the
			// other tests still run without one.
			Files.write(etcFile("lic.dat").toPath(), "not a licence".getBytes());
			page = admin.get("/admin/info?__hh=license").text();
			assertTrue(page, page.contains("错误信息") && page.contains("获取许可发生未知异常：许可文件无效"));
		} finally {
			etcFile("lic.dat").delete();
		}
	}

	@Test
	public void logs() throws Exception {
		Http admin = loginAs("admin");
		admin.post("/admin?__hh=addOrUpdateUsr", "name", "l_u", "pass", "x", "role", "USR_MGR");
		Object id = query("select id from usr where name='l_u'").get(0).get("id");
		// Logging in and out through the pages records one LOGOUT for l_u.
		loginAs("l_u").get("/login?__hh=logout");
		try (java.sql.Connection c = db()) {
			// Three LOGIN rows are inserted with fixed dates, so sorting and date filtering have
			// known answers.
			c.createStatement().execute("insert into log(type,usr,info,date) values ('LOGIN','l_u[id=" + id + "]','in','2020-01-01 08:00'),"
					+ "('LOGIN','l_u[id=" + id + "]','in','2020-01-03 08:00'),('LOGIN','l_u[id=" + id + "]','in','2020-01-05 08:00')");
		}
		String page = admin.get("/admin/log").text();
		assertTrue(page.contains("<option value=\"LOGOUT\">") && page.contains("<option value=\"" + id + "\">\nl_u</option>"));
		assertTrue(page.contains("<input type=\"text\" id=\"startTime\" name=\"startTime\"") && page.contains("$('#endTime').datetimepicker({format: 'yyyy-mm-dd'"));
		assertTrue(page.contains("<canvas id=\"bar\"></canvas>") && page.contains("new Chart(document.getElementById('line'), {type: 'line', data: {\"labels\":["));
		assertTrue(page.contains("\"datasets\":[{\"label\":\"日志\",\"backgroundColor\":\"rgba(238,130,238,0.5)\",\"data\":["));
		// 表格按 queryParams 发出的参数取数据: 排序方向, 类型, 用户, 日期
		assertTrue(page.contains("order: params.order,"));
		String list = "/admin/log?__hh=pageListLog&limit=2&offset=0&sort=date&user=" + id;
		String asc = admin.get(list + "&order=asc&type=LOGIN").text();
		// With limit 2 and type LOGIN the total is 3: the first page holds 2020-01-01 then
		// 2020-01-03, and 2020-01-05 falls on the next page.
		assertTrue(asc, asc.startsWith("{\"total\":3,") && asc.indexOf("2020-01-01") < asc.indexOf("2020-01-03") && !asc.contains("2020-01-05"));
		String desc = admin.get(list + "&order=desc").text();
		// Without a type filter the LOGOUT row joins, making the total 4, and descending order
		// puts 2020-01-05 on the first page.
		assertTrue(desc, desc.startsWith("{\"total\":4,") && desc.contains("\"type\":\"LOGOUT\"") && desc.contains("2020-01-05"));
		String dates = admin.get(list + "&start=2020-01-02&end=2020-01-05").text();
		// Start 2020-01-02 and end 2020-01-05 keep 2020-01-03 and 2020-01-05, so the end day is
		// included.
		assertTrue(dates, dates.startsWith("{\"total\":2,") && dates.contains("2020-01-03") && dates.contains("2020-01-05"));

		String ids = query("select string_agg(id::text, ',') ids from log where usr='l_u[id=" + id + "]' and type='LOGIN'").get(0).get("ids").toString();
		assertTrue(admin.post("/admin/log?__hh=deleteLog&ids=" + ids).text().contains("操作成功"));
		// Deleting the three LOGIN ids leaves only the LOGOUT row.
		assertTrue(admin.get(list).text().startsWith("{\"total\":1,"));
	}

	@Test
	public void attachments() throws Exception {
		Http admin = loginAs("admin");
		String page = admin.get("/admin/att").text();
		assertTrue(page.contains("<a href=\"/admin/att\" class=\"nav-link\"><i class=\"fa fa-file\"></i>附件管理</a>") && page.contains("data-url=\"/admin/att?__hh=getJsonAtt\""));
		String form = admin.ajax("/admin/att?__hh=showUploadForm").text();
		assertTrue(form.contains("action=\"/admin/att?__hh=upload\"") && form.contains("enctype=\"multipart/form-data\"") && form.contains("changePic(this)"));

		byte[] data = new byte[5000];
		new Random().nextBytes(data);
		assertTrue(admin.upload("/admin/att?__hh=upload", "fileUpload", "图片.png", data).text().contains("上传图片.png成功"));
		// 1024*1024+1 bytes is one byte over 1 MiB; the upload is refused and no attach row is
		// written.
		String big = admin.upload("/admin/att?__hh=upload", "fileUpload", "big.bin", new byte[1024 * 1024 + 1]).text();
		assertTrue(big, big.contains("上传文件大小超出限制"));
		assertEquals(0, query("select * from attach where name='big.bin'").size());

		String json = admin.get("/admin/att?__hh=getJsonAtt&search=" + URLEncoder.encode("图片", "UTF-8")).text();
		assertTrue(json, json.startsWith("{\"total\":1,") && json.contains("\"name\":\"图片.png\""));
		// 附件存储ID列按表的列名 file_id 排序
		assertTrue(page.contains("data-sort-name=\"file_id\" data-field=\"fileId\""));
		// Sorting by the column name file_id still returns the fileId field.
		json = admin.get("/admin/att?__hh=getJsonAtt&sort=file_id&order=desc").text();
		assertTrue(json, json.startsWith("{\"total\":1,") && json.contains("\"fileId\":"));
		Object id = query("select id from attach where name='图片.png'").get(0).get("id");
		Res down = admin.get("/admin/att?__hh=download&id=" + id);
		assertArrayEquals(data, down.bytes);
		// Content-Type follows the .png extension, and the Chinese name is URL-encoded in the
		// disposition header.
		assertTrue(down.header("Content-Type").startsWith("image/png"));
		assertEquals("attachment; filename=%E5%9B%BE%E7%89%87.png", down.header("Content-disposition"));
		// 数据在 ATCH_DIR 下的十个容器文件里
		for (int i = 0; i < 10; i++) {
			assertTrue(new File("attach", "" + i).isFile());
		}
	}
}
