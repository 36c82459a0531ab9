// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * 用 Apache POI 写 Excel：每个 Map 项一个工作表
 */
public class ExcelUtil {
	public enum ExcelType {
		xls
	}

	public static void wrtieData(File excelFile, Map<String, List<List<String>>> sheets, ExcelType type) throws IOException {
		try (Workbook wb = new HSSFWorkbook(); OutputStream out = new FileOutputStream(excelFile)) {
			for (Map.Entry<String, List<List<String>>> e : sheets.entrySet()) {
				Sheet sheet = wb.createSheet(e.getKey());
				int r = 0;
				for (List<String> line : e.getValue()) {
					if (r > 65535) {
						break;
					}
					Row row = sheet.createRow(r++);
					for (int c = 0; c < line.size() && c < 256; c++) {
						String v = line.get(c);
						if (v != null) {
							row.createCell(c).setCellValue(v.length() > 32767 ? v.substring(0, 32767) : v);
						}
					}
				}
			}
			wb.write(out);
		}
	}
}
