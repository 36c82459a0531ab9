/*
 * Checks two code generators by compiling their output with the system Java compiler.
 * GenActionTool turns an actions XML file into one group source per group. GenRowBean writes a row
 * class for a database table, and the class generated for a table of many column types is then
 * loaded and used. That round trip reads a row with the generated class, copies it through each
 * getter and setter pair and inserts the copy. A count over whole rows then has to find one
 * distinct value. GenRowBean writes under src/com, relative to the working directory, which the
 * row test requires to be absent at start and deletes at the end.
 */
package com.hh.wframe.tmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hh.frame.row.base.BaseRow;
import com.hh.frame.row.hh.HHRowUtil;
import com.hh.wframe.WebTestBase;
import com.hh.wframe.core.GenActionTool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

import javax.tools.ToolProvider;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * 代码生成工具: 由actions配置生成组类, 由表生成row类; 生成的代码能编译
 */
public class CodeGenTest extends WebTestBase {

	/** 编译到临时目录, 返回该目录 */
	private static File compile(Collection<File> files) throws Exception {
		// Each call compiles into a new temporary directory, which the tests do not delete.
		File dir = Files.createTempDirectory("gen").toFile();
		// -proc:none turns off annotation processing. The test JVM's own classpath lets generated
		// code resolve framework classes such as WebGroup and BaseRow.
		List<String> args = new ArrayList<String>(Arrays.asList("-encoding", "UTF-8", "-proc:none", "-cp",
				System.getProperty("java.class.path"), "-d", dir.getPath()));
		for (File f : files) {
			args.add(f.getPath());
		}
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		// run returns 0 only when compilation succeeds; on failure the compiler's error text
		// becomes the assertion message.
		assertEquals(err.toString(), 0, ToolProvider.getSystemJavaCompiler().run(null, null, err, args.toArray(new String[0])));
		return dir;
	}

	@Test
	public void genActionWritesOneClassPerGroup() throws Exception {
		File dir = Files.createTempDirectory("genaction").toFile();
		// The actions file is found relative to the working directory, in the WebContent tree one
		// level up.
		new GenActionTool(new File("../WebContent/etc/actions/demo_actions.xml")).gen2File(dir);
		Collection<File> files = FileUtils.listFiles(dir, new String[] { "java" }, true);
		TreeSet<String> names = new TreeSet<String>();
		for (File f : files) {
			names.add(dir.toPath().relativize(f.toPath()).toString());
		}
		// containsAll allows more groups than these four, and each group lands under its package
		// path.
		assertTrue(names.toString(), names.containsAll(Arrays.asList("com/hh/wframe/demo/WelcomGroup.java", "com/hh/wframe/demo/FromGroup.java",
				"com/hh/wframe/demo/TableGroup.java", "com/hh/wframe/demo/UsrTest.java")));
		String from = FileUtils.readFileToString(new File(dir, "com/hh/wframe/demo/FromGroup.java"), "UTF-8");
		// The exact whitespace is part of the check, such as the two spaces in upload()  { and the
		// tab before try.
		assertTrue(from, from.contains("public class FromGroup extends WebGroup {") && from.contains("\t * 基础表单\n")
				&& from.contains("public void formView() throws Exception {")
				&& from.contains("public void upload()  {\n\t\ttry{") && from.contains("HHWebUtil.writeSucJson(response, \"操作成功\");"));
		compile(files);
	}

	@Test
	public void genRowBeanWritesTheRowClassOfATable() throws Exception {
		// prepareDb runs initTab, which creates the app's tables in the database that writeCode
		// reads.
		prepareDb();
		File out = new File("src/com/hh/wframe/service/attach/Attach.java");
		// The finally block deletes src/com in full, so the test refuses to start if that
		// directory already exists.
		assertTrue(!new File("src/com").exists());
		try (Connection conn = db()) {
			// The generator reads its connection from a static field. writeCode is private and
			// invoked with a null receiver, so it is static and is reached through reflection.
			GenRowBean.conn = conn;
			Method write = GenRowBean.class.getDeclaredMethod("writeCode", String.class);
			write.setAccessible(true);
			write.invoke(null, "attach");
			String code = FileUtils.readFileToString(out, "UTF-8");
			// The int getter for file_id casts to Integer, and the long setter for pos passes
			// HHdbType.INT8.
			for (String part : new String[] { "package com.hh.wframe.service.attach;", "public class Attach extends BaseRow {",
					"public static final String FILE_ID = \"file_id\";", "public int getFileId() {\n        return (Integer) super.get(FILE_ID);",
					"public void setPos(long pos) {\n        super.set(HHdbType.INT8, POS, pos);", "public String getName()" }) {
				assertTrue(part + " in " + code, code.contains(part));
			}
			compile(Arrays.asList(out));

			// 各种列类型: 生成的类读回插入的一行, 再把读到的值写成一行
			conn.createStatement().execute("create table g_all(i int, v varchar(9), n numeric(6,2), s smallint, b bigint, r real, ts timestamp, d date,"
					+ " tz timestamptz, f boolean, t text, y bytea); insert into g_all values (1, 'v', 12.5, 2, 3, 1.5, '2020-01-02 03:04:05',"
					+ " '2020-01-02', '2020-01-02 03:04:05+08', true, 't', '\\x0102')");
			write.invoke(null, "g_all");
			// For table g_all the generator writes G_all.java in the same package directory as
			// Attach.
			File classes = compile(Arrays.asList(new File(out.getParentFile(), "G_all.java")));
			// The test's own loader is the parent, so BaseRow is the same class on both sides and
			// asSubclass succeeds.
			try (URLClassLoader loader = new URLClassLoader(new URL[] { classes.toURI().toURL() }, getClass().getClassLoader())) {
				Class<? extends BaseRow> c = loader.loadClass("com.hh.wframe.service.attach.G_all").asSubclass(BaseRow.class);
				BaseRow row = HHRowUtil.selectOne(conn, c, "select * from g_all");
				BaseRow copy = c.newInstance();
				// Each declared getX is paired with setX taking the getter's return type. A getter
				// without a matching setter would throw NoSuchMethodException.
				for (Method get : c.getDeclaredMethods()) {
					if (get.getName().startsWith("get")) {
						c.getMethod("set" + get.getName().substring(3), get.getReturnType()).invoke(copy, get.invoke(row));
					}
				}
				// numeric(6,2) stores 12.5 as 12.50, and BigDecimal.equals compares scale, so the
				// expected value must be "12.50".
				assertEquals(new java.math.BigDecimal("12.50"), c.getMethod("getN").invoke(row));
				HHRowUtil.insert(conn, copy, "g_all");
			}
			// count(distinct g_all) compares whole rows, so n=2 with d=1 means the copy equals the
			// original in every column.
			assertEquals("[{n=2, d=1}]", query("select count(*) n, count(distinct g_all) d from g_all").toString());
		} finally {
			FileUtils.deleteDirectory(new File("src/com"));
		}
	}
}
