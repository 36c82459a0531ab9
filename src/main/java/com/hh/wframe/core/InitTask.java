/*
 * Declares a single no-argument start hook for an initialization task.
 */
package com.hh.wframe.core;

public interface InitTask {
	public void start();
}
