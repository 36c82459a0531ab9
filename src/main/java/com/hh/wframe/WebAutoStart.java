/*
 * Abstract BasePlugin whose single hook, doStart, subclasses implement; doStart may throw any
 * Exception.
 */
package com.hh.wframe;

import com.hh.frame.common.base.BasePlugin;

/**
 * 
 * 该类名: WebAutoStart 
 * 功能描述: 在web服务启动后自动加载类 
 *
 */
public abstract class WebAutoStart extends BasePlugin {
	public abstract void doStart() throws Exception;
}
