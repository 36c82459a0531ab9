// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.dbquery;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

import com.hh.frame.csv.CsvUtil;

/**
 * 一个结果集的分页：读到的页写到 dir 下的 页号.csv（大对象的值为 "偏移_长度"）与 页号.dat，翻回去时读文件；meta.txt 第一行为列名
 */
public abstract class AbsQuery {
	private final ResultSet rs;
	private final File dir;
	private final int numPerPage;
	private final List<String> colNames;
	private final boolean[] lob;
	private int pages; // 已写出的页数
	private int current = 1;
	private boolean pending; // rs 停在一行还没读的行上
	private boolean ended;

	protected AbsQuery(ResultSet rs, File dir, int numPerPage, List<String> colNames, boolean[] lob) throws IOException {
		this.rs = rs;
		this.dir = dir;
		this.numPerPage = Math.max(1, numPerPage);
		this.colNames = colNames;
		this.lob = lob;
		writeMeta(dir);
	}

	/** 当前行第 col 列（从1开始）的值：String，大对象为 byte[]，可为 null */
	protected abstract Object getValue(ResultSet rs, int col) throws SQLException;

	/** 当前页的文件，还没有读过数据时为 null */
	public File getCurrentFile() {
		return pages == 0 ? null : pageFile(current, ".csv");
	}

	/** 一页的数据，第一行为列名 */
	public List<List<String>> csv2Data(File csvFile) throws IOException {
		return CsvUtil.csv2Data(csvFile, colNames);
	}

	public List<String> getColNames() {
		return colNames;
	}

	public int getNumPerPage() {
		return numPerPage;
	}

	public synchronized int getCurrentPage() {
		return current;
	}

	public synchronized List<List<String>> first() throws Exception {
		current = 1;
		return page(1);
	}

	public synchronized List<List<String>> next() throws Exception {
		if (!hasNext()) {
			return null;
		}
		return page(++current);
	}

	public synchronized List<List<String>> previous() throws Exception {
		if (current <= 1) {
			return null;
		}
		return page(--current);
	}

	public synchronized boolean hasNext() throws SQLException {
		return current < pages || more();
	}

	public synchronized boolean hasPrevious() {
		return current > 1;
	}

	/** 从第一行起最多 maxRows 行写到 dirPath 下的 1.csv（第一行为列名）和 1.dat */
	public synchronized void expDataByNum(String dirPath, int maxRows) throws Exception {
		File out = new File(dirPath);
		out.mkdirs();
		while ((long) pages * numPerPage < maxRows && (pages == 0 || more())) {
			spool();
		}
		int left = maxRows;
		long base = 0;
		try (Writer csv = Files.newBufferedWriter(new File(out, "1.csv").toPath(), StandardCharsets.UTF_8);
				OutputStream dat = Files.newOutputStream(new File(out, "1.dat").toPath())) {
			csv.write(CsvUtil.toLine(colNames));
			for (int p = 1; p <= pages && left > 0; p++) {
				for (List<String> row : CsvUtil.csv2Data(pageFile(p, ".csv"))) {
					if (left-- <= 0) {
						break;
					}
					for (int c = 0; c < lob.length; c++) {
						if (lob[c] && row.get(c) != null) {
							row.set(c, (base + Long.parseLong(StringUtils.substringBefore(row.get(c), "_"))) + "_" + StringUtils.substringAfter(row.get(c), "_"));
						}
					}
					csv.write(CsvUtil.toLine(row));
				}
				File d = pageFile(p, ".dat");
				Files.copy(d.toPath(), dat);
				base += d.length();
			}
		}
	}

	public synchronized void close() {
		try {
			rs.getStatement().close();
		} catch (SQLException e) {
			// 已关闭
		}
	}

	private List<List<String>> page(int n) throws Exception {
		while (pages < n && (pages == 0 || more())) {
			spool();
		}
		return n <= pages ? CsvUtil.csv2Data(pageFile(n, ".csv")) : null;
	}

	private boolean more() throws SQLException {
		if (!pending && !ended) {
			pending = rs.next();
			if (!pending) {
				ended = true;
				close();
			}
		}
		return pending;
	}

	/** 读下一页写到文件 */
	private void spool() throws Exception {
		int n = pages + 1;
		try (Writer csv = Files.newBufferedWriter(pageFile(n, ".csv").toPath(), StandardCharsets.UTF_8);
				OutputStream dat = Files.newOutputStream(pageFile(n, ".dat").toPath())) {
			long off = 0;
			for (int r = 0; r < numPerPage && more(); r++) {
				List<String> row = new ArrayList<String>();
				for (int c = 1; c <= colNames.size(); c++) {
					Object v = getValue(rs, c);
					if (v instanceof byte[]) {
						byte[] b = (byte[]) v;
						dat.write(b);
						row.add(off + "_" + b.length);
						off += b.length;
					} else {
						row.add((String) v);
					}
				}
				pending = false;
				csv.write(CsvUtil.toLine(row));
			}
		}
		pages = n;
	}

	private File pageFile(int page, String ext) {
		return new File(dir, page + ext);
	}

	private void writeMeta(File d) throws IOException {
		d.mkdirs();
		List<String> lobCols = new ArrayList<String>();
		for (int c = 0; c < lob.length; c++) {
			if (lob[c]) {
				lobCols.add(String.valueOf(c + 1));
			}
		}
		FileUtils.writeStringToFile(new File(d, "meta.txt"), StringUtils.join(colNames, ",") + "\n" + StringUtils.join(lobCols, ",") + "\n", StandardCharsets.UTF_8);
	}
}
