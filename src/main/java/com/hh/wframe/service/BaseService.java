/*
 * Base class for services that each work on one table. The table name is the lower-cased simple
 * name of the row class given to the constructor, and every query or update builds SQL against it
 * on a PoolUtil connection. Paged reads are built in layers. getSql wraps either the query's own
 * SQL or the whole table and adds a case-insensitive search over the search columns. get then
 * appends sorting, offset and limit, while count reuses the same base SQL so the total matches the
 * pages.
 */
package com.hh.wframe.service;

import com.hh.frame.common.util.LM;
import com.hh.frame.common.util.db.SqlExeUtil;
import com.hh.frame.common.util.db.SqlQueryUtil;
import com.hh.frame.row.base.BaseRow;
import com.hh.frame.row.hh.HHRowUtil;
import com.hh.wframe.core.SessionUser;
import com.hh.wframe.core.bean.DbQuery;
import com.hh.wframe.util.PoolUtil;
import com.hh.wframe.util.ReqUtil;

import java.sql.Connection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public abstract class BaseService {

	protected SessionUser sUser;

	/**
	 * Set only by the two-argument constructor; for example, Attach.class gives "attach".
	 */
	protected String tabName;

	public BaseService(SessionUser sUser) {
		this.sUser = sUser;
	}

	public <T extends BaseRow> BaseService(SessionUser sUser, Class<T> c) {
		this(sUser);
		tabName = c.getSimpleName().toLowerCase();
	}

	/**
	 * 返回动态sql封装的BaseRow<br>
	 * 支持指定字段的sort, offset and limit
	 * 
	 * @param q
	 *           dbQuery
	 * @param c
	 *           返回结果T类型
	 * @return List<T>
	 * @throws Exception
	 */
	public <T extends BaseRow> List<T> get(DbQuery q, Class<T> c) throws Exception {
		StringBuffer sb = new StringBuffer();
		// Sorting is optional, but offset and limit are always appended. For example, sort "name"
		// descending with offset 20 and limit 10 yields " order by name desc  offset 20 limit 10".
		if (!StringUtils.isBlank(q.getSortName())) {
			sb.append(" order by " + q.getSortName());
			if (!q.isAsc()) {
				sb.append(" desc ");
			}
		}
		sb.append(" offset " + q.getOffset());
		sb.append(" limit " + q.getLimit());
		return HHRowUtil.select(this.getConn(), c, this.getSql(q) + sb.toString());
	}

	public <T extends BaseRow> T getOne(int id, Class<T> c) throws Exception {
		return HHRowUtil.selectOne(this.getConn(), c, "select * from " + this.tabName + " where id=" + id);
	}

	public int count(DbQuery q) throws Exception {
		return SqlQueryUtil.getCountSql(this.getConn(), this.getSql(q));
	}

	private String getSql(DbQuery q) {
		StringBuffer sb = new StringBuffer();
		String sql = q.getSql();
		if (StringUtils.isBlank(sql)) {
			sql = "select * from " + this.tabName;
		} else {
			// A custom query becomes a subquery with the alias __hhdb, so the where clause below
			// can filter its columns as if it were a table.
			sql = "select * from (" + sql + ") __hhdb";
		}
		sb.append(sql);
		if (!StringUtils.isBlank(q.getSearch())) {
			sb.append(" where ");
			sb.append(this.getSearchSqlPart(q));
		}
		return sb.toString();
	}

	public String getSearchSqlPart(DbQuery q) {
		StringBuffer sb = new StringBuffer();
		if (q != null && !StringUtils.isBlank(q.getSearch())) {
			for (int i = 0; i < q.getSearchCols().size(); i++) {
				String col = q.getSearchCols().get(i);
				if (i != 0) {
					sb.append(" or ");
				}
				// Each column is cast to text and matched with the ~* case-insensitive regex
				// operator, and single quotes are doubled to stay inside the literal. For example,
				// search "o'k" over columns a and b gives "a::text ~* 'o''k' or b::text ~*
				// 'o''k'".
				sb.append(col + "::text ~* '" + q.getSearch().replaceAll("'", "''") + "'");
			}
		}
		return sb.toString();
	}

	public <T extends BaseRow> List<T> get(Class<T> c) throws Exception {
		return HHRowUtil.select(this.getConn(), c, "select * from " + this.tabName);
	}

	public <T extends BaseRow> List<T> get(Class<T> c, String sql) throws Exception {
		return HHRowUtil.select(this.getConn(), c, StringUtils.isBlank(sql) ? ("select * from " + this.tabName) : sql);
	}

	public int add(BaseRow baseRow) throws Exception {
		return HHRowUtil.insert(this.getConn(), baseRow, this.tabName);
	}

	public int addRetIntKey(BaseRow baseRow) throws Exception {
		return HHRowUtil.insertRetIntKey(this.getConn(), baseRow, this.tabName);
	}

	public int update(BaseRow baseRow, String[] whereCols) throws Exception {
		return HHRowUtil.update(this.getConn(), baseRow, this.tabName, whereCols);
	}

	public int del(int id) throws Exception {
		return SqlExeUtil.executeUpdate(this.getConn(), "delete from %s where id=%d", this.tabName, id);
	}

	public int del(String ids) throws Exception {
		return SqlExeUtil.executeUpdate(this.getConn(), "delete from %s where id in(%s)", this.tabName, ids);
	}

	public Connection getConn() throws Exception {
		return PoolUtil.get();
	}

	private final String SERVICE_LOG = "[SERVICE]";

	protected <T extends BaseService> void doLog(Class<T> c, String method) {
		LM.trace(LM.Model.WEB.name(), ReqUtil.getLog() + SERVICE_LOG + "%s--%s", c.getSimpleName(), method);
	}

}
