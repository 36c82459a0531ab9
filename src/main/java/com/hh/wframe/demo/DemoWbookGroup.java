/*
 * Serves the wbook demo. It reuses a book root id saved in book.tmp, or creates and saves a new
 * one when the file is missing or its id is rejected, then renders the book.
 */
package com.hh.wframe.demo;

import com.hh.wbook.WbookMgr;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class DemoWbookGroup extends DemoBaseGroup{

	public void toWbooklist() throws Exception{
		File f = new File("book.tmp");
		String rootId = "";
		if(!f.exists()){
			rootId = initRootId(f);
		}else{
			// The trim drops trailing newlines or spaces left in the file.
			rootId = FileUtils.readFileToString(f,"utf-8").trim();
			if(!WbookMgr.extBookRootID(rootId)){
				rootId = initRootId(f);
			}
		}
		DemoWbookView dv = new DemoWbookView("wbook",rootId);
		WbookMgr.initBookView(rootId,dv, request);
		
	}
	
	private String initRootId(File f) throws Exception{
		String rootId = WbookMgr.initBookRootID()+"";
		FileUtils.writeStringToFile(f, rootId, "utf-8");
		return rootId;
	}
}
