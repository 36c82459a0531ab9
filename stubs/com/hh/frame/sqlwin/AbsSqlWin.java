// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.sqlwin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

import com.hh.frame.common.base.BuzType;
import com.hh.frame.common.base.JdbcBean;
import com.hh.frame.common.util.db.ConnUtil;
import com.hh.frame.dbmg.exp.data.seltype.MysqlSelType;
import com.hh.frame.dbmg.exp.data.seltype.OraSelType;
import com.hh.frame.dbmg.exp.data.seltype.PgSelType;
import com.hh.frame.dbmg.exp.data.seltype.SqlserverSelType;
import com.hh.frame.dbquery.AbsQuery;
import com.hh.frame.mask.MaskToolUtil;
import com.hh.frame.parser.AbsStmt;
import com.hh.frame.parser.ParserUtil;
import com.hh.frame.parser.PosBean;
import com.hh.frame.sqlwin.sqllog.SqlLogTools;

/**
 * 一个 SQL 窗口：自己的连接，逐条运行选区中的语句并记下每条的信息/结果/耗时或错误；可从别的线程取消正在运行的语句
 */
public abstract class AbsSqlWin {
	private static final Pattern QUERY = Pattern.compile("[\\s(]*(select|with|show|desc|describe|explain|values|table)\\b");
	private static final Pattern CONDITION = Pattern.compile("\\b(where|having|on)\\b");
	protected final Connection conn;
	private final String winId;
	private final JdbcBean jdbc;
	private final File dir;
	private volatile Statement running;
	private volatile boolean cancelled;
	private boolean dirty;
	private int numPerPage = 10;
	private volatile WinRs rs;
	private LimitBean limit;
	private Map<String, Object[]> straMap;
	private SqlLogTools sqllogtools;

	protected AbsSqlWin(String winId, JdbcBean jdbc) throws Exception {
		this.winId = winId;
		this.jdbc = jdbc;
		this.dir = new File(WinMgr.workDir, winId);
		this.rs = new WinRs(winId);
		conn = ConnUtil.getConn(jdbc);
		try {
			if (StringUtils.isNotBlank(jdbc.getSchema())) {
				useSchema(jdbc.getSchema());
			}
		} catch (SQLException e) {
			conn.close();
			throw e;
		}
	}

	/** 列的类型 */
	protected abstract Enum<?> getSelType(int jdbcType, String typeName);

	/** 二进制大对象一类的列 */
	protected static boolean isBinary(int jdbcType) {
		return jdbcType == Types.BLOB || jdbcType == Types.BINARY || jdbcType == Types.VARBINARY || jdbcType == Types.LONGVARBINARY;
	}

	/** 切换当前模式 */
	protected void useSchema(String schema) throws SQLException {
		conn.setSchema(schema);
	}

	/** 手动提交时出错的语句是否回滚到它之前的保存点（出错后事务才能继续） */
	protected boolean useSavepoint() {
		return false;
	}

	/** 结果列来自的 {模式, 表, 列}，不知道的为空 */
	protected String[] getBaseName(ResultSetMetaData md, int col) throws SQLException {
		String schema = md.getSchemaName(col);
		return new String[] { StringUtils.isEmpty(schema) ? md.getCatalogName(col) : schema, md.getTableName(col), md.getColumnName(col) };
	}

	public void setNumPerPage(int numPerPage) {
		this.numPerPage = numPerPage;
	}

	/** 拆开选区中的语句逐条运行 */
	public void runSql(String sqlText, PosBean selection) throws Exception {
		int from = ParserUtil.toIndex(sqlText, selection.getBeginLine(), selection.getBeginColumn());
		int to = Math.max(from, ParserUtil.toIndex(sqlText, selection.getEndLine(), selection.getEndColumn()));
		// 选区前的字符换成空格，拆出的位置即全文中的位置
		StringBuilder sb = new StringBuilder(sqlText.substring(0, to));
		for (int i = 0; i < from; i++) {
			if (sb.charAt(i) != '\n') {
				sb.setCharAt(i, ' ');
			}
		}
		List<PosBean> list = new ArrayList<PosBean>();
		for (AbsStmt st : ParserUtil.getHhStmts(sb.toString())) {
			list.add(st.getPos());
		}
		run(sqlText, list, null);
	}

	/** 选区整个作为一条语句运行：isSelect 为 true 按查询，否则按非查询 */
	public void runSqlNoParse(String sqlText, PosBean selection, boolean isSelect) throws Exception {
		int from = ParserUtil.toIndex(sqlText, selection.getBeginLine(), selection.getBeginColumn());
		int to = ParserUtil.toIndex(sqlText, selection.getEndLine(), selection.getEndColumn());
		while (from < to && Character.isWhitespace(sqlText.charAt(from))) {
			from++;
		}
		while (to > from && Character.isWhitespace(sqlText.charAt(to - 1))) {
			to--;
		}
		run(sqlText, from < to ? Collections.singletonList(ParserUtil.toPos(sqlText, from, to)) : Collections.<PosBean>emptyList(), isSelect);
	}

	private synchronized void run(String text, List<PosBean> list, Boolean isSelect) throws Exception {
		if (list.isEmpty()) {
			throw new Exception("没有要运行的SQL");
		}
		rs.close();
		FileUtils.deleteQuietly(dir);
		WinRs r = new WinRs(winId);
		r.allSqlPos.addAll(list);
		cancelled = false;
		for (PosBean pos : list) {
			if (cancelled) {
				break;
			}
			long t = System.currentTimeMillis();
			try {
				exec(r, pos, ParserUtil.getSql(text, pos), isSelect);
			} catch (SQLException e) {
				r.errRs.put(pos, e.getMessage());
			} finally {
				r.runMills.put(pos, System.currentTimeMillis() - t);
			}
		}
		rs = r;
	}

	private void exec(WinRs r, PosBean pos, String sql, Boolean isSelect) throws Exception {
		if (sqllogtools != null) {
			sqllogtools.addLog(sql);
		}
		String deny = check(sql);
		if (deny != null) {
			r.errRs.put(pos, deny);
			return;
		}
		Statement st = conn.createStatement();
		Savepoint sp = useSavepoint() && !conn.getAutoCommit() ? conn.setSavepoint() : null;
		boolean keep = false;
		running = st;
		try {
			if (cancelled) {
				throw new SQLException("已取消运行");
			}
			boolean hasRs = true;
			if (isSelect == null) {
				hasRs = st.execute(sql);
			} else if (isSelect) {
				st.executeQuery(sql);
			} else {
				st.execute(sql);
				hasRs = false;
			}
			if (hasRs) {
				AbsQuery q = newQuery(pos, st.getResultSet(), r);
				keep = true;
				q.first();
				r.selPos.add(pos);
			} else {
				int n = st.getUpdateCount();
				r.exeRs.put(pos, "执行成功" + (n > 0 ? "，影响" + n + "行" : ""));
				dirty = !conn.getAutoCommit();
			}
		} catch (SQLException e) {
			if (sp != null) {
				conn.rollback(sp);
				sp = null;
			}
			throw e;
		} finally {
			running = null;
			if (sp != null) {
				conn.releaseSavepoint(sp);
			}
			if (!keep) {
				st.close();
			}
		}
	}

	/** 结果集的分页：大对象读成字节，按规则脱敏 */
	private AbsQuery newQuery(PosBean pos, ResultSet res, WinRs r) throws Exception {
		ResultSetMetaData md = res.getMetaData();
		int n = md.getColumnCount();
		List<String> names = new ArrayList<String>();
		final List<Enum<?>> types = new ArrayList<Enum<?>>();
		final boolean[] lob = new boolean[n];
		final Object[][] masks = new Object[n][];
		for (int i = 1; i <= n; i++) {
			names.add(md.getColumnLabel(i));
			Enum<?> t = getSelType(md.getColumnType(i), md.getColumnTypeName(i));
			types.add(t);
			lob[i - 1] = t == PgSelType.BYTEA || t == MysqlSelType.BLOB || t == OraSelType.BLOB || t == OraSelType.CLOB || t == SqlserverSelType.BLOB;
			masks[i - 1] = getMask(md, i);
		}
		AbsQuery q = new AbsQuery(res, new File(dir, WinMgr.pos2Id(pos)), numPerPage, names, lob) {
			@Override
			protected Object getValue(ResultSet res, int col) throws SQLException {
				if (types.get(col - 1) == OraSelType.CLOB) {
					String s = res.getString(col);
					return s == null ? null : s.getBytes(StandardCharsets.UTF_8);
				} else if (lob[col - 1]) {
					return res.getBytes(col);
				}
				Object[] m = masks[col - 1];
				return m == null ? res.getString(col) : MaskToolUtil.mask((BuzType) m[0], (String) m[1], res.getString(col));
			}
		};
		r.queries.put(pos, q);
		r.selTypes.put(pos, types);
		return q;
	}

	/** 列的脱敏规则：先按窗口的列名策略，再按限制中的 模式/表/列 */
	private Object[] getMask(ResultSetMetaData md, int col) throws SQLException {
		String[] base = getBaseName(md, col);
		if (straMap != null) {
			for (Map.Entry<String, Object[]> e : straMap.entrySet()) {
				if (e.getKey().equalsIgnoreCase(md.getColumnLabel(col)) || e.getKey().equalsIgnoreCase(base[2])) {
					return e.getValue();
				}
			}
		}
		return limit == null ? null : limit.getMask(base[0], base[1], base[2]);
	}

	/** 按限制检查语句，不许运行时返回原因 */
	private String check(String sql) {
		if (limit == null) {
			return null;
		}
		String lower = sql.toLowerCase();
		if (limit.isSelectOnly() && !QUERY.matcher(lower).lookingAt()) {
			return "只允许运行查询语句";
		}
		Matcher m = CONDITION.matcher(lower);
		if (limit.isForbidCondition() && m.find()) {
			for (String col : limit.getMaskColumns()) {
				if (Pattern.compile("\\b" + Pattern.quote(col.toLowerCase()) + "\\b").matcher(lower.substring(m.start())).find()) {
					return "条件中不允许使用敏感字段：" + col;
				}
			}
		}
		return null;
	}

	/** 取消正在运行的语句（别的线程调用），本次运行中其后的语句不再运行 */
	public void cancle() throws SQLException {
		cancelled = true;
		Statement st = running;
		if (st != null) {
			st.cancel();
		}
	}

	public synchronized void setAutoCommit(boolean autoCommit) throws SQLException {
		conn.setAutoCommit(autoCommit);
		dirty = false;
	}

	public synchronized void commit() throws SQLException {
		conn.commit();
		dirty = false;
	}

	public synchronized void rollback() throws SQLException {
		conn.rollback();
		dirty = false;
	}

	/** 手动提交模式下有未提交的修改 */
	public boolean hasCommit() {
		return dirty;
	}

	public WinRs getRs() {
		return rs;
	}

	public JdbcBean getJdbc() {
		return jdbc;
	}

	public LimitBean getLimit() {
		return limit;
	}

	/** 装上（null 为去掉）限制；有默认模式时切换过去 */
	public synchronized void setLimit(LimitBean limit) throws SQLException {
		this.limit = limit;
		if (limit != null && StringUtils.isNotBlank(limit.getDefaultSchema())) {
			useSchema(limit.getDefaultSchema());
		}
	}

	public SqlLogTools getSqllogtools() {
		return sqllogtools;
	}

	public void setSqllogtools(SqlLogTools sqllogtools) {
		this.sqllogtools = sqllogtools;
	}

	public Map<String, Object[]> getStraMap() {
		return straMap;
	}

	public void setStraMap(Map<String, Object[]> straMap) {
		this.straMap = straMap;
	}

	/** 取消运行，关连接，删结果文件 */
	void close() throws SQLException {
		cancle();
		synchronized (this) {
			rs.close();
			conn.close();
		}
		FileUtils.deleteQuietly(dir);
	}
}
