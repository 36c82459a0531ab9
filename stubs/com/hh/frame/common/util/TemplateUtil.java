// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.common.util;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.exception.VelocityException;
import org.apache.velocity.runtime.log.JdkLogChute;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

/**
 * 用 classpath 下的 Velocity 模板（UTF-8）生成文本
 */
public class TemplateUtil {
	private static VelocityEngine engine;

	private static synchronized VelocityEngine getEngine() {
		if (engine == null) {
			Properties p = new Properties();
			p.setProperty("resource.loader", "class");
			p.setProperty("class.resource.loader.class", ClasspathResourceLoader.class.getName());
			p.setProperty("input.encoding", "UTF-8");
			p.setProperty("output.encoding", "UTF-8");
			p.setProperty("runtime.log.logsystem.class", JdkLogChute.class.getName());
			VelocityEngine ve = new VelocityEngine();
			ve.init(p);
			engine = ve;
		}
		return engine;
	}

	public static String varMap2Str(Map<String, Object> varMap, String classpathRelPath) throws IOException {
		try {
			Template t = getEngine().getTemplate(classpathRelPath, "UTF-8");
			VelocityContext ctx = new VelocityContext(varMap == null ? new HashMap<String, Object>() : new HashMap<String, Object>(varMap));
			StringWriter w = new StringWriter();
			t.merge(ctx, w);
			return w.toString();
		} catch (VelocityException e) {
			throw new IOException("模板处理失败: " + classpathRelPath + ": " + e.getMessage(), e);
		}
	}
}
