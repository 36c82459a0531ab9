/*
 * Gives access to the Wbook rows of the table named by tabName for one session user. Each query
 * fills its %s slots with the table name and the caller's values through HHRowUtil or SqlExeUtil.
 * getPathWbooks walks a subtree with a recursive SQL query. getTitleWbooks climbs parent links one
 * lookup at a time.
 */
package com.hh.wbook;

import com.hh.frame.common.util.db.SqlExeUtil;
import com.hh.frame.row.hh.HHRowUtil;
import com.hh.wframe.core.SessionUser;
import com.hh.wframe.service.BaseService;
import com.hh.wframe.service.login.LoginService;

import java.util.ArrayList;
import java.util.List;

public class WbookService extends BaseService{

	public WbookService(SessionUser sUser) {
		super(sUser, Wbook.class);
	}

	/**
	 * Returns the nodes from the topmost ancestor down to id, in that order.
	 */
	public List<Wbook> getTitleWbooks(String id) throws Exception {
		doLog(WbookService.class, "get title list by pid");
		List<Wbook> wbs = new ArrayList<Wbook>();
		return getTitleWbooksData(wbs,id);
	}
	
	public List<Wbook> getTableWbooks(String id) throws Exception {
		doLog(WbookService.class, "get table list by pid");
		List<Wbook> wbs =HHRowUtil.select(getConn(), Wbook.class,"select * from %s where pid=%s", new Object[] {tabName,id});
		return wbs;
	}
	
	public List<Wbook> getTableWbooksBySearch(String search) throws Exception {
		doLog(WbookService.class, "get search table list");
		// Quotes are doubled so the term stays inside the SQL string literal. Each %% becomes a
		// literal %, so "ab" yields name like '%ab%', capped at 50 rows.
		String safeSearch = search == null ? null : search.replace("'", "''");
		List<Wbook> wbs =HHRowUtil.select(getConn(), Wbook.class,"select * from %s where name like '%%%s%%' limit 50", new Object[] {tabName,safeSearch});
		return wbs;
	}
	
	public Wbook getWbookById(String id) throws Exception {
		doLog(WbookService.class, "get by id");
		Wbook wb =(Wbook) HHRowUtil.selectOne(getConn(), Wbook.class,"select * from %s where id=%s", new Object[] {tabName,id});
		return wb;
	}

	public int delWbookById(String id) throws Exception {
		doLog(WbookService.class, "del by id");
		return SqlExeUtil.executeUpdate(getConn(), "delete from %s where id=%s", new Object[] {tabName,id});
	}
	
	public int updateWbook(Wbook wbook)throws Exception {
		doLog(LoginService.class, "update");
		// The update matches on the id column only.
		return super.update(wbook, new String[] {Wbook.ID});
	}
	
	public int addWbookDir(Wbook wbook) throws Exception {
		wbook.setBooktype(WbookMgr.WBOOK_TYPE_DIR);
		return addWbook(wbook);
	}
	
	public List<Wbook> getPathWbooks(String rootId,String searchName) throws Exception {
		// The recursive part starts at the row rootId with txt as a one-element array of its name.
		// Each step joins children on pid and appends their name. For a root "R", child "A" and
		// grandchild "B", B gets txt "R/A/B". The root itself is returned if its name matches.
		String sql ="WITH RECURSIVE T (id, name, pid,booktype, txt) AS ( SELECT id, name, pid,booktype, ARRAY[name] AS txt FROM wbook WHERE id=%s UNION ALL SELECT D.id, D.name,D.pid,D.booktype, T.txt || D.name FROM wbook D JOIN T ON D.pid = T.id ) SELECT id, name, pid,booktype, array_to_string(txt,'/') as txt FROM T where T.name like '%%%s%%'";
		String safeName = searchName == null ? null : searchName.replace("'", "''");
		List<Wbook> wbs =HHRowUtil.select(getConn(), Wbook.class,sql, new Object[] {rootId,safeName});
		return wbs;
	}
	
	public int addWbookFile(Wbook wbook) throws Exception {
		wbook.setBooktype(WbookMgr.WBOOK_TYPE_FILE);
		return addWbook(wbook);
	}
	
	private int addWbook(Wbook wbook) throws Exception {
		doLog(LoginService.class, "add");
		return addRetIntKey(wbook);
	}
	

	/**
	 * Prepends the current node, then recurses on its pid as a string. For 7→3→1 with 1 having pid
	 * -1, the list becomes [1,3,7]. The walk stops once the lookup finds no row or a row with id
	 * -1.
	 */
	private List<Wbook> getTitleWbooksData(List<Wbook> wbs,String id) throws Exception{
		Wbook wb = getWbookById(id);
		if(wb!=null && wb.getPid()==-1) {
			wb.setName(wb.getName().split("_")[0]);//根目录名带时间戳后缀，去掉
		}
		if(wb!=null && wb.getId()!=-1) {
			wbs.add(0, wb);//因为是向上查找，所以需要每次都移到头部
			return getTitleWbooksData(wbs, wb.getPid()+"");
		}
		return wbs;
	}
}
