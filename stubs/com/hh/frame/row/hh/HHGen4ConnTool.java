// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.row.hh;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 按查询的列生成 BaseRow 子类的 Java 源码（常量 + 带 HHdbType 的 get/set）
 */
public class HHGen4ConnTool {
	private final String pkgName;
	private final String className;
	private final List<String[]> cols = new ArrayList<String[]>();

	public HHGen4ConnTool(Connection conn, String pkgName, String className, String sql) throws SQLException {
		this.pkgName = pkgName;
		this.className = className;
		try (PreparedStatement ps = conn.prepareStatement(sql)) {
			ResultSetMetaData md = ps.getMetaData();
			for (int i = 1; i <= md.getColumnCount(); i++) {
				cols.add(new String[] { md.getColumnLabel(i).toLowerCase(Locale.ROOT), type(md.getColumnType(i)) });
			}
		}
	}

	/** Java 类型, 取值转换类型, HHdbType: 与 HHRowUtil 读到的驱动的对象一致 */
	private static String type(int sqlType) {
		switch (sqlType) {
		case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT:
			return "int Integer INT4";
		case Types.BIGINT:
			return "long Long INT8";
		case Types.DOUBLE: case Types.FLOAT:
			return "double Double FLOAT8";
		case Types.REAL:
			return "float Float FLOAT4";
		case Types.NUMERIC: case Types.DECIMAL:
			return "java.math.BigDecimal java.math.BigDecimal NUMERIC";
		case Types.TIMESTAMP: case Types.TIMESTAMP_WITH_TIMEZONE:
			return "Timestamp Timestamp TIMESTAMP";
		case Types.DATE:
			return "java.sql.Date java.sql.Date DATE";
		case Types.BIT: case Types.BOOLEAN:
			return "boolean Boolean BOOL";
		case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY:
			return "byte[] byte[] BYTEA";
		default:
			return "String String TEXT";
		}
	}

	public String getCode() throws SQLException {
		StringBuilder consts = new StringBuilder(), methods = new StringBuilder();
		boolean ts = false;
		for (String[] col : cols) {
			String[] t = col[1].split(" ");
			String c = col[0].toUpperCase(Locale.ROOT), var = camel(col[0]);
			String m = Character.toUpperCase(var.charAt(0)) + var.substring(1);
			ts |= t[0].equals("Timestamp");
			consts.append("\n    // ").append(c).append("\n    public static final String ").append(c).append(" = \"").append(col[0]).append("\";\n");
			methods.append("\n    /**\n     * get：").append(c).append("\n     * \n     * @return\n     */\n");
			methods.append("    public ").append(t[0]).append(" get").append(m).append("() {\n        return (").append(t[1])
					.append(") super.get(").append(c).append(");\n    }\n");
			methods.append("\n    /**\n     * set：").append(c).append("\n     * \n     * @param ").append(var).append("\n     */\n");
			methods.append("    public void set").append(m).append("(").append(t[0]).append(" ").append(var).append(") {\n        super.set(HHdbType.")
					.append(t[2]).append(", ").append(c).append(", ").append(var).append(");\n    }\n");
		}
		return "package " + pkgName + ";\n\nimport com.hh.frame.row.base.BaseRow;\nimport com.hh.frame.row.base.hh.HHdbType;\n\n"
				+ (ts ? "import java.sql.Timestamp;\n\n" : "") + "@SuppressWarnings(\"serial\")\npublic class " + className
				+ " extends BaseRow {\n" + consts + methods + "}\n";
	}

	private static String camel(String col) {
		StringBuilder sb = new StringBuilder();
		for (String part : col.split("_")) {
			if (!part.isEmpty()) {
				sb.append(sb.length() == 0 ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
			}
		}
		return sb.toString();
	}
}
