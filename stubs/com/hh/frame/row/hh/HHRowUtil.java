// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.row.hh;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import com.hh.frame.row.base.BaseRow;
import com.hh.frame.row.base.hh.HHdbType;

/**
 * BaseRow 与表之间的读写；不关闭、不提交调用者的连接
 */
public class HHRowUtil {

	/** 有参数时按 String.format 格式化 sql */
	public static <T extends BaseRow> List<T> select(Connection conn, Class<T> rowClass, String sql, Object... args) throws Exception {
		List<T> list = new ArrayList<T>();
		try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(format(sql, args))) {
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next()) {
				T row = rowClass.newInstance();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					row.set(toType(md.getColumnType(i)), md.getColumnLabel(i), rs.getObject(i));
				}
				list.add(row);
			}
		}
		return list;
	}

	/** 第一行，没有时为 null */
	public static <T extends BaseRow> T selectOne(Connection conn, Class<T> rowClass, String sql, Object... args) throws Exception {
		List<T> list = select(conn, rowClass, sql, args);
		return list.isEmpty() ? null : list.get(0);
	}

	public static int insert(Connection conn, BaseRow row, String tabName) throws Exception {
		List<String> cols = new ArrayList<String>(row.toMap().keySet());
		try (PreparedStatement ps = conn.prepareStatement(insertSql(tabName, cols))) {
			bind(ps, row, cols, 1);
			return ps.executeUpdate();
		}
	}

	/** 不写 id 列，返回生成的 id */
	public static int insertRetIntKey(Connection conn, BaseRow row, String tabName) throws Exception {
		List<String> cols = new ArrayList<String>(row.toMap().keySet());
		cols.remove("id");
		try (PreparedStatement ps = conn.prepareStatement(insertSql(tabName, cols), new String[] { "id" })) {
			bind(ps, row, cols, 1);
			ps.executeUpdate();
			try (ResultSet rs = ps.getGeneratedKeys()) {
				if (!rs.next()) {
					throw new SQLException("没有返回生成的id: " + tabName);
				}
				return rs.getInt(1);
			}
		}
	}

	/** 按 whereCols 的值更新其余已设置的列 */
	public static int update(Connection conn, BaseRow row, String tabName, String[] whereCols) throws Exception {
		List<String> wheres = new ArrayList<String>();
		for (String w : whereCols) {
			wheres.add(w.toLowerCase(Locale.ROOT));
		}
		List<String> sets = new ArrayList<String>(row.toMap().keySet());
		sets.removeAll(wheres);
		if (sets.isEmpty()) {
			return 0;
		}
		String sql = "update " + tabName + " set " + StringUtils.join(sets, "=?, ") + "=? where "
				+ StringUtils.join(wheres, "=? and ") + "=?";
		try (PreparedStatement ps = conn.prepareStatement(sql)) {
			bind(ps, row, wheres, bind(ps, row, sets, 1));
			return ps.executeUpdate();
		}
	}

	private static String insertSql(String tabName, List<String> cols) {
		return "insert into " + tabName + " (" + StringUtils.join(cols, ", ") + ") values ("
				+ StringUtils.repeat("?", ", ", cols.size()) + ")";
	}

	/** 依次绑定列值，返回下一个参数序号；null 不带类型，由数据库按列推断 */
	private static int bind(PreparedStatement ps, BaseRow row, List<String> cols, int idx) throws SQLException {
		Map<String, Object> values = row.toMap();
		for (String c : cols) {
			Object v = values.get(c);
			if (v == null) {
				ps.setNull(idx++, Types.NULL);
			} else {
				ps.setObject(idx++, v);
			}
		}
		return idx;
	}

	private static HHdbType toType(int sqlType) {
		switch (sqlType) {
		case Types.INTEGER:
		case Types.SMALLINT:
		case Types.TINYINT:
			return HHdbType.INT4;
		case Types.BIGINT:
			return HHdbType.INT8;
		case Types.DOUBLE:
		case Types.FLOAT:
			return HHdbType.FLOAT8;
		case Types.TIMESTAMP:
			return HHdbType.TIMESTAMP;
		case Types.VARCHAR:
		case Types.CHAR:
		case Types.LONGVARCHAR:
			return HHdbType.TEXT;
		default:
			return null;
		}
	}

	private static String format(String sql, Object... args) {
		return args == null || args.length == 0 ? sql : String.format(sql, args);
	}
}
