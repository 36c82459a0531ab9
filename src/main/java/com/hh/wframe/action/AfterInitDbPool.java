/*
 * Collects startup tasks in a static list. execut starts them in the order they were added, at
 * most once per class load. A task that throws is logged and does not stop the tasks after it.
 */
package com.hh.wframe.action;

import com.hh.frame.common.util.LM;
import com.hh.wframe.core.InitTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 该类名: AfterInitDbPool 
 * 功能描述: 初始化连接池之后执行的任务 
 *
 */
public class AfterInitDbPool {

	private static List<InitTask> tasks = new ArrayList<InitTask>();

	/**
	 * The flag is set before any task runs, so repeated or re-entrant calls return at once. Tasks
	 * added after execut has run are never started.
	 */
	private static boolean executed = false;

	/**
	 * 方法描述：执行 如果已经执行就不再执行
	 */
	static synchronized void execut() {
		if (executed) {
			return;
		}
		executed = true;
		for (InitTask task : tasks) {
			try {
				task.start();
			} catch (Exception e) {
				e.printStackTrace();
				LM.error(LM.Model.WEB.name(), e, task.getClass() + " 任务执行失败", new Object[0]);
			}
		}
	}

	/**
	 * 方法描述：添加任务
	 * 
	 * @param task
	 */
	public synchronized static void addTask(InitTask task) {
		tasks.add(task);
	}
}
