/*
 * Reads the demo actions XML configuration with GenActionTool and writes the generated code into
 * an output directory; parse and IO errors propagate out of main.
 */
package com.hh.wframe.tmp;

import com.hh.wframe.core.GenActionTool;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/*
 * 根据actions配置文件生成代码
 */
public class GenAction {
    public static void main(String[] args) throws SAXException, IOException, ParserConfigurationException {
        GenActionTool at = new GenActionTool(new File("WebContent/etc/actions/demo_actions.xml"));
        at.gen2File(new File("d:\\bb"));
    }
}
