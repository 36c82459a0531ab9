/*
 * Generates skeleton Java source for every action group in an action XML file. gen2File parses the
 * file once through AppUtil.getActions. It then writes one UTF-8 file per group, at a path built
 * from the group's fully qualified class name. genGroup builds the text: a class extending
 * WebRoute or WebGroup, with one public no-argument method per action id, which WebEngine later
 * looks up by name.
 */
package com.hh.wframe.core;

import com.hh.wframe.core.bean.ActionBase;
import com.hh.wframe.core.bean.ActionType;
import com.hh.wframe.core.bean.Group;
import com.hh.wframe.util.AppUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.xml.sax.SAXException;

public class GenActionTool {
	private File actionFile;

	public GenActionTool(File actionFile) {
		super();
		this.actionFile = actionFile;
	}
	public void gen2File(File dir) throws SAXException, IOException, ParserConfigurationException{
		List<Group> groups = AppUtil.getActions(actionFile);
		
		for(Group g:groups){
			String subDir =getPkg(g).replace('.', '/');
			String javaFileName = getClassName(g)+".java";
			// For clazz a.b.Foo and dir /out this gives /out/a/b/Foo.java; forceMkdirParent
			// creates the package folders first, and an existing file is overwritten.
			File file = new File(dir.getAbsolutePath()+"/"+subDir+"/"+javaFileName);
			FileUtils.forceMkdirParent(file);
			FileUtils.write(file, genGroup(g),"UTF-8");
		}
	}
	private String genGroup(Group g){
		StringBuffer sb = new StringBuffer();
		sb.append("package " + getPkg(g)+";\n");
		sb.append("import com.hh.frame.common.util.*;\n");
		sb.append("import com.hh.wframe.*;\n");
		sb.append("import com.hh.wframe.util.*;\n");
		String baseClass = "";
		if(g.isRoute()){
			baseClass = "WebRoute";
		}else{
			baseClass = "WebGroup";
		}
		sb.append(String.format("public class %s extends %s {\n",getClassName(g),baseClass));
		if(g.isRoute()){
			for(ActionBase action:g.getActions()){
				String id = action.getId();
				// Each action id becomes a constant of its upper-cased name, e.g. id list gives
				// LIST="list", next to a route() stub returning null.
				sb.append("\tprivate final String "+id.toUpperCase()+"="+"\""+id+"\";\n");
			}
			sb.append("\t@Override\n");
			sb.append("\tpublic String route() throws Exception {\n");
			sb.append("\t\t//TODO\n");
			sb.append("\t\treturn null;\n");
			sb.append("\t}\n");
		}
		for(ActionBase action:g.getActions()){
			String id = action.getId();
			String throwExp ="";
			// Redirect and forward stubs are only declared to throw; every other type gets a body
			// that writes success JSON or, on exception, error JSON plus a log entry.
			if(action.getType() == ActionType.rd || action.getType() == ActionType.fw){
				throwExp = "throws Exception";
			}
	        if(StringUtils.isNotBlank(action.getName())){
	        	sb.append("\t/**\n");
	        	sb.append("\t * "+action.getName()+"\n");
	        	sb.append("\t * \n");
	        	sb.append("\t */\n");
	        }
			sb.append(String.format("\tpublic void %s() %s {\n",id,throwExp));
			if(action.getType() == ActionType.rd || action.getType() == ActionType.fw){
				sb.append("\t\t//TODO\n");
			}else{
				sb.append("\t\ttry{\n");
				sb.append("\t\t\t//TODO\n");
				sb.append("\t\t\t\n");
				sb.append("\t\t\t\n");
				sb.append("\t\t\tHHWebUtil.writeSucJson(response, \"操作成功\");\n");
				
				sb.append("\t\t} catch (Exception e) {\n");
				sb.append("\t\t\tHHWebUtil.writeErrorJson(response, e.getMessage());\n");
				sb.append("\t\t\tLM.error(LM.Model.WEB.name(), e);\n");
				sb.append("\t\t}\n");
			}
			sb.append("\t}\n");
		}
		
		sb.append("}");
		return sb.toString();
	}
	private String getPkg(Group g){
		// For a.b.Foo this gives a.b and getClassName gives Foo; with no dot, substringBeforeLast
		// returns the whole name and substringAfterLast an empty string.
		String pkg = StringUtils.substringBeforeLast(g.getClazz(), ".");
		return pkg;
	}
	private String getClassName(Group g){
		String name = StringUtils.substringAfterLast(g.getClazz(), ".");
		return name;
	}
	

}
