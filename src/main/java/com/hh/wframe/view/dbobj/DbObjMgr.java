/*
 * Holds shared, process-wide registries of object-browser windows. newDbWin gives each window a
 * sequential id, stores it, and records that id under the HTTP session id. removeAll can then drop
 * every window and stored schema of a session at once. Schemas are kept apart, keyed by window id,
 * and are set through putDbObjWinSchema.
 */
package com.hh.wframe.view.dbobj;

import com.hh.frame.common.base.JdbcBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DbObjMgr {
	private static int count = 0;
	
	private static Map<String,List<String>> sessionWinIdsMap = new ConcurrentHashMap<>();
	private static Map<String,DbObjWin> idWinMap= new ConcurrentHashMap<>();	
	private static Map<String,String> idSchemaMap= new ConcurrentHashMap<>();
	
	public synchronized static DbObjWin newDbWin(JdbcBean jdbc,Map<Enum<?>,String> objEnums,String sessionId) throws Exception {
		String dbWinId = getCount();
		DbObjWin dbObjWin = new DbObjWin(dbWinId,jdbc,objEnums);
		// The containsKey-then-add sequence on the plain ArrayList relies on this method and
		// removeAll being synchronized on the class.
		if(sessionWinIdsMap.containsKey(sessionId)) {
			sessionWinIdsMap.get(sessionId).add(dbWinId);
		}else {
			List<String> ids = new ArrayList<String>();
			ids.add(dbWinId);
			sessionWinIdsMap.put(sessionId, ids);
		}
		idWinMap.put(dbWinId, dbObjWin);
		return dbObjWin;
	}
	public synchronized static void removeAll(String sessionId)throws Exception {
		List<String> ids = sessionWinIdsMap.get(sessionId);
		if(ids!=null) {
			for (String id : ids) {
				idWinMap.remove(id);
				idSchemaMap.remove(id);
			}
			sessionWinIdsMap.remove(sessionId);
		}
	}
	
	public static void putDbObjWinSchema(String dbWinId,String schema) {
		idSchemaMap.put(dbWinId, schema);
	}
	public static String getDbObjWinSchema(String dbWinId) {
		return idSchemaMap.get(dbWinId);
	}
	
	public static DbObjWin getObjWin(String dbWinId) {
		return idWinMap.get(dbWinId);
	}
	
	/**
	 * Ids are decimal strings "0", "1", "2"…; synchronization keeps two callers from getting the
	 * same value.
	 */
	private synchronized static String getCount() {
		return (count++)+"";
	}
}
