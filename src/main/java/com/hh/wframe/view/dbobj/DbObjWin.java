/*
 * Holds one browser window's id, its connection bean and an ordered map from object-type enums to
 * menu labels, which DbobjView turns into menu buttons. The database type is worked out from the
 * bean on each call.
 */
package com.hh.wframe.view.dbobj;

import com.hh.frame.common.base.DBTypeEnum;
import com.hh.frame.common.base.JdbcBean;
import com.hh.frame.common.util.DriverUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/*
* 数据库对象浏览窗口信息
*/
public class DbObjWin{
	protected String id;
	
	protected JdbcBean jdbc;
	/**
	 * The constructor replaces this default with the caller's map, so menu order follows that map.
	 */
	protected Map<Enum<?>,String> objEnums=new LinkedHashMap<Enum<?>,String>();
	
	DbObjWin(String id, JdbcBean jdbc,Map<Enum<?>,String> objEnums) throws Exception {
		this.id = id;
		this.jdbc = jdbc;
		this.objEnums = objEnums;
	}
	
	public String getId() {
		return id;
	}

	public DBTypeEnum getDbType() {
		return DriverUtil.getDbType(jdbc);
	}

	public JdbcBean getJdbc() {
		return jdbc;
	}
	
	public  Map<Enum<?>,String>  getObjEnums(){
		return objEnums;
	}
}
