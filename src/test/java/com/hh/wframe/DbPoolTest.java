/*
 * Starts the app without a pool, then configures one through the dbpool pages and creates the
 * tables. A failed connection test leaves no jdbc.dat. A good one saves it, disables the form and
 * refuses a second start. initTab then creates the four tables and the admin user with id 0 and
 * role ADMIN.
 */
package com.hh.wframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * 配置数据库连接池, 创建表格
 */
public class DbPoolTest extends WebTestBase {

	@Test
	public void configurePoolAndCreateTables() throws Exception {
		// restartApp gives a state with no pool yet, so the form shows its default values.
		restartApp();
		Http http = new Http();
		String form = http.get("/dbpool").text();
		assertTrue(form.contains("jdbc:hhdbsql://localhost:1432/hhdb") && form.contains("value=\"dba\"") && form.contains("value=\"public\""));

		String wrong = http.post("/dbpool?__hh=createPool", "dburl", dbUrl(), "user", DB_USER, "password", "wrong", "schema", "public", "size", "3").text();
		assertTrue(wrong, wrong.contains("连接测试失败"));
		assertFalse(etcFile("jdbc.dat").exists());

		String ok = http.post("/dbpool?__hh=createPool", "dburl", dbUrl(), "user", DB_USER, "password", DB_PASS, "schema", "public", "size", "3").text();
		assertTrue(ok, ok.contains("\"code\":0"));
		assertTrue(etcFile("jdbc.dat").exists());
		String saved = http.get("/dbpool").text();
		assertTrue(saved.contains(dbUrl()) && saved.contains("value=\"3\"") && saved.contains("disabled"));
		assertTrue(http.post("/dbpool?__hh=createPool", "dburl", dbUrl(), "user", DB_USER, "password", DB_PASS, "schema", "public", "size", "3").text().contains("连接池已经启动"));

		assertTrue(http.post("/dbpool?__hh=initTab").text().contains("初始化数据库成功"));
		// Marks the database as ready in the shared test base.
		dbReady = true;
		assertEquals(4L, query("select count(*) n from pg_tables where tablename in ('usr','log','attach','wbook')").get(0).get("n"));
		List<Map<String, Object>> admin = query("select * from usr where name='admin'");
		assertEquals(0, admin.get(0).get("id"));
		assertEquals("ADMIN", admin.get(0).get("role"));
	}
}
