/*
 * Reads and writes log rows through SQL strings built here, stamping each new record with the
 * session user as "name[id=N]". getQuerySql builds the shared type, user and time filter run by
 * count, getLogPageList and getLogList, so a page and its total use the same conditions. getUsr
 * supplies the user label to both addLog and getLogListLikeInfo. The static log2Str and
 * logList2Str turn fetched records into text lines.
 */
package com.hh.wframe.service.log;

import com.hh.frame.common.util.db.SqlExeUtil;
import com.hh.frame.common.util.db.SqlQueryUtil;
import com.hh.frame.row.hh.HHRowUtil;
import com.hh.wframe.core.SessionUser;
import com.hh.wframe.core.bean.DbQuery;
import com.hh.wframe.service.BaseService;
import com.hh.wframe.service.login.Log;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 
 * <p> 日志逻辑类 </p> 
 * <p> 添加，删除，查找日志记录</p>
 * 
 */
public class LogService extends BaseService {
    /**
     * 
     * <p>log构造函数</p>
     * @param sUser
     */
    public LogService(SessionUser sUser) {
        super(sUser, Log.class);
    }

    /**
     * 
     * <p>添加一条日志</p>
     * @param type
     * @param info
     * @param date
     * @return
     * @throws Exception
     */
    public int addLog(String type, String info, Timestamp date) throws Exception {
        doLog(LogService.class, "addLog");
        Log log = new Log();
        log.setType(type);
        log.setUsr(getUsr());
        log.setInfo(info);
        log.setDate(date);
        // The key returned by the insert is copied onto the bean and also returned, so callers get
        // the new row's id.
        int pkid = HHRowUtil.insertRetIntKey(getConn(), log, tabName);
        log.setId(pkid);
        return pkid;
    }
    /**
     * <P>
     * 删除日志
     */
    public void deleteLog(String ids) throws Exception {
        doLog(LogService.class, "deleteLog");
         super.del(ids);
    }
    
    /**
     * <P>
     * 根据时间段删除日志
     */
    public void batchDelLog(Timestamp start, Timestamp end) throws Exception {
        doLog(LogService.class, "batchDelLog");
        // "where 1=1" lets each optional bound be appended as " and ...", so with both start and
        // end null the statement removes every row of the table.
        StringBuffer sql = new StringBuffer("delete from " + tabName + " where 1=1 ");
        if (start != null) {
            // Both bounds are inclusive and are written in Timestamp.toString() form inside
            // quotes.
            sql.append(" and date>='" + start + "'");
        }
        if (end != null) {
            sql.append(" and date<='" + end + "'");
        }
        SqlExeUtil.executeUpdate(getConn(), sql.toString());
    }  
    
    /**
     * 
     * <p>根据id获取一条日志</p>
     * @param id
     * @return
     * @throws Exception
     */
    public Log getLog(Integer id) throws Exception {
        doLog(LogService.class, "getLog");
        return HHRowUtil.selectOne(getConn(), Log.class, "select * from " + tabName + " where id=" + id);
    }

    public int count(String type, String user, Timestamp start, Timestamp end) throws Exception {
        // 基本sql
        String sql = getQuerySql(type, user, start, end);
        // Counts the same rows that getLogList would return for these filters; unlike the other
        // queries it does not call doLog.
        return SqlQueryUtil.getCountSql(getConn(), sql);
    }
    /**
     * <P>
     * 分页查询日志
     */
    public List<Log> getLogPageList(String type, String user, Timestamp start, Timestamp end, DbQuery q) throws Exception {
        doLog(LogService.class, "getLogPageList");
        // 基本sql
        String sql = getQuerySql(type, user, start, end);
        StringBuffer sb = new StringBuffer();
        // Only a name matching one of the Log column constants is used; anything else leaves the
        // result unsorted.
        String sortColumn = getSortColumn(q.getSortName());
        if (sortColumn != null) {
            sb.append(" order by " + sortColumn);
            if (!q.isAsc()) {
                sb.append(" desc ");
            }
        }
        // The filter query is wrapped as subquery _t_t so sorting and paging apply after
        // filtering, e.g. sort "date", not ascending, offset 20, limit 10 appends " order by date
        // desc  offset 20 limit 10".
        sb.append(" offset " + q.getOffset());
        sb.append(" limit " + q.getLimit());
        return HHRowUtil.select(getConn(), Log.class, "select * from (" + sql + ") _t_t " + sb.toString());
    }
    /**
     * 
     * <p>根据info模糊查询看所有符合条件的日志</p>
     * @param info
     * @return
     * @throws Exception
     */
    public List<Log> getLogListLikeInfo(String info) throws Exception {
        doLog(LogService.class, "getLogListLikeInfo");
        // Reads the table named log and returns only the current user's records; info is the LIKE
        // pattern as given, so without wildcards it matches the text exactly, and single quotes
        // are doubled, e.g. a'b becomes a''b.
        String sql = "select * from log where usr='" + StringUtils.replace(getUsr(), "'", "''") + "' and info like '" + StringUtils.replace(info, "'", "''") + "'";
        return HHRowUtil.select(getConn(), Log.class, sql.toString());
    }
    /**
     * <P>
     * 查询全部日志
     */
    public List<Log> getLogList(String type, String user, Timestamp start, Timestamp end) throws Exception {
        doLog(LogService.class, "getLogList");
        // 基本sql
        String sql = getQuerySql(type, user, start, end);
        return HHRowUtil.select(getConn(), Log.class, sql.toString());       
    }   
    /**
     * <P>
     * 分类统计数量
     */
    public List<Map<String, Object>> getCategoryNumber() throws Exception {
        doLog(LogService.class, "getCategoryNumber");
        // Yields one map per distinct type, holding the keys log_count and type.
        String sql = "select count(id) as log_count,type from log group by type";
        List<Map<String, Object>> list = SqlQueryUtil.select(getConn(), sql);
        return list;
    }

    /**
     * 
     * <p>一条log toString函数</p>
     * @param log
     * @return
     */
    public static String log2Str(Log log) {
        // A null record gives an empty string; otherwise the line reads "[date]
        // [type]-[usr]-info".
        if (log == null) {
            return "";
        }
        String format = "[%s] [%s]-[%s]-%s";
        return String.format(format, log.getDate(), log.getType(), log.getUsr(), log.getInfo());
    }
    /**
     * 
     * <p>log的list的toString函数</p>
     * @param logList
     * @return
     */
    public static String logList2Str(List<Log> logList) {
        StringBuffer sb = new StringBuffer();
        // Null and empty lists both give an empty string; otherwise each record is followed by a
        // newline.
        if (logList == null || logList.isEmpty()) {
            return sb.toString();
        }
        for (Log log : logList) {
            sb.append(log2Str(log) + "\n");
        }
        return sb.toString();
    }

    /**
     * <p>获取日志表中与排序名称对应的列名</p>
     * @param sortName
     * @return
     */
    private static String getSortColumn(String sortName) {
        // Trims the name and compares it case-insensitively, returning the constant's own
        // spelling, e.g. " DATE " gives "date"; blank input gives null.
        if (StringUtils.isBlank(sortName)) {
            return null;
        }
        String name = sortName.trim();
        for (String col : new String[] { Log.ID, Log.TYPE, Log.USR, Log.INFO, Log.DATE }) {
            if (col.equalsIgnoreCase(name)) {
                return col;
            }
        }
        return null;
    }

    /**
     * <p>拼接日志查询sql</p>
     * @param type
     * @param user
     * @param start
     * @param end
     * @return
     */
    private String getQuerySql(String type, String user, Timestamp start, Timestamp end) {
        // Each non-blank or non-null argument adds one condition; with all four empty this selects
        // every row.
        StringBuffer sql = new StringBuffer("select * from " + tabName + " where 1=1 ");
        if (StringUtils.isNotBlank(type)) {
            sql.append(" and type='" + StringUtils.replace(type, "'", "''") + "'");
        }
        // user列存储格式为　用户名[id=id]
        if (StringUtils.isNotBlank(user)) {
            // The pattern targets the "[id=N]" fragment written by getUsr, so user is passed as a
            // user id, e.g. "7" gives '%[id=7]%'.
            sql.append(" and usr like '%[id=" + StringUtils.replace(user, "'", "''") + "]%'");
        }
        if (start != null) {
            sql.append(" and date>='" + start + "'");
        }
        if (end != null) {
            sql.append(" and date<='" + end + "'");
        }
        return sql.toString();
    }
    /**
     * 
     * <p>获取当前用户</p>
     * <p>格式为　用户名[id=id]</p>
     * @return
     */
    private String getUsr(){
        // A session user named admin with id 7 gives "admin[id=7]".
        return sUser.getName()+"[id=" + sUser.getId() + "]";
    }
    
}
