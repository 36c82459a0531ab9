/*
 * Generates row-bean Java source from live tables: main opens a connection, runs writeCode once
 * per name in tabNames, then closes it, so writeCode depends on the shared static conn being open.
 */
package com.hh.wframe.tmp;

import com.hh.frame.common.util.db.ConnUtil;
import com.hh.frame.row.hh.HHGen4ConnTool;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.velocity.util.StringUtils;

/**
 * <p>
 * 根据数据库自动生成row类
 * </p>
 *<p/>
 */
public class GenRowBean {
    static final String pkgName = "com.hh.wframe.service.attach";
    static List<String> tabNames = new ArrayList<String>();
    static Connection conn;

    public static void main(String[] args) throws Exception {
        tabNames.add("attach");
        conn = ConnUtil.getHHdbConn("localhost", 1432, "hhdb", "dba", "<password>");
        for (String s : tabNames) {
            writeCode(s);
        }
        conn.close();
    }

    /**
     * 
     * <p>生成java文件</p>
     * @param tabName
     * @throws IOException 
     * @throws SQLException 
     */
    private static void writeCode(String tabName) throws IOException, SQLException {
        // The query keeps the raw table name while the capitalized form names the class and file,
        // e.g. "attach" reads table attach and writes Attach.java under
        // src/com/hh/wframe/service/attach.
        String sql = "select * from " + tabName;
        tabName = StringUtils.capitalizeFirstLetter(tabName);
        String javaName = tabName + ".java";
        File pkgFile = new File("src/" + pkgName.replace('.', '/'));
        FileUtils.forceMkdir(pkgFile);
        HHGen4ConnTool genTool = new HHGen4ConnTool(conn, pkgName, tabName, sql);
        // Append is false, so an earlier generated file is overwritten.
        FileUtils.write(new File(pkgFile, javaName), genTool.getCode(), "UTF-8", false);
    }
}
