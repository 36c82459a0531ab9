/*
 * Static helpers that build HTML attribute and tag strings, plus a per-thread element id
 * generator. Attribute helpers funnel through toTag, which decides between no output, a bare
 * attribute or a quoted name="value".
 */
package com.hh.wframe.view;

import com.hh.wframe.util.ReqUtil;

import org.apache.commons.lang3.StringUtils;

public class PageUtil
{
	/**
	 * Counter per thread; never reset here, so it carries on across requests handled by the same
	 * thread.
	 */
	private static ThreadLocal<Integer> ids = new ThreadLocal<Integer>();

	public static String genId()
	{
		if (ids.get() == null)
		{
			ids.set(0);
			// The first call on a thread yields suffix 0; with request ID 12 that is "__hh120",
			// and with no request ID set it becomes "__hhnull0".
			return "__hh" + ReqUtil.getId() + 0;
		}
		int id = ids.get();
		// Counts 1..999 and then wraps to 0, so one thread reuses ids after 1000 calls.
		if (++id == 1000)
		{
			id = 0;
		}
		ids.set(id);
		return "__hh" + ReqUtil.getId() + id;
	}

	public static String toTitleTag(String title)
	{
		return toTag("title", title);
	}

	public static String toClickTag(String click)
	{
		return toTag("onClick", click);
	}

	public static String toClassTag(String clazz)
	{
		return toTag("class", clazz);
	}

	public static String toIdTag(String id)
	{
		return toTag("id", id);
	}

	public static String toLabelTag(String id, String label, String clazz)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("<label");
		sb.append(toClassTag(clazz));
		sb.append(toTag("for", id));
		sb.append('>');
		sb.append(label);
		sb.append("</label>\n");
		return sb.toString();
	}

	public static String toTag(String name, String value)
	{
		if (StringUtils.isBlank(name))
		{
			return "";
		}
		// A blank value gives a bare attribute such as " disabled"; the value is inserted without
		// escaping.
		if (StringUtils.isBlank(value))
		{
			return " " + name;
		}
		return " " + name + "=\"" + value + "\"";
	}

	public static String toCssLink(String href)
	{
		// For example, toCssLink("/a.css") gives <link rel="stylesheet" href="/a.css"> followed by
		// a newline.
		return "<link" + toTag("rel", "stylesheet") + toTag("href", href) + ">\n";
	}

	public static String toJsPath(String src)
	{
		return "<script" + toTag("src", src) + "></script>\n";
	}
}
