/*
 * Decides the index outcome with checks run in order. The licence file must exist, be valid and
 * have days left; then the connection file must exist, load and pass its test. When all checks
 * pass, a pool is started on demand.
 */
package com.hh.wframe.action;

import com.hh.frame.common.base.JdbcBean;
import com.hh.wframe.WebRoute;
import com.hh.wframe.util.LicUtil;
import com.hh.wframe.util.PoolUtil;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class IndexRoute extends WebRoute {

	private final String LICERROR = "licError";
	private final String NOISSUE = "noIssue";
	private final String DBPOOLERROR = "dbPoolError";
	private final String DBNOTSTART = "dbNotStart";

	@Override
	public String route() throws Exception {

		File licFile = LicUtil.getLicFile();
		if (!licFile.exists()) {
			return LICERROR;
		}
		if (!LicUtil.isValid(licFile)) {
			return LICERROR;
		}

		if (LicUtil.days2Expired(licFile) <= 0) {
			return LICERROR;
		}
		if(!PoolUtil.getJdbcFile().exists()) {
			return DBPOOLERROR;
		}else {
			JdbcBean jdbcBean = null;
			try {
				jdbcBean = PoolUtil.readFromFile();
				if(!PoolUtil.test(jdbcBean)) {
					return DBNOTSTART;
				}
			}catch(Exception e) {
				FileUtils.deleteQuietly(PoolUtil.getJdbcFile());
				return DBPOOLERROR;
			}
			if(PoolUtil.getDbPool() == null) {
				PoolUtil.startPool();
			}
			
		}
		
		
		return NOISSUE;
	}

	public void dbNotStart() {
		super.setExpt(new Exception("不能连接数据库，请联系管理员"));
	}
}
