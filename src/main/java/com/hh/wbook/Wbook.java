/*
 * Holds one node of a book tree as a row: each getter and setter reads or writes one column
 * through BaseRow, keyed by the name constants. id, pid and booktype are stored as INT4, and name
 * and txt as TEXT.
 */
package com.hh.wbook;

import com.hh.frame.row.base.BaseRow;
import com.hh.frame.row.base.hh.HHdbType;

public class Wbook extends BaseRow{
	public static final String ID ="id";
	public static final String PID ="pid";
	public static final String BOOKTYPE ="booktype";
	public static final String NAME ="name";
	public static final String TXT ="txt";

	/**
	 * The cast unboxes through Integer, so a null value in the column throws NullPointerException
	 * here; the same holds for getPid and getBooktype.
	 */
	public int getId() {
		return (int) super.get(ID);
	}

	public void setId(int id) {
		super.set(HHdbType.INT4, ID,id);
	}

	public int getPid() {
		return (int) super.get(PID);
	}

	public void setPid(int pid) {
		super.set(HHdbType.INT4, PID,pid);
	}

	public int getBooktype() {
		return (int) super.get(BOOKTYPE);
	}

	public void setBooktype(int booktype) {
		super.set(HHdbType.INT4, BOOKTYPE,booktype);
	}

	public String getName() {
		return (String) super.get(NAME);
	}

	public void setName(String name) {
		super.set(HHdbType.TEXT, NAME,name);
	}

	public String getTxt() {
		return (String) super.get(TXT);
	}

	public void setTxt(String txt) {
		super.set(HHdbType.TEXT, TXT,txt);
	}
}
