// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.parser;

/**
 * 脚本中的一条语句
 */
public abstract class AbsStmt {
	private final PosBean pos;

	protected AbsStmt(PosBean pos) {
		this.pos = pos;
	}

	public PosBean getPos() {
		return pos;
	}
}
