/*
 * Reads the application's routing configuration from XML into an App object. getApp loads
 * application.xml from the web directory and takes its app element. parseAppNode then collects
 * auto-start plugins, filter groups from that same file, and action groups from every .xml file
 * found recursively under the actions directory. Each route or group element becomes a Group, and
 * its child elements become typed actions chosen by tag name once the "action_" prefix is removed.
 * ConfigUtil must be able to resolve the web directory before any of this runs.
 */
package com.hh.wframe.util;

import com.hh.frame.common.util.XmlUtil;
import com.hh.wframe.core.bean.ActionBase;
import com.hh.wframe.core.bean.ActionCT;
import com.hh.wframe.core.bean.ActionFW;
import com.hh.wframe.core.bean.ActionRD;
import com.hh.wframe.core.bean.ActionType;
import com.hh.wframe.core.bean.ActionWB;
import com.hh.wframe.core.bean.App;
import com.hh.wframe.core.bean.Group;
import com.hh.wframe.core.bean.Plugin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AppUtil {
	
	/**
	 * Tag prefix stripped from action element names, e.g. "action_rd" leaves "rd".
	 */
	private static final String prefix="action_";
	public static App getApp() throws Exception {
		App app=parseAppXml();
		return app;
	}
	private static App parseAppXml() throws Exception {
		App app=null;
		Document doc = XmlUtil.getXMLDocFromFile(ConfigUtil.getWebDir() + "/" + ConfigUtil.APP_XML_FILE);
		Node appNode=XmlUtil.selectSingleNode(doc, "//app");
		// A missing app element aborts loading instead of producing an empty App.
		if(appNode==null){
			throw new Exception("找不到app根节点");
		}
		app=parseAppNode(appNode);
		return app; 
	}	
	
	/**
	 * 解析application.xml中app节点下的结构 
	 * @param appNode
	 * @return
	 * @throws Exception 
	 */
	public static App parseAppNode(Node appNode) throws Exception{
		App app=new App();
		
		// With XPath, a path starting with // matches anywhere in the document that owns the node.
		// So this finds plugin elements under any auto_start element, not only those inside
		// appNode.
		NodeList pluginNodes = XmlUtil.selectNodes(appNode, "//auto_start//plugin");
		app.setAutoStarts(parseAppPlugins(pluginNodes));
		
		// Filters are the route and group elements of application.xml itself, parsed the same way
		// as the action files.
		List<Group> filters = toGroups(appNode);
		app.setFilters(filters);
		
		String actionsDir = ConfigUtil.getWebDir() + "/" + ConfigUtil.ACTION_DIR;
		app.setGroups(parseActions(new File(actionsDir)));
		
		return app;
	}		
	
	private static List<Group> parseActions(File actionsDir) throws Exception {
		List<Group> actionGroups=new ArrayList<Group>();
		// Recursive listing limited to the "xml" extension. The groups of all files are appended
		// into one list in the order the listing returns the files.
		Collection<File> actionFiles=FileUtils.listFiles(actionsDir, new String[]{"xml"}, true);
		for (File actionFile : actionFiles) {
			actionGroups.addAll(getActions(actionFile));
		}
		return actionGroups;
	}

	public static List<Group> getActions(File actionFile) throws SAXException, IOException, ParserConfigurationException {
		Document doc = XmlUtil.getXMLDocFromFile(actionFile);
		Node actionsNode =XmlUtil.selectSingleNode(doc, "//actions"); 
		return toGroups(actionsNode);
	}

	private static List<Group> toGroups(Node actionsNode) {
		List<Group> actionGroups=new ArrayList<Group>();
		// Both searches cover the whole document of actionsNode. Routes come first in the result
		// and groups after them, with the isRoute flag telling them apart.
		NodeList routeNodeList = XmlUtil.selectNodes(actionsNode, "//route");
		actionGroups.addAll(parseRoute(routeNodeList,true));
		
		NodeList groupNodeList = XmlUtil.selectNodes(actionsNode, "//group");
		actionGroups.addAll(parseRoute(groupNodeList,false));
		
		return actionGroups;
	}
	
	/**
	 * 解析application.xml中plugin节点结构 
	 * @param pluginNodes
	 * @return
	 */
	private static List<Plugin> parseAppPlugins(NodeList pluginNodes){
		// A null or empty node list yields an empty list, never null. Absent attributes come back
		// from getAttribute as empty strings.
		if(pluginNodes!=null&&pluginNodes.getLength()>0){
			int pluginNodesLen=pluginNodes.getLength();
			List<Plugin> plugins=new ArrayList<Plugin>(pluginNodesLen);
			for (int i = 0; i < pluginNodesLen; i++) {
				Element pluginElement=(Element) pluginNodes.item(i);
				Plugin plugin=new Plugin();
				plugin.setArgLine(pluginElement.getAttribute("arg_line"));
				plugin.setClazz(pluginElement.getAttribute("class"));
				plugin.setName(pluginElement.getAttribute("name"));
				
				plugins.add(plugin);
			}
			return plugins;
		}else{
			return new ArrayList<Plugin>(0);
		}
	}
	/**
	 * 解析路由
	 * @param routeNodeList
	 * @return
	 */
	private static  List<Group> parseRoute(NodeList routeNodeList,boolean isRoute) {
		if(routeNodeList!=null&&routeNodeList.getLength()>0){
			int routeLen = routeNodeList.getLength();
			List<Group> groups=new ArrayList<Group>(routeLen);
			for (int i = 0; i < routeLen; i++) {
				Node item = routeNodeList.item(i);
				Element routeElement=(Element) item;
				Group group=new Group();
				group.setRoute(isRoute);
				group.setPath(routeElement.getAttribute("path"));
				String className=routeElement.getAttribute("class");
				group.setClazz(className);
				List<ActionBase> actions=parseActionBase(item);
				group.setActions(actions);
				groups.add(group);
			}
			return groups;
		}else{
			return new ArrayList<Group>(0);
		}
	}
	/**
	 * 解析路由中的action节点
	 * @param item
	 * @return
	 */
	private static List<ActionBase> parseActionBase(Node item) {
		NodeList resultNodeList = XmlUtil.selectNodes(item, "./*");
		if(resultNodeList!=null&&resultNodeList.getLength()>0){
			int resultLen = resultNodeList.getLength();
			List<ActionBase> actions=new ArrayList<ActionBase>(resultLen);
			
			for (int i = 0; i < resultLen; i++) {
				Element resultElement=(Element) resultNodeList.item(i);
				String actionTypeStr = StringUtils.remove(resultElement.getTagName(), prefix);
				// valueOf throws IllegalArgumentException when the remainder is not the name of an
				// ActionType constant, which stops parsing of the whole file.
				ActionType actionType=ActionType.valueOf(actionTypeStr);
				ActionBase actionBase = actionFactory(actionType,resultElement);
				actions.add(actionBase);
			}
			
			return actions;
		}else{
			return new ArrayList<ActionBase>(0);
		}
	}
	/**
	 * 创建路由中的action节点
	 * @param actionType
	 * @param element
	 * @return
	 */
	private static ActionBase actionFactory(ActionType actionType, Element element) {
		ActionBase actionBase=null;
		switch (actionType) {
		case ct:
			actionBase=new ActionCT();
			break;
		case fw:
			actionBase=new ActionFW();
			break;
		case wb:
			actionBase=new ActionWB();
			break;
		case rd:
			actionBase=new ActionRD();
			break;
		}
		actionBase.setId(element.getAttribute("id"));
		actionBase.setName(element.getAttribute("name"));
		// Only ActionRD reads a url attribute; the other types take just id and name.
		if(actionBase instanceof ActionRD){
			ActionRD actionRD=(ActionRD) actionBase;
			actionRD.setUrl(element.getAttribute("url"));
		}
		return actionBase;
	}
}
