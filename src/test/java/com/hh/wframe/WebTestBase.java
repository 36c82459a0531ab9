/*
 * Runs one embedded Jetty server per JVM over the built web root, against a PostgreSQL test
 * database that is dropped and recreated first, and gives subclasses helpers for driving the app
 * over HTTP. startApp and restartApp recreate the database and reset the shared dbReady flag.
 * prepareDb then configures the pool and tables through the app's own /dbpool actions, and loginAs
 * calls prepareDb before asking a test-only servlet for a session. The nested Http client keeps
 * one session cookie per instance and hands each reply back as a Res. query and db go straight to
 * the database over JDBC.
 */
package com.hh.wframe;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.BeforeClass;

/**
 * 测试基类: 用嵌入的Jetty运行构建好的web根目录(target/hh-web), 经WebEngine与真实的etc配置, 连接PostgreSQL
 */
public abstract class WebTestBase {

	public static final String DB = System.getProperty("test.db", "hhweb_test");
	public static final String DB_USER = "hhweb";
	public static final String DB_PASS = "hhweb";
	/**
	 * Base URL ending in a slash; callers append the database name, postgres for administration
	 * and DB for the test data.
	 */
	public static final String PG = "jdbc:postgresql://127.0.0.1:5432/";
	/**
	 * Relative to the working directory unless the webroot system property overrides it; etcFile
	 * and the extra classpath are both resolved from here.
	 */
	public static final File WEBROOT = new File(System.getProperty("webroot", "target/hh-web"));

	/**
	 * These are static, so all test classes that run in one JVM share a single server, context and
	 * base address.
	 */
	private static Server server;
	private static WebAppContext context;
	private static ServletHolder login;
	private static String base;
	/**
	 * False after each recreateDb and true once prepareDb has created the pool and tables; it
	 * keeps /dbpool from being called twice against the same database.
	 */
	protected static boolean dbReady;

	@BeforeClass
	public static void startApp() throws Exception {
		// A second test class in the same JVM returns here, so it reuses the running app and does
		// not recreate the database.
		if (server != null) {
			return;
		}
		recreateDb();
		// Port 0 lets the OS pick a free port; the port actually bound is read back once the
		// server has started.
		server = new Server(0);
		// Puts annotation scanning ahead of the jetty-web.xml step, so annotated classes in the
		// web root are configured as well as web.xml entries.
		Configuration.ClassList.setServerDefault(server).addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
				"org.eclipse.jetty.annotations.AnnotationConfiguration");
		context = new WebAppContext(WEBROOT.getAbsolutePath(), "/");
		// With the default web root this resolves to target/test-classes, which lets the webapp
		// class loader load TestLoginServlet.
		context.setExtraClasspath(new File(WEBROOT, "../test-classes").getAbsolutePath());
		login = new ServletHolder();
		login.setClassName(TestLoginServlet.class.getName());
		context.addServlet(login, "/__test/login");
		server.setHandler(context);
		server.start();
		// Every Http request is sent to this base, so no request can be made before startApp has
		// finished.
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		// Removes the pool configuration written into the web root's etc directory when the JVM
		// exits.
		Runtime.getRuntime().addShutdownHook(new Thread(() -> etcFile("jdbc.dat").delete()));
	}

	/** 重新启动应用(新的类加载器, 连接池未配置), 数据库重建 */
	protected static void restartApp() throws Exception {
		// The context is stopped before the database is dropped, and restarted only after the new
		// database exists.
		context.stop();
		recreateDb();
		login.setClassName(TestLoginServlet.class.getName()); // 由新的类加载器重新载入
		context.start();
	}

	/**
	 * Deleting jdbc.dat and lic.dat makes the app start with no pool configured. Failed deletes of
	 * files that do not exist are ignored.
	 */
	private static void recreateDb() throws Exception {
		etcFile("jdbc.dat").delete();
		etcFile("lic.dat").delete();
		dbReady = false;
		// Administration runs as the postgres superuser, with an empty password, on the postgres
		// maintenance database.
		try (Connection c = DriverManager.getConnection(PG + "postgres", "postgres", ""); Statement st = c.createStatement()) {
			ResultSet rs = st.executeQuery("select 1 from pg_roles where rolname='" + DB_USER + "'");
			// The role is created only when pg_roles has no row for it, so repeated runs against
			// one server still succeed.
			if (!rs.next()) {
				st.execute("create role " + DB_USER + " login password '" + DB_PASS + "'");
			}
			// WITH (FORCE) ends other sessions still connected to the old database, so the drop
			// does not fail on open connections.
			st.execute("drop database if exists " + DB + " with (force)");
			// Building from template0 allows UTF8 encoding whatever encoding template1 has.
			st.execute("create database " + DB + " owner " + DB_USER + " encoding 'UTF8' template template0");
		}
	}

	public static File etcFile(String name) {
		return new File(WEBROOT, "etc/" + name);
	}

	/**
	 * The app reaches the test database through this hhdbsql URL; direct JDBC access goes through
	 * PG + DB instead.
	 */
	public static String dbUrl() {
		return "jdbc:hhdbsql://127.0.0.1:5432/" + DB;
	}

	/** 如用户一样经 /dbpool 配置连接池并创建表格 */
	protected static void prepareDb() throws Exception {
		if (dbReady) {
			return;
		}
		Http http = new Http();
		// The reply from createPool is not checked; a failure here shows up when initTab does not
		// report success.
		http.post("/dbpool?__hh=createPool", "dburl", dbUrl(), "user", DB_USER, "password", DB_PASS, "schema", "public", "size", "5");
		String init = http.post("/dbpool?__hh=initTab").text();
		// Success is judged by the message text in the reply; on any other reply the whole body
		// becomes the exception message.
		if (!init.contains("初始化数据库成功")) {
			throw new IllegalStateException(init);
		}
		dbReady = true;
	}

	/** 已登录的会话: 测试辅助servlet按 LoginGroup.doLogin 的方式用usr行建立SessionUser */
	protected static Http loginAs(String name) throws Exception {
		// The tables must exist first, because the login servlet builds the session from a usr
		// row.
		prepareDb();
		Http http = new Http();
		// The servlet must answer with the exact body ok; any other body means no such user. The
		// name is URL-encoded, so names with spaces or non-ASCII characters work.
		if (!"ok".equals(http.get("/__test/login?name=" + URLEncoder.encode(name, "UTF-8")).text())) {
			throw new IllegalStateException("no user " + name);
		}
		return http;
	}

	protected static Connection db() throws Exception {
		return DriverManager.getConnection(PG + DB, DB_USER, DB_PASS);
	}

	/**
	 * Loads the whole result into memory as one insertion-ordered map per row, keyed by column
	 * label. For example, select count(*) n on a two-row table gives [{n=2}].
	 */
	protected static List<Map<String, Object>> query(String sql) throws Exception {
		try (Connection c = db(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			List<Map<String, Object>> rows = new java.util.ArrayList<Map<String, Object>>();
			while (rs.next()) {
				Map<String, Object> row = new java.util.LinkedHashMap<String, Object>();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					row.put(rs.getMetaData().getColumnLabel(i), rs.getObject(i));
				}
				rows.add(row);
			}
			return rows;
		}
	}

	/** 带会话cookie的HTTP客户端, 不跟随重定向 */
	public static class Http {
		/**
		 * Holds only the JSESSIONID=value part of the last session cookie received; null until the
		 * server first sets one.
		 */
		private String cookie;

		public Res get(String path) throws Exception {
			return send("GET", path, null, null, false);
		}

		/**
		 * Same as get, except that X-Requested-With is sent so the server sees an AJAX request.
		 */
		public Res ajax(String path) throws Exception {
			return send("GET", path, null, null, true);
		}

		/**
		 * kv alternates names and values, and only the values are URL-encoded. For example,
		 * post(p, "a", "x y", "b", "1") sends a=x+y&b=1. Every post is sent flagged as AJAX.
		 */
		public Res post(String path, String... kv) throws Exception {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < kv.length; i += 2) {
				sb.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
			}
			return send("POST", path, "application/x-www-form-urlencoded; charset=UTF-8", sb.toString().getBytes(StandardCharsets.UTF_8), true);
		}

		public Res upload(String path, String field, String fileName, byte[] data) throws Exception {
			// The boundary uses System.nanoTime, so it varies between calls.
			String boundary = "----hhtest" + System.nanoTime();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Builds a body with exactly one file part under the given field name, followed by the
			// closing boundary.
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\"" + fileName
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			out.write(data);
			out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
			// Unlike post, uploads are sent without the AJAX header.
			return send("POST", path, "multipart/form-data; boundary=" + boundary, out.toByteArray(), false);
		}

		private Res send(String method, String path, String type, byte[] body, boolean ajax) throws Exception {
			HttpURLConnection con = (HttpURLConnection) new URL(base + path).openConnection();
			// Redirects are not followed, so tests can check a 302 and its Location header
			// themselves.
			con.setInstanceFollowRedirects(false);
			con.setRequestMethod(method);
			if (cookie != null) {
				con.setRequestProperty("Cookie", cookie);
			}
			if (ajax) {
				con.setRequestProperty("X-Requested-With", "XMLHttpRequest");
			}
			// The method and headers must be set before the output stream is opened; a null body
			// means nothing is written and no Content-Type is sent.
			if (body != null) {
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", type);
				try (OutputStream os = con.getOutputStream()) {
					os.write(body);
				}
			}
			Res res = new Res();
			res.status = con.getResponseCode();
			res.con = con;
			// The cookie changes only when the reply sets JSESSIONID; the attributes after the
			// first ';' are dropped.
			String set = con.getHeaderField("Set-Cookie");
			if (set != null && set.startsWith("JSESSIONID=")) {
				cookie = set.substring(0, set.indexOf(';'));
			}
			// Replies with status 400 or above are read from the error stream, which can be null,
			// hence the null check.
			InputStream is = res.status < 400 ? con.getInputStream() : con.getErrorStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (is != null) {
				byte[] buf = new byte[8192];
				for (int n; (n = is.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				is.close();
			}
			// bytes is never null; it is empty when there was no stream to read.
			res.bytes = out.toByteArray();
			return res;
		}
	}

	public static class Res {
		public int status;
		public byte[] bytes;
		/**
		 * The connection is kept so that header looks up the reply's headers after the body has
		 * been read.
		 */
		private HttpURLConnection con;

		public String header(String name) {
			return con.getHeaderField(name);
		}

		/**
		 * Decodes the body as UTF-8 whatever charset the reply declares.
		 */
		public String text() {
			return new String(bytes, StandardCharsets.UTF_8);
		}
	}
}
