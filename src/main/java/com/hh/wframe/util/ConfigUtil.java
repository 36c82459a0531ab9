/*
 * Holds the fixed locations of configuration files relative to the web directory, plus the
 * parameters read from config.xml. loadParam must run first. It fills the shared parameter map
 * that getValue, getParamMap, getRoleMap and getProduct read, and it creates the temporary upload
 * directory. The product object and the role map are built on first request and then kept for the
 * life of the class.
 */
package com.hh.wframe.util;

import com.hh.frame.common.base.Product;
import com.hh.frame.common.util.ClassPathUtil;
import com.hh.frame.common.util.XmlUtil;
import com.hh.wframe.core.SysParamEnum;

import java.io.File;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConfigUtil {
	public static final String ETC_DIR="etc";
	public static final String ACTION_DIR="etc/actions";
	public static final String APP_XML_FILE="etc/application.xml"; //app主配置文件
	public static final String LIC_FILE="etc/lic.dat";
	public static final String CONFIG_FILE="etc/config.xml";
	public static final String JDBC_DAT = "etc/jdbc.dat"; //jdbc配置文件
	public static final String INIT_SQL = "etc/init.sql"; //自动建库脚本
	public static final String LOG4J2 = "etc/log4j2.xml"; //日志配置文件
	/**
	 * Lives under the JVM temp directory. loadParam creates it, and FileUploadUtil writes its
	 * temporary files there.
	 */
	public static final File HH_TMP_DIR=new File(System.getProperty("java.io.tmpdir")+"/.hh_web_tmp");
	
	private static Product product;
	private static Map<String,String> paramMap=new HashMap<String,String>();
	private static Map<String,String> roleMap;
	
	public static void loadParam() throws Exception {
		String configPath = getWebDir() + "/" + CONFIG_FILE;
		Document doc = XmlUtil.getXMLDocFromFile(configPath);
		Node configNode=XmlUtil.selectSingleNode(doc, "//config");
		NodeList paramNodeList=XmlUtil.selectNodes(configNode, "//param");
		for(int i=0;i<paramNodeList.getLength();i++){
			// Name and text are trimmed, and a repeated name overwrites the earlier value.
			String key=paramNodeList.item(i).getAttributes().getNamedItem("name").getNodeValue().trim();
			String value=paramNodeList.item(i).getTextContent().trim();
			paramMap.put(key, value);
		}
		FileUtils.forceMkdir(HH_TMP_DIR);
	}
	
	/**
	 * 获取产品信息
	 * @return
	 * @throws Exception
	 */
	public static Product getProduct() throws Exception {
		if(product==null){
			// Instantiates the class named by the PRODUCT_CLASS_DEFAULT parameter through its
			// no-argument constructor and caches the instance.
			product=(Product) Class.forName(paramMap.get(SysParamEnum.PRODUCT_CLASS_DEFAULT.name())).newInstance();
			return product;
		}else{
			return product;
		}
	}
	
	/**
	 * 返回系统角色列表
	 * @return
	 */
	public synchronized static Map<String,String> getRoleMap(){
		if(roleMap ==null){
			roleMap = new LinkedHashMap<String,String>();
			String allRoleStr = paramMap.get(SysParamEnum.ROLES.name());
			// Roles are written as key[label] separated by commas, e.g. "A[x],B[y]" gives {A=x,
			// B=y} in that order. An entry without brackets maps to null. The map is built once,
			// so later parameter changes do not reach it.
			String[] roles = allRoleStr.split(",");
			for (String role : roles) {
				String key=StringUtils.substringBefore(role, "[");
				String value=StringUtils.substringBetween(role, "[","]");
				roleMap.put(key, value);
			}
		}
		return roleMap;
	}
	
	public static String getValue(String key){
		return paramMap.get(key);
	}
	
	/**
	 * Returns the live map, not a copy, so changes made by callers are seen by getValue.
	 */
	public static Map<String,String> getParamMap(){
		return paramMap;
	}

	public static String getWebDir() throws URISyntaxException {
		return ClassPathUtil.getWebContentDir(ConfigUtil.class);
	}
	
}
