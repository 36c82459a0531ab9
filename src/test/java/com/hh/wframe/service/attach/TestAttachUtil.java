package com.hh.wframe.service.attach;

import com.hh.frame.common.util.GenDataUtil;
import com.hh.frame.common.util.SleepUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.io.FileUtils;
import org.junit.Assert;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TestAttachUtil {

    private static Map<File, String> fileMap = null;

    private static String tmpDirName = "tmp";

    @Test
    public void t1_add_read_file_multi_thread() throws Exception {
        this.genFile(100);
        Vector<Attach> atts = new Vector<Attach>();
        for (Map.Entry<File, String> entry : fileMap.entrySet()) {
            File file = entry.getKey();
            Thread t = new Thread() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            FileInputStream fInput = new FileInputStream(file);
                            Attach att = AttachUtil.write(fInput, file.getName());
                            new Thread() {
                                public void run() {
                                    byte[] bytes = new byte[0];
                                    try {
                                        bytes = AttachUtil.readAll(att);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    for (File file : fileMap.keySet()) {
                                        if (file.getName().equals(att.getName())) {
                                            Assert.assertEquals(fileMap.get(file),
                                                    new String(bytes, StandardCharsets.UTF_8));
                                        }
                                    }
                                }
                            }.start();
                            atts.add(att);
                            break;
                        } catch (Exception e) {
                            System.out.println(e.getMessage());
                            SleepUtil.sleep100();
                        }
                    }
                }
            };
            t.start();
        }
        while (atts.size() < fileMap.size()) {
            SleepUtil.sleep100();
        }
        System.out.println("读取文件个数: " + fileMap.size() + ", 写入附件个数: " + atts.size());
    }

    private void genFile(int number) throws IOException {
        fileMap = new LinkedHashMap<File, String>();
        File tmp = new File(tmpDirName);
        if (tmp.exists()) {
            FileUtils.forceDelete(tmp);
        }
        FileUtils.forceMkdirParent(tmp);
        for (int i = 0; i < number; i++) {
            File f = new File(tmp, (i + "") + "中文.txt");
            String value = GenDataUtil.getAddress(1000);
            FileUtils.writeStringToFile(f, value, "UTF-8", false);
            fileMap.put(f, value);
        }
    }
}
