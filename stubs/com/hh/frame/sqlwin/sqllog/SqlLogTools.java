// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.sqlwin.sqllog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * 一个数据源的 SQL 历史：文件中每行一条（JSON），记下运行的用户
 */
public class SqlLogTools {
	private static final ObjectMapper MAPPER = new ObjectMapper();
	private final File file;
	private final String userName;

	SqlLogTools(File file, String userName) {
		this.file = file;
		this.userName = userName;
	}

	/** 记一条 */
	public void addLog(String sql) throws IOException {
		synchronized (SqlLogTools.class) {
			SqlLogBean b = new SqlLogBean();
			b.setSql(sql);
			b.setRunDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			b.setUserName(userName);
			FileUtils.writeStringToFile(file, MAPPER.writeValueAsString(b) + "\n", StandardCharsets.UTF_8, true);
		}
	}

	/** 最近的 limit 条，新的在前 */
	public List<SqlLogBean> getSqlLogAll(int limit) throws Exception {
		return getSqlLogByUserName(null, limit);
	}

	public List<SqlLogBean> getSqlLogByUserName(String userName, int limit) throws Exception {
		List<SqlLogBean> list = new ArrayList<SqlLogBean>();
		List<SqlLogBean> all = read();
		Collections.reverse(all);
		for (SqlLogBean b : all) {
			if (list.size() < limit && (userName == null || userName.equals(b.getUserName()))) {
				list.add(b);
			}
		}
		return list;
	}

	private List<SqlLogBean> read() throws IOException {
		List<SqlLogBean> list = new ArrayList<SqlLogBean>();
		synchronized (SqlLogTools.class) {
			if (file.exists()) {
				for (String line : FileUtils.readLines(file, StandardCharsets.UTF_8)) {
					if (!line.isEmpty()) {
						SqlLogBean b = MAPPER.readValue(line, SqlLogBean.class);
						b.setCode(list.size() + 1); // 序号即行号
						list.add(b);
					}
				}
			}
		}
		return list;
	}
}
