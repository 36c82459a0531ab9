/*
 * Row type for an attachment record, with typed accessors over BaseRow values. It holds the id,
 * the name, the number of the storage file, and the entry's position and total length within that
 * file.
 */
package com.hh.wframe.service.attach;

import com.hh.frame.row.base.BaseRow;
import com.hh.frame.row.base.hh.HHdbType;

public class Attach extends BaseRow {
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String FILE_ID = "file_id";
	public static final String POS = "pos";
	public static final String LEN = "len";

	public int getId() {
		return (int) super.get(ID);
	}

	public void setId(int id) {
		super.set(HHdbType.INT4, ID, id);
	}

	public String getName() {
		return (String) super.get(NAME);
	}

	public void setName(String name) {
		super.set(HHdbType.TEXT, NAME, name);
	}

	public int getFileId() {
		return (int) super.get(FILE_ID);
	}

	public void setFileId(int file_id) {
		super.set(HHdbType.INT4, FILE_ID, file_id);
	}

	/**
	 * Offset where the entry's header starts in the storage file; len counts the header plus the
	 * body.
	 */
	public long getPos() {
		return (long) super.get(POS);
	}

	public void setPos(long pos) {
		super.set(HHdbType.INT8, POS, pos);
	}

	public long getLen() {
		return (long) super.get(LEN);
	}

	public void setLen(long len) {
		super.set(HHdbType.INT8, LEN, len);
	}

}
