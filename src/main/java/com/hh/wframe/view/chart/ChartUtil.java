/*
 * Builds one "key":value fragment of chart JSON without surrounding braces. Values go through
 * Jackson, except DataSet objects, which are inserted as their own toString text. The same holds
 * inside lists, which are walked recursively.
 */
package com.hh.wframe.view.chart;

import com.hh.wframe.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ChartUtil {

	/**
	 * 返回 "key":value, DataSet 按其 toString() 原样输出
	 */
	public static String toJson(String key, Object value) {
		return JsonUtil.objToJson(key) + ":" + valueJson(value);
	}

	private static String valueJson(Object value) {
		if (value instanceof DataSet) {
			return value.toString();
		}
		if (value instanceof List) {
			List<String> items = new ArrayList<String>();
			for (Object o : (List<?>) value) {
				items.add(valueJson(o));
			}
			return "[" + StringUtils.join(items, ",") + "]";
		}
		return JsonUtil.objToJson(value);
	}
}
