/*
 * Exercises sessions, role checks and user management through the web pages. Users are created
 * through addUser, as admin or as a user manager, then logged in with loginAs. The assertions read
 * pages, redirects and usr columns directly. addUser gives each user the password name plus _pw.
 */
package com.hh.wframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;

/**
 * 会话, 角色与用户管理
 */
public class UserMgrTest extends WebTestBase {

	/** 经用户管理页面添加用户 */
	private static String addUser(Http mgr, String path, String name, String role, String... roles) throws Exception {
		// Form pairs: six head entries, then a "roles" key and a value for each role; roles
		// {USR_MGR,USR_SELF} give 10 entries.
		String[] kv = new String[6 + roles.length * 2];
		String[] head = { "name", name, "pass", name + "_pw", "role", role };
		System.arraycopy(head, 0, kv, 0, 6);
		for (int i = 0; i < roles.length; i++) {
			kv[6 + i * 2] = "roles";
			kv[7 + i * 2] = roles[i];
		}
		return mgr.post("/" + path + "?__hh=addOrUpdateUsr", kv).text();
	}

	private static Object usr(String name, String col) throws Exception {
		// Reads one column of the first usr row with that name; a missing user fails with an index
		// error.
		return query("select " + col + " from usr where name='" + name + "'").get(0).get(col);
	}

	private static void assertRedirect(Res res, String to) {
		assertEquals(302, res.status);
		// Only the end of Location is compared, so the host part does not matter.
		assertTrue(res.header("Location"), res.header("Location").endsWith(to));
	}

	@Test
	public void homeByRoleThenLogout() throws Exception {
		Http admin = loginAs("admin");
		// A logged-in admin who visits /login is sent to its home page, /admin.
		assertRedirect(admin.get("/login"), "/admin");
		String logouts = "select count(*) n from log where type='LOGOUT' and usr='admin[id=0]'";
		long before = (Long) query(logouts).get(0).get("n");
		assertRedirect(admin.get("/login?__hh=logout"), "/login");
		// Logout writes exactly one LOGOUT log row for admin[id=0] and ends the session.
		assertEquals(before + 1, query(logouts).get(0).get("n"));
		assertTrue(admin.get("/login").text().contains("login?__hh=doLogin"));
		assertRedirect(admin.get("/admin"), "/login");
	}

	@Test
	public void guardsNeedSessionAndRole() throws Exception {
		Http anon = new Http();
		for (String path : new String[] { "/admin", "/admin/log", "/usr_mgr", "/user_self", "/switch", "/changeRole?changeRole=ADMIN", "/usr_self" }) {
			assertRedirect(anon.get(path), "/login");
		}
		// An ajax call without a session gets 200 plus REDIRECT and CONTENTPATH headers;
		// AjaxRedirectFilter turns the redirect status into that 200.
		Res ajax = anon.ajax("/admin?__hh=getJsonUsr");
		assertEquals(200, ajax.status);
		assertEquals("REDIRECT", ajax.header("REDIRECT"));
		assertEquals("/login", ajax.header("CONTENTPATH"));

		Http admin = loginAs("admin");
		addUser(admin, "admin", "g_mgr", "USR_MGR");
		addUser(admin, "admin", "g_self", "USR_SELF");
		Http mgr = loginAs("g_mgr");
		// USR_MGR may open /usr_mgr but not the admin pages; USR_SELF may open neither.
		assertTrue(mgr.get("/admin/log").text().contains("用户没有管理员权限!"));
		assertTrue(mgr.get("/usr_mgr").text().contains("<h4>用户管理</h4>"));
		assertTrue(loginAs("g_self").get("/usr_mgr").text().contains("用户没有用户管理员权限!"));
		// user_self只开放本人的两个方法
		assertTrue(mgr.post("/user_self?__hh=delUsr&ids=0").text().contains("找不到对应方法delUsr"));
		// The refused delete leaves the admin row with id 0.
		assertEquals(1, query("select * from usr where id=0").size());
	}

	@Test
	public void homeOfUserRole() throws Exception {
		addUser(loginAs("admin"), "admin", "h_self", "USR_SELF");
		Http self = loginAs("h_self");
		// A USR_SELF user's home page is /usr_self.
		assertRedirect(self.get("/login"), "/usr_self");
		String page = self.get("/usr_self").text();
		assertTrue(page, page.contains("/login?__hh=logout\">退出</a>") && page.contains("示例WEB框架demo演示") && page.contains("href=\"/demo/wsql?__hh=ShowHHdb\""));
	}

	@Test
	public void changeRoleOfSession() throws Exception {
		Http admin = loginAs("admin");
		// Switching the session role redirects to /login, which then sends the admin to the
		// USR_MGR home.
		assertRedirect(admin.get("/changeRole?changeRole=USR_MGR"), "/login");
		assertRedirect(admin.get("/login"), "/usr_mgr");
		String page = admin.get("/usr_mgr").text();
		assertTrue(page.contains("data-url=\"/usr_mgr?__hh=getJsonUsr\"") && page.contains("href=\"/usr_mgr\""));

		addUser(admin, "usr_mgr", "c_mgr", "USR_MGR");
		// A user without ADMIN cannot switch to it.
		assertTrue(loginAs("c_mgr").get("/changeRole?changeRole=ADMIN").text().contains("用户没有访问权限!"));
	}

	@Test
	public void manageUsers() throws Exception {
		Http admin = loginAs("admin");
		String page = admin.get("/admin").text();
		assertTrue(page.contains("openHHModal('/admin?__hh=showAddUsr','添加用户')") && page.contains("id=\"m_user\""));
		assertTrue(admin.get("/admin?__hh=showAddUsr").text().contains("action=\"admin?__hh=addOrUpdateUsr\""));
		assertTrue(addUser(admin, "admin", "m_a", "USR_MGR", "USR_MGR", "USR_SELF").contains("操作成功"));
		addUser(admin, "admin", "m_b", "USR_SELF");
		addUser(admin, "admin", "m_c", "USR_SELF");
		assertTrue(addUser(admin, "admin", "m_b", "USR_SELF").contains("m_b已经存在！"));
		// The roles column keeps the chosen roles joined by commas.
		assertEquals("USR_MGR,USR_SELF", usr("m_a", "roles"));

		String json = admin.get("/admin?__hh=getJsonUsr&limit=2&offset=0&sort=name&order=desc&search=m_").text();
		// search m_ matches m_a, m_b and m_c, total 3; sorted by name descending with limit 2, the
		// page holds m_c then m_b.
		assertTrue(json, json.startsWith("{\"total\":3,") && json.indexOf("\"m_c\"") < json.indexOf("\"m_b\"") && !json.contains("\"m_a\""));
		addUser(admin, "admin", "张三", "USR_SELF");
		json = admin.get("/admin?__hh=getJsonUsr&search=" + URLEncoder.encode("张", "UTF-8")).text();
		assertTrue(json, json.startsWith("{\"total\":1,") && json.contains("\"name\":\"张三\""));

		// m_a 创建的下级用户仍在使用 USR_SELF 时, 不能从 m_a 移除该角色
		Http a = loginAs("m_a");
		// m_a1 is created by m_a through usr_mgr, making it m_a's sub-user.
		addUser(a, "usr_mgr", "m_a1", "USR_SELF");
		Object id = usr("m_a", "id");
		assertTrue(admin.get("/admin?__hh=showUpdateRole&id=" + id).text().contains("checked=\"checked\" id="));
		String refused = admin.post("/admin?__hh=addOrUpdateUsr", "id", "" + id, "role", "USR_MGR", "roles", "USR_MGR").text();
		assertTrue(refused, refused.contains("角色[用户] 被其子用户[m_a1]引用"));
		assertTrue(admin.post("/admin?__hh=addOrUpdateUsr", "id", "" + id, "role", "ADMIN", "roles", "USR_MGR", "roles", "USR_SELF").text().contains("操作成功"));
		// Setting the default role ADMIN appends it after the checked roles:
		// "USR_MGR,USR_SELF,ADMIN".
		assertEquals("USR_MGR,USR_SELF,ADMIN", usr("m_a", "roles"));

		assertTrue(admin.get("/admin?__hh=showUpdatePass&id=" + id).text().contains("value=\"m_a\""));
		admin.post("/admin?__hh=addOrUpdateUsr", "id", "" + id, "pass", "reset");
		// Passwords are stored as the MD5 hex of the plain text.
		assertEquals(DigestUtils.md5Hex("reset"), usr("m_a", "pass"));

		String del = admin.post("/admin?__hh=delUsr&ids=" + id + "," + usr("m_b", "id")).text();
		// Two ids are passed but three rows go, because m_a1 is deleted along with m_a.
		assertTrue(del, del.contains("共计3条记录"));
		assertEquals(0, query("select * from usr where name in ('m_a','m_a1','m_b')").size());
	}

	@Test
	public void switchDefaultView() throws Exception {
		Http admin = loginAs("admin");
		addUser(admin, "admin", "s_mgr", "USR_MGR", "USR_MGR", "USR_SELF");
		Http mgr = loginAs("s_mgr");
		assertTrue(mgr.get("/usr_mgr").text().contains("openMenuModal('/switch?__hh=showSwitchView','切换默认视图')"));
		String form = mgr.ajax("/switch?__hh=showSwitchView").text();
		assertTrue(form.contains("checked id=") && form.contains("value=\"USR_SELF\"") && form.contains("menu_msg(json.msg)"));
		// s_mgr lacks ADMIN, so that view is refused and the stored role stays USR_MGR.
		assertTrue(mgr.post("/switch?__hh=updateSwitchView", "role", "ADMIN").text().contains("获取用户信息失败"));
		assertEquals("USR_MGR", usr("s_mgr", "role"));
		// The new default role is saved at once but applies from the next login.
		assertTrue(mgr.post("/switch?__hh=updateSwitchView", "role", "USR_SELF").text().contains("保存成功 下次登录生效"));
		assertEquals("USR_SELF", usr("s_mgr", "role"));
	}

	@Test
	public void changeOwnPassword() throws Exception {
		addUser(loginAs("admin"), "admin", "p_mgr", "USR_MGR");
		Http mgr = loginAs("p_mgr");
		Object id = usr("p_mgr", "id");
		String self = "/user_self?__hh=showUserSelftUpdateUserPass&id=" + id;
		assertTrue(mgr.get("/usr_mgr").text().contains("openMenuModal('" + self + "','修改密码')"));
		assertTrue(mgr.ajax(self).text().contains("success:saveUpdateUserPassCallBack"));
		String save = "/user_self?__hh=userSelftUpdatePassword";
		// A wrong old password is refused; the correct one, p_mgr_pw from addUser, succeeds.
		assertTrue(mgr.post(save, "id", "" + id, "oldPass", "bad", "pass", "new").text().contains("原密码输入错误！"));
		assertTrue(mgr.post(save, "id", "" + id, "oldPass", "p_mgr_pw", "pass", "new").text().contains("\"code\":0"));
		assertEquals(DigestUtils.md5Hex("new"), usr("p_mgr", "pass"));
		// After the change the session no longer admits /usr_mgr.
		assertRedirect(mgr.get("/usr_mgr"), "/login");
	}
}
