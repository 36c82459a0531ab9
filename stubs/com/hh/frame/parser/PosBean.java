// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.parser;

/**
 * 文本中的一段位置：行、列从1开始；结束列是最后一个字符之后的列（与编辑器选区相同）
 */
public class PosBean {
	private int beginLine;
	private int beginColumn;
	private int endLine;
	private int endColumn;

	public PosBean() {
	}

	public int getBeginLine() {
		return beginLine;
	}

	public void setBeginLine(int v) {
		beginLine = v;
	}

	public int getBeginColumn() {
		return beginColumn;
	}

	public void setBeginColumn(int v) {
		beginColumn = v;
	}

	public int getEndLine() {
		return endLine;
	}

	public void setEndLine(int v) {
		endLine = v;
	}

	public int getEndColumn() {
		return endColumn;
	}

	public void setEndColumn(int v) {
		endColumn = v;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof PosBean)) {
			return false;
		}
		PosBean p = (PosBean) o;
		return beginLine == p.beginLine && beginColumn == p.beginColumn && endLine == p.endLine && endColumn == p.endColumn;
	}

	@Override
	public int hashCode() {
		return ((beginLine * 31 + beginColumn) * 31 + endLine) * 31 + endColumn;
	}

	@Override
	public String toString() {
		return "[" + beginLine + "/" + beginColumn + "]->[" + endLine + "/" + endColumn + "]";
	}
}
