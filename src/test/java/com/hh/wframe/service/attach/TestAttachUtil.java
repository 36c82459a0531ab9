/*
 * Exercises AttachUtil concurrently. It generates 100 text files, then starts one writer thread
 * per file that stores the file as an attachment. A writer retries up to 300 times with a
 * SleepUtil pause whenever no pool file is free. Each successful write starts a reader that reads
 * the attachment back and records its name if the content differs. The checks require one
 * attachment per file and no mismatches.
 */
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

/**
 * Runs methods in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TestAttachUtil {

    /**
     * Maps each generated file to the text written into it; readers compare their results against
     * this text.
     */
    private static Map<File, String> fileMap = null;

    private static String tmpDirName = "tmp";

    @Test
    public void t1_add_read_file_multi_thread() throws Exception {
        this.genFile(100);
        Vector<Attach> atts = new Vector<Attach>();
        Vector<Thread> threads = new Vector<Thread>();
        Vector<String> wrong = new Vector<String>();
        for (Map.Entry<File, String> entry : fileMap.entrySet()) {
            File file = entry.getKey();
            Thread t = new Thread() {
                @Override
                public void run() {
                    for (int tries = 0; tries < 300; tries++) {
                        try {
                            FileInputStream fInput = new FileInputStream(file);
                            // Throws when all ten pool files are reserved, which is what drives
                            // the retry loop.
                            Attach att = AttachUtil.write(fInput, file.getName());
                            Thread reader = new Thread() {
                                public void run() {
                                    byte[] bytes = new byte[0];
                                    try {
                                        bytes = AttachUtil.readAll(att);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    // Finds the source by file name, which genFile makes unique,
                                    // and decodes the bytes as UTF-8 for the comparison.
                                    for (File file : fileMap.keySet()) {
                                        if (file.getName().equals(att.getName())
                                                && !fileMap.get(file).equals(new String(bytes, StandardCharsets.UTF_8))) {
                                            wrong.add(att.getName());
                                        }
                                    }
                                }
                            };
                            // Vector is synchronized, and the join loop re-reads size() on every
                            // pass, so readers added during the joining are still waited for.
                            threads.add(reader);
                            reader.start();
                            // Added only on success; the break then ends the retries.
                            atts.add(att);
                            break;
                        } catch (Exception e) {
                            System.out.println(e.getMessage());
                            SleepUtil.sleep100();
                        }
                    }
                }
            };
            threads.add(t);
            t.start();
        }
        // 写线程结束前已登记其读线程, 逐个等到全部结束
        for (int i = 0; i < threads.size(); i++) {
            threads.get(i).join();
        }
        Assert.assertEquals(fileMap.size(), atts.size());
        Assert.assertTrue("读出内容不同: " + wrong, wrong.isEmpty());
        System.out.println("读取文件个数: " + fileMap.size() + ", 写入附件个数: " + atts.size());
    }

    private void genFile(int number) throws IOException {
        fileMap = new LinkedHashMap<File, String>();
        File tmp = new File(tmpDirName);
        if (tmp.exists()) {
            FileUtils.forceDelete(tmp);
        }
        // For the relative "tmp" there is no parent to create; writeStringToFile below creates the
        // directory.
        FileUtils.forceMkdirParent(tmp);
        for (int i = 0; i < number; i++) {
            // The non-ASCII suffix makes the name's UTF-8 byte count differ from its character
            // count, which exercises the header length calculation.
            File f = new File(tmp, (i + "") + "中文.txt");
            String value = GenDataUtil.getAddress(1000);
            FileUtils.writeStringToFile(f, value, "UTF-8", false);
            fileMap.put(f, value);
        }
    }
}
