/*
 * Stores attachment contents by appending them to a fixed pool of ten shared files in a configured
 * directory. write reserves the shortest free file through the synchronized getOrSetFileId. It
 * appends a header and the body, patches the total length into the header, then releases the file.
 * read and readAll open a stream over only the body, using the position and length kept in the
 * Attach. del only overwrites the entry's status word.
 */
package com.hh.wframe.service.attach;

import com.hh.frame.common.util.db.lob.RafInputStream;
import com.hh.wframe.core.SysParamEnum;
import com.hh.wframe.util.ConfigUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class AttachUtil {

    /**
     * Per-file state: GOOD means free, while WRITE (reserved by a writer) and CHANGE both keep the
     * file out of selection.
     */
    private enum Stat {
        GOOD, WRITE, CHANGE
    }

    private static final byte[] FILE_BEGIN_BYTES = "##__HH_FILE_BEGIN__##".getBytes();
    private static final int NORMAL_STATUS = 0;
    private static final int DEL_STATUS = -1;
    /**
     * The fixed header part is 8 bytes of length, the 21-byte marker, 4 bytes of status and 4
     * bytes of name length: 37 bytes in all.
     */
    private static final int HEADER_FIX_LEN = FILE_BEGIN_BYTES.length + 8 + 4 + 4;

    /**
     * Filled by the static initializer; after that it is read and changed only inside the
     * synchronized getOrSetFileId.
     */
    private static Map<Integer, Stat> statMap = new HashMap<>();
    private static final int MAX = 10;
    private static final int BUF_LEN = 32768;
    private static File dirFile = new File("H:\\Temp\\attach");

    static {
        try {
            // A configured directory overrides the default. Missing pool files are created empty
            // so that file selection can compare their lengths.
            String attachDir = ConfigUtil.getParamMap().get(SysParamEnum.ATCH_DIR.name());
            if (attachDir != null) {
                dirFile = new File(attachDir);
            }
            if (!dirFile.exists()) {
                FileUtils.forceMkdir(dirFile);
            }
            for (int i = 0; i < MAX; i++) {
                statMap.put(i, Stat.GOOD);
                File f = new File(dirFile, i + "");
                if (!f.exists()) {
                    f.createNewFile();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Attach write(InputStream is, String attachName) throws Exception {
        // Reserving the file keeps other writers from appending to it at the same time; -1 means
        // every file is busy.
        int fileId = getOrSetFileId(null, Stat.WRITE);
        if (fileId == -1) {
            throw new Exception("没有可写文件了");
        }
        RandomAccessFile rf = null;
        byte[] nameBytes = attachName.getBytes(StandardCharsets.UTF_8);
        Attach att = new Attach();
        att.setName(attachName);
        att.setFileId(fileId);
        try {
            rf = new RandomAccessFile(dirFile.getAbsolutePath() + "/" + fileId, "rw");
            att.setPos(rf.length());
            rf.seek(rf.length());
            byte[] bytes = new byte[BUF_LEN];
            ByteBuffer buffer = ByteBuffer.wrap(bytes);
            //<------------------------HEADER_FIX_LEN bytes------------------------>
            //8位附件总长度(附件头部总长度和文件体内容长度)
            //##__HH_FILE_BEGIN__##
            //4位状态
            //4位文件名长度
            //${文件名长度}字节
            //<----------------------------FILE BODY---------------------------->
            buffer.clear();
            // The total length is not known yet, so 0 is written as a placeholder and overwritten
            // after the body is copied.
            buffer.putLong(0);
            buffer.put(FILE_BEGIN_BYTES);
            buffer.putInt(NORMAL_STATUS);
            buffer.putInt(nameBytes.length);
            buffer.put(nameBytes);
            // For example, the name "a.txt" (5 UTF-8 bytes) gives a 42-byte header, so a
            // 1,000-byte body makes the total 1,042.
            long total = HEADER_FIX_LEN + nameBytes.length;
            rf.write(buffer.array(), 0, HEADER_FIX_LEN + nameBytes.length);
            int len;
            // Reuses the array that held the header, which has already been written out.
            while ((len = is.read(bytes)) > 0) {
                rf.write(bytes, 0, len);
                total += len;
            }
            att.setLen(total);
            rf.seek(att.getPos());
            rf.writeLong(att.getLen());
        } finally {
            // Releasing the file in finally returns it to the pool even when writing fails.
            getOrSetFileId(fileId, Stat.GOOD);
            is.close();
            if (rf != null) {
                rf.close();
            }
        }

        return att;
    }

    public static InputStream read(Attach att) throws IOException {
        // The header length is recomputed from the name, so the stored name must encode to the
        // same UTF-8 bytes as when it was written.
        int headLen = HEADER_FIX_LEN + att.getName().getBytes(StandardCharsets.UTF_8).length;
        RafInputStream ris = new RafInputStream(dirFile.getAbsolutePath() + "/"
                + att.getFileId(), att.getPos() + headLen, att.getLen() - headLen);
        ris.setHeadLen(headLen);
        return ris;
    }

    public static byte[] readAll(Attach att) throws IOException {
        int headLen = HEADER_FIX_LEN + att.getName().getBytes(StandardCharsets.UTF_8).length;
        int bodyLen = (int) att.getLen() - headLen;
        byte[] bytes = new byte[bodyLen];
        InputStream inputStream = null;
        try {
            inputStream = AttachUtil.read(att);
            IOUtils.readFully(inputStream, bytes, 0, bodyLen);
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
        return bytes;
    }

    public static void del(Attach att) throws IOException {
        del(att.getFileId(), att.getPos());
    }

    private static void del(int fileId, long pos) throws IOException {
        RandomAccessFile rf = null;
        try {
            rf = new RandomAccessFile(dirFile.getAbsolutePath() + "/" + fileId + "", "rw");
            // The status follows the 8-byte length and the 21-byte marker, so it sits at pos + 29,
            // which is pos + 37 - 8.
            rf.seek(pos + HEADER_FIX_LEN - 8);
            rf.writeInt(DEL_STATUS);
        } finally {
            if (rf != null) {
                rf.close();
            }
        }

    }

    /**
     * 获取或设置写入文件的文件id
     *
     * @param key   需要更改状态的文件
     * @param value 更改
     * @return 可写入的文件id, 没有时为-1
     */
    private synchronized static int getOrSetFileId(Integer key, Stat value) {
        if (value == Stat.GOOD || value == Stat.CHANGE) {
            // Only reached for GOOD or CHANGE; the null key passed by write comes with WRITE and
            // skips this branch.
            if (key != -1) {
                statMap.put(key, value);
            }
        }
        if (value == Stat.WRITE) {
            Set<Integer> set = statMap.keySet();
            long len = 0;
            int small = -1;
            boolean first = true;
            // Picks the free file with the smallest length. Because the comparison is <=, a tie
            // goes to the key that comes later in iteration order.
            for (Integer i : set) {
                if (statMap.get(i) == Stat.CHANGE || statMap.get(i) == Stat.WRITE) {
                    continue;
                }
                File f = new File(dirFile, i + "");
                if (first) {
                    len = f.length();
                    small = i;
                    first = false;
                    continue;
                }
                long cLen = f.length();
                if (cLen <= len) {
                    len = cLen;
                    small = i;
                }
            }
            if (small != -1) {
                statMap.put(small, Stat.WRITE);
            }
            return small;
        } else {
            return -1;
        }
    }

}
