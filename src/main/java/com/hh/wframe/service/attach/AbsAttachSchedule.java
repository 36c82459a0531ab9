/*
 * Hook for attachment scheduling: startSchedule does nothing by default, and subclasses must
 * implement cleanDone.
 */
package com.hh.wframe.service.attach;

import java.util.List;

public abstract class AbsAttachSchedule {
	
	public void startSchedule(List<Attach> attachList) {
		// do nothing 
	}

	public abstract void cleanDone(List<Attach> attachList);
}
