/*
 * Checks what an unlicensed visitor who is not logged in sees: the root redirect to the licence
 * page, refused licence uploads, the captcha and login checks, the error pages and the static
 * files.
 */
package com.hh.wframe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * 入口页面: 启动, 许可, 登录, 错误页, 静态文件
 */
public class EntranceTest extends WebTestBase {

	@Test
	public void startsAndRedirectsRootToLicencePage() throws Exception {
		Res res = new Http().get("/");
		assertEquals(302, res.status);
		assertTrue(res.header("Location").endsWith("/lic?__hh=showLic"));
	}

	@Test
	public void licencePageRefusesUploads() throws Exception {
		Http http = new Http();
		String page = http.get("/lic").text();
		assertTrue(page.contains("没有可用的许可文件"));
		assertTrue(page.contains("lic?__hh=upload") && page.contains("multipart/form-data"));

		// A text file is refused as an invalid licence, 4097 bytes is over the upload limit, and
		// neither attempt may leave lic.dat behind.
		String bad = http.upload("/lic?__hh=upload", "__file", "lic.dat", "not a licence".getBytes()).text();
		assertTrue(bad, bad.contains("错误信息") && bad.contains("不合法的许可文件"));
		String big = http.upload("/lic?__hh=upload", "__file", "lic.dat", new byte[4097]).text();
		assertTrue(big, big.contains("上传文件大小超出限制"));
		assertFalse(etcFile("lic.dat").exists());
	}

	@Test
	public void loginChecksCaptchaThenLicence() throws Exception {
		Http http = new Http();
		String page = http.get("/login").text();
		assertFalse(page.contains("初始化错误"));
		assertTrue(page.contains("login?__hh=doLogin") && page.contains("login?__hh=getCode"));
		Res code = http.get("/login?__hh=getCode");
		assertEquals("image/jpeg", code.header("Content-Type"));
		// The captcha image must start with the JPEG start-of-image marker FF D8.
		assertArrayEquals(new byte[] { (byte) 0xff, (byte) 0xd8 }, new byte[] { code.bytes[0], code.bytes[1] });

		assertTrue(http.post("/login?__hh=doLogin", "user", "admin", "pass", "admin", "code", "x").text().contains("校验码不正确！"));
		// The test servlet returns the code stored in this session, so the next login passes the
		// captcha and fails only on the missing licence.
		String right = http.get("/__test/login?code=1").text();
		String answer = http.post("/login?__hh=doLogin", "user", "admin", "pass", "admin", "code", right).text();
		assertTrue(answer, answer.contains("\"code\":-1") && answer.contains("许可证不存在"));
	}

	@Test
	public void errorPages() throws Exception {
		Http http = new Http();
		String unknown = http.get("/no/such/page").text();
		// Unknown paths, direct JSP access and missing files under wlib each answer with the
		// framework's error text.
		assertTrue(unknown, unknown.contains("错误信息") && unknown.contains("找不到/no/such/page的处理机制"));
		assertTrue(http.get("/views/html.jsp").text().contains("JSP不允许直接访问"));
		String js = http.get("/wlib/x.js").text();
		assertTrue(js, js.contains("错误信息") && js.contains("找不到访问资源"));
	}

	@Test
	public void servesStaticFiles() throws Exception {
		Http http = new Http();
		for (String path : new String[] { "/wlib/bootstrap/bootstrap.min.css", "/wlib/jquery/jquery-3.3.1.min.js",
				"/wlib/fontawesome/all.min.css", "/wlib/webfonts/fa-solid-900.woff2", "/wlib/frame/login.png",
				"/wlib/hh/hh_web.js", "/favicon.ico" }) {
			Res res = http.get(path);
			// Each file must return 200 with a non-empty body.
			assertEquals(path, 200, res.status);
			assertTrue(path, res.bytes.length > 0);
		}
		// Images are served with an image/ content type.
		assertTrue(http.get("/wlib/frame/login.png").header("Content-Type").startsWith("image/png"));
		assertTrue(http.get("/favicon.ico").header("Content-Type").startsWith("image/"));
	}
}
