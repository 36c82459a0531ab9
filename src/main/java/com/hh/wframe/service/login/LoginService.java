/*
 * Manages user rows, where pid links each user to its parent. getChildUsrSql builds a recursive
 * query for a user's descendants, which getChildUsrList runs and del uses to remove whole
 * subtrees; delByNames turns names into ids and passes them to del.
 */
package com.hh.wframe.service.login;

import com.hh.frame.common.util.db.SqlExeUtil;
import com.hh.frame.common.util.db.SqlQueryUtil;
import com.hh.frame.row.hh.HHRowUtil;
import com.hh.wframe.core.SessionUser;
import com.hh.wframe.core.bean.DbQuery;
import com.hh.wframe.service.BaseService;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class LoginService extends BaseService {

    public LoginService(SessionUser sUser) {
        super(sUser, Usr.class);
    }
    public Usr get(String name)throws Exception{
        doLog(LoginService.class, "get by name");
        // The table name and the name, with single quotes doubled, fill the two %s placeholders.
        Usr usr =  HHRowUtil.selectOne(getConn(), Usr.class, "select * from %s where name='%s'",new Object[]{tabName,StringUtils.replace(name, "'", "''")});
        return usr;
    }
    public Usr get(int id)throws Exception{
        doLog(LoginService.class, "get by id");
        return super.getOne(id, Usr.class);
    }
    
    /**
     * 某用户的所有下级用户sql
     * @return
     */
    private String getChildUsrSql(int curUsrId){
        StringBuffer sb = new StringBuffer();
        sb.append("WITH RECURSIVE T(ID,NAME,PID,ROLE,ROLES) AS (\n");
        sb.append("SELECT U.ID, U.NAME, U.PID,U.ROLE,U.ROLES   FROM USR U WHERE U.PID="+curUsrId+"\n");
        sb.append("UNION ALL\n");
        sb.append("SELECT  D.ID,D.NAME, D.PID,D.ROLE,D.ROLES  FROM USR D JOIN T ON D.PID = T.ID)\n");
        sb.append("SELECT ID, NAME, PID,ROLE,ROLES FROM T");
        return sb.toString();
    }
    /**
     * 某用户的所有下级用户集合
     * @return
     */
    public List<Usr> getChildUsrList(int curUsrId)throws Exception{
        return HHRowUtil.select(getConn(), Usr.class, getChildUsrSql(curUsrId));
    }

    public int add(Usr usr)throws Exception{
        doLog(LoginService.class, "add");
        return super.addRetIntKey(usr);
    }
    public int update(int id,Usr usr)throws Exception{
        doLog(LoginService.class, "update");
        usr.setId(id);
        return super.update(usr, new String[] { Usr.ID });
    }

    public List<Usr> list(DbQuery q) throws Exception{
        doLog(LoginService.class, "list");
        return super.get(q, Usr.class);
    }
    @Override
    public int count(DbQuery q) throws Exception{
        doLog(LoginService.class, "count");
        return super.count(q);
    }
    /**
     * 删除， 连同下级用户删除
     */
    @Override
    public int del(String ids) throws Exception {
        doLog(LoginService.class, "del by ids ");
        int res = 0;
        // 删除级联下级用户
        try {
            // With auto-commit off, any exception, such as parseInt failing on a non-numeric id,
            // rolls back every delete; finally restores auto-commit.
            this.getConn().setAutoCommit(false);
            for (String id : ids.split(",")) {
                // For each comma-separated id the descendants go first, then the user's own row;
                // res sums both counts.
                res += SqlExeUtil.executeUpdate(this.getConn(), "delete from usr where id in( select _t1.id  from ( " + this.getChildUsrSql(Integer.parseInt(id)) + " ) _t1 )");
                res += super.del(Integer.parseInt(id));
            }
            this.getConn().commit();
        } catch (Exception e) {
            this.getConn().rollback();
            throw e;
        } finally {
            this.getConn().setAutoCommit(true);
        }
        return res;
    }
    /**
     * 删除， 连同下级用户删除
     * @param names
     * @return
     * @throws Exception
     */
    public int delByNames(String names) throws Exception {
        doLog(LoginService.class, "delete by names");
        // Quotes are doubled and each comma becomes ',' so "a,b" gives in ('a','b'); spaces stay,
        // so "a, b" looks for " b". Only direct children of the session user match.
        List<String> idList = SqlQueryUtil.selectOneColumn(this.getConn(), "select id from usr where name in ('%s') and pid = "+sUser.getId() ,new Object[]{names.replace("'", "''").replace(",", "','")});        
        // No match returns 0 without entering del's transaction.
        if (idList.isEmpty()) return 0;
        String ids = StringUtils.join(idList,",");
        return del(ids);
    }
}
