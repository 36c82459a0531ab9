/*
 * Renders a button whose onclick runs a jQuery $.ajax call built from the url, the GET or POST
 * choice and the registered success functions. getHtml rebuilds that script into the onclick
 * property on every render, so setter changes show up at the next render.
 */
package com.hh.wframe.view.button;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * ajax按钮
 */
public class AjaxBtn extends AbsButton {
	private boolean getMethod = false;
	private String url;
	/**
	 * Insertion order is kept, so callbacks are written in the order they were added. Adding the
	 * same name again replaces its arguments but keeps its place.
	 */
	private Map<String, String[]> jsFunMap = new LinkedHashMap<String, String[]>();

	/**
	 * 回调数据变量名称
	 */
	public final static String CALLBACK_DATA_NAME = "json";

	public AjaxBtn() {
		propMap.put("class", "btn btn-primary form-control");
		setRequired(false);
	}

	public AjaxBtn(String id) {
		super(id);
		propMap.put("class", "btn btn-primary form-control");
		setRequired(false);
	}

	public boolean isGetMethod() {
		return getMethod;
	}

	public void setGetMethod(boolean getMethod) {
		this.getMethod = getMethod;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 添加js函数,请求成功后调用
	 * 
	 * 参数原样写入js代码,以逗号连接<br>
	 * 回调数据可通过变量名CALLBACK_DATA_NAME引用<br>
	 * 
	 * @param funName
	 * @param params
	 */
	public void addJsFun(String funName, String... params) {
		jsFunMap.put(funName, params);
	}

	@Override
	public String getHtml() {
		propMap.put("onclick", getClickAjax());
		StringBuilder sb = new StringBuilder();
		sb.append("<button");
		sb.append(toProps());
		sb.append(">");
		sb.append(getValue());
		sb.append("</button>");
		return sb.toString();
	}

	private String getClickAjax() {
		StringBuilder sb = new StringBuilder();
		sb.append("$.ajax({");
		if (url != null) {
			sb.append("url:'" + url + "',");
		}
		if (jsFunMap.size() > 0) {
			sb.append("success:function(");
			sb.append(CALLBACK_DATA_NAME);
			sb.append(")");
			sb.append("{");

			for (Map.Entry<String, String[]> entry : jsFunMap.entrySet()) {
				// A null array comes only from passing null explicitly. Calling with no varargs
				// gives an empty array, which joins to an empty argument list, so addJsFun("f")
				// emits f();.
				if (entry.getValue() == null) {
					sb.append(entry.getKey() + "();");
				} else {
					sb.append(entry.getKey() + "(");
					sb.append(StringUtils.join(entry.getValue(), ","));
					sb.append(");");
				}
			}
			sb.append("},");
		}

		if (getMethod) {
			sb.append("type:'GET',");
		} else {
			sb.append("type:'POST',");
		}

		sb.append("timeout: 5000,");
		sb.append("global:false,");
		sb.append("dataType:'json'");
		// The trailing return false stops the button's default action, such as submitting an
		// enclosing form.
		sb.append("});return false;");
		return sb.toString();
	}
}
