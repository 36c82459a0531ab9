/*
 * Turns objects into JSON text through one shared Jackson mapper that writes dates as yyyy-MM-dd
 * HH:mm:ss. data2Json pairs field names with row values. baseBean2Json reads each row bean's
 * getters into a map and wraps the maps with a total for server-side paged tables. Both finish
 * through objToJson.
 */
package com.hh.wframe.util;

import com.hh.frame.row.base.BaseRow;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JsonUtil {

	private static final ObjectMapper MAPPER = new ObjectMapper().setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));

	public static String objToJson(Object o) {
		try {
			return MAPPER.writeValueAsString(o);
		} catch (JsonProcessingException e) {
			// Serialization failures surface as unchecked exceptions.
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * 表格数据 [{field:value},...]
	 */
	public static String data2Json(List<String> fields, List<List<String>> data) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (List<String> line : data) {
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (int i = 0; i < fields.size(); i++) {
				// Rows shorter than the field list are filled with null, and extra values are
				// dropped: fields [a,b] with line [1] give {"a":"1","b":null}.
				row.put(fields.get(i), i < line.size() ? line.get(i) : null);
			}
			rows.add(row);
		}
		return objToJson(rows);
	}

	/**
	 * 服务端分页表格数据 {total:n,rows:[{getter属性:value},...]}
	 */
	public static <T extends BaseRow> String baseBean2Json(Class<T> c, int total, List<T> rows) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			// Stopping introspection at BaseRow keeps only the properties declared in subclasses,
			// so BaseRow's own getters never reach the JSON.
			PropertyDescriptor[] props = Introspector.getBeanInfo(c, BaseRow.class).getPropertyDescriptors();
			for (T bean : rows) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				for (PropertyDescriptor p : props) {
					if (p.getReadMethod() != null) {
						try {
							row.put(p.getName(), p.getReadMethod().invoke(bean));
						} catch (ReflectiveOperationException | RuntimeException e) {
							row.put(p.getName(), null); //空值
						}
					}
				}
				list.add(row);
			}
		} catch (java.beans.IntrospectionException e) {
			throw new IllegalArgumentException(e);
		}
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		// total comes from the caller, not from rows.size(), so it can count all matches while
		// rows holds only one page.
		map.put("total", total);
		map.put("rows", list);
		return objToJson(map);
	}
}
