// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.common.util;

import org.jsoup.Jsoup;

/**
 * 缩进整理生成的 HTML
 */
public class HtmlUtil {

	/** 整页；给的是片段时只整理片段 */
	public static String format(String html) {
		if (html == null) {
			return null;
		}
		if (!html.toLowerCase().contains("<html")) {
			return formatBody(html);
		}
		return Jsoup.parse(html).outerHtml();
	}

	public static String formatBody(String htmlFragment) {
		if (htmlFragment == null) {
			return null;
		}
		return Jsoup.parseBodyFragment(htmlFragment).body().html();
	}
}
