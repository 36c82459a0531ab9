// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.common.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 按模块记日志；从不抛异常，只有给了参数才按 String.format 格式化
 */
public class LM {
	public enum Model {
		WEB
	}

	private static final Map<String, Logger> LOGGERS = new ConcurrentHashMap<String, Logger>();

	public static Logger newLogger(String name) {
		return LogManager.getLogger(name);
	}

	public static void setLogger(String model, Logger logger) {
		if (model != null && logger != null) {
			LOGGERS.put(model, logger);
		}
	}

	public static void error(String model, Throwable e) {
		log(model, Level.ERROR, e, String.valueOf(e));
	}

	public static void error(String model, String msg, Object... args) {
		log(model, Level.ERROR, null, msg, args);
	}

	public static void error(String model, Throwable e, String msg, Object... args) {
		log(model, Level.ERROR, e, msg, args);
	}

	public static void info(String model, String msg, Object... args) {
		log(model, Level.INFO, null, msg, args);
	}

	public static void debug(String model, String msg, Object... args) {
		log(model, Level.DEBUG, null, msg, args);
	}

	public static void trace(String model, String msg, Object... args) {
		log(model, Level.TRACE, null, msg, args);
	}

	private static void log(String model, Level level, Throwable e, String msg, Object... args) {
		try {
			Logger logger = model == null ? null : LOGGERS.get(model);
			if (logger == null) {
				logger = LogManager.getLogger(LM.class);
			}
			if (!logger.isEnabled(level)) {
				return;
			}
			String text = msg;
			if (msg != null && args != null && args.length > 0) {
				try {
					text = String.format(msg, args);
				} catch (RuntimeException fe) {
					text = msg;
				}
			}
			logger.log(level, String.valueOf(text), e);
		} catch (RuntimeException ignore) {
			// 日志不影响业务
		}
	}
}
