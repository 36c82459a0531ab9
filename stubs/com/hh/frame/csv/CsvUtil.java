// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.csv;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * UTF-8 的 CSV（RFC 4180）：逗号、引号或换行的值加引号；null 写成空字段，空串写成 ""
 */
public class CsvUtil {

	public static List<List<String>> csv2Data(File csvFile) throws IOException {
		String s = new String(Files.readAllBytes(csvFile.toPath()), StandardCharsets.UTF_8);
		List<List<String>> rows = new ArrayList<List<String>>();
		List<String> row = new ArrayList<String>();
		int i = 0;
		int n = s.length();
		while (i < n) {
			String v;
			if (s.charAt(i) == '"') {
				StringBuilder sb = new StringBuilder();
				i++;
				while (i < n) {
					char c = s.charAt(i++);
					if (c == '"') {
						if (i < n && s.charAt(i) == '"') {
							i++;
						} else {
							break;
						}
					}
					sb.append(c);
				}
				v = sb.toString();
			} else {
				int j = i;
				while (j < n && s.charAt(j) != ',' && s.charAt(j) != '\n' && s.charAt(j) != '\r') {
					j++;
				}
				v = j == i ? null : s.substring(i, j);
				i = j;
			}
			row.add(v);
			if (i < n && s.charAt(i) == ',') {
				i++;
				if (i == n) {
					row.add(null);
				}
				continue;
			}
			if (i < n && s.charAt(i) == '\r') {
				i++;
			}
			if (i < n && s.charAt(i) == '\n') {
				i++;
			}
			rows.add(row);
			row = new ArrayList<String>();
		}
		return rows;
	}

	/** 第一行为给定的列名，其后为数据 */
	public static List<List<String>> csv2Data(File csvFile, List<String> columnNames) throws IOException {
		List<List<String>> rows = csv2Data(csvFile);
		rows.add(0, new ArrayList<String>(columnNames));
		return rows;
	}

	public static void data2File(List<List<String>> data, File outFile) throws IOException {
		try (Writer w = Files.newBufferedWriter(outFile.toPath(), StandardCharsets.UTF_8)) {
			for (List<String> row : data) {
				w.write(toLine(row));
			}
		}
	}

	/** 一行 CSV（带换行） */
	public static String toLine(List<String> row) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < row.size(); i++) {
			String v = row.get(i);
			if (i > 0) {
				sb.append(',');
			}
			if (v != null) {
				boolean quote = v.isEmpty() || v.indexOf(',') >= 0 || v.indexOf('"') >= 0 || v.indexOf('\n') >= 0 || v.indexOf('\r') >= 0;
				sb.append(quote ? '"' + v.replace("\"", "\"\"") + '"' : v);
			}
		}
		return sb.append("\r\n").toString();
	}
}
