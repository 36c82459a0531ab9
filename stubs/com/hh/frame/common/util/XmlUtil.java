// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.common.util;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlUtil {

	public static Document getXMLDocFromFile(String path) throws ParserConfigurationException, SAXException, IOException {
		return getXMLDocFromFile(new File(path));
	}

	public static Document getXMLDocFromFile(File file) throws ParserConfigurationException, SAXException, IOException {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
	}

	public static Node selectSingleNode(Node context, String xpath) {
		return (Node) eval(context, xpath, true);
	}

	public static NodeList selectNodes(Node context, String xpath) {
		return (NodeList) eval(context, xpath, false);
	}

	private static Object eval(Node context, String xpath, boolean single) {
		try {
			return XPathFactory.newInstance().newXPath().evaluate(xpath, context,
					single ? XPathConstants.NODE : XPathConstants.NODESET);
		} catch (XPathExpressionException e) {
			throw new IllegalArgumentException("XPath错误: " + xpath, e);
		}
	}
}
