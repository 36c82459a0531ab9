// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * 把 PostgreSQL 脚本按 ; 拆成语句（跳过字符串、"标识符"、$tag$ 体和注释中的 ;）
 */
public class ParserUtil {

	public static List<AbsStmt> getHhStmts(String sqlText) throws Exception {
		List<AbsStmt> list = new ArrayList<AbsStmt>();
		String s = sqlText;
		int n = s.length();
		int begin = -1; // 当前语句第一个有效字符
		int end = -1; // 当前语句最后一个有效字符之后
		int i = 0;
		while (i <= n) {
			if (i == n || s.charAt(i) == ';') {
				if (begin >= 0) {
					list.add(new AbsStmt(toPos(s, begin, end)) {
					});
				}
				begin = -1;
				i++;
				continue;
			}
			char c = s.charAt(i);
			char next = i + 1 < n ? s.charAt(i + 1) : 0;
			if (Character.isWhitespace(c)) {
				i++;
				continue;
			}
			if (c == '-' && next == '-') {
				int nl = s.indexOf('\n', i);
				i = nl < 0 ? n : nl;
				continue;
			}
			if (c == '/' && next == '*') {
				int depth = 1;
				i += 2;
				while (i < n && depth > 0) {
					if (s.startsWith("/*", i)) {
						depth++;
						i += 2;
					} else if (s.startsWith("*/", i)) {
						depth--;
						i += 2;
					} else {
						i++;
					}
				}
				continue;
			}
			int from = i;
			if (c == '\'') {
				boolean esc = i > 0 && (s.charAt(i - 1) == 'E' || s.charAt(i - 1) == 'e') && (i < 2 || !isIdent(s.charAt(i - 2)));
				i = skipQuoted(s, i, '\'', esc);
			} else if (c == '"') {
				i = skipQuoted(s, i, '"', false);
			} else if (c == '$' && (i == 0 || !isIdent(s.charAt(i - 1))) && dollarTag(s, i) != null) {
				String tag = dollarTag(s, i);
				int close = s.indexOf(tag, i + tag.length());
				i = close < 0 ? n : close + tag.length();
			} else {
				i++;
			}
			if (begin < 0) {
				begin = from;
			}
			end = i;
		}
		return list;
	}

	/** pos 所指的原文 */
	public static String getSql(String sqlText, PosBean pos) {
		int from = toIndex(sqlText, pos.getBeginLine(), pos.getBeginColumn());
		int to = toIndex(sqlText, pos.getEndLine(), pos.getEndColumn());
		return to > from ? sqlText.substring(from, to) : "";
	}

	private static boolean isIdent(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '$';
	}

	/** 从引号处跳到配对的引号之后（'' 与 "" 视为连续的两段） */
	private static int skipQuoted(String s, int i, char q, boolean backslash) {
		int n = s.length();
		i++;
		while (i < n) {
			char c = s.charAt(i);
			if (backslash && c == '\\') {
				i += 2;
				continue;
			}
			i++;
			if (c == q) {
				return i;
			}
		}
		return n;
	}

	/** i 处的 $tag$，不是则为 null */
	private static String dollarTag(String s, int i) {
		int j = i + 1;
		while (j < s.length() && (Character.isLetter(s.charAt(j)) || s.charAt(j) == '_' || (j > i + 1 && Character.isDigit(s.charAt(j))))) {
			j++;
		}
		return j < s.length() && s.charAt(j) == '$' ? s.substring(i, j + 1) : null;
	}

	/** 下标 [from, to) 的位置 */
	public static PosBean toPos(String s, int from, int to) {
		PosBean p = new PosBean();
		int[] b = lineCol(s, from);
		int[] e = lineCol(s, to);
		p.setBeginLine(b[0]);
		p.setBeginColumn(b[1]);
		p.setEndLine(e[0]);
		p.setEndColumn(e[1]);
		return p;
	}

	private static int[] lineCol(String s, int index) {
		int line = 1;
		int lineStart = 0;
		for (int k = 0; k < index; k++) {
			if (s.charAt(k) == '\n') {
				line++;
				lineStart = k + 1;
			}
		}
		return new int[] { line, index - lineStart + 1 };
	}

	/** 行、列（从1开始）处的下标 */
	public static int toIndex(String s, int line, int column) {
		int idx = 0;
		for (int l = 1; l < line; l++) {
			int nl = s.indexOf('\n', idx);
			if (nl < 0) {
				return s.length();
			}
			idx = nl + 1;
		}
		return Math.max(0, Math.min(s.length(), idx + column - 1));
	}
}
