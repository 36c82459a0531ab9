/*
 * Manages attachment rows in the attach table. Adding streams the content into a shared storage
 * file through AttachUtil, which fills in the file number, position and length. The row is then
 * inserted and its generated key copied into the returned Attach. Downloading loads the row, opens
 * a stream over just the entry's body, sets the disposition, type and length headers, and copies
 * the bytes to the response in 32 KB chunks.
 */
package com.hh.wframe.service.attach;

import com.hh.frame.common.util.db.lob.RafInputStream;
import com.hh.frame.row.hh.HHRowUtil;
import com.hh.wframe.core.SessionUser;
import com.hh.wframe.core.bean.DbQuery;
import com.hh.wframe.service.BaseService;
import com.hh.wframe.util.FileDownUtil;
import com.hh.wframe.util.FileUploadUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;

public class AttachService extends BaseService {

    public AttachService(SessionUser sUser) {
        super(sUser, Attach.class);
    }

    /**
     * 添加附件
     *
     * @param request  请求
     * @param maxBytes 最大字节数
     * @return Attach
     * @throws Exception Exception
     */
    public Attach add(HttpServletRequest request, int maxBytes) throws Exception {
        // 1) 获得attach name
        String fileName = FileUploadUtil.getFileName(request);
        // 2) 写入文件
        InputStream is = FileUploadUtil.getUploadStream(request, maxBytes);
        // AttachUtil.write closes the input stream itself.
        Attach att = AttachUtil.write(is, fileName);
        att.setName(fileName);
        // 3) 写入数据库
        int id = this.addOne(att);
        // addRetIntKey returns the database-generated id, which is copied back so the caller
        // receives a complete record.
        att.setId(id);
        return att;
    }

    public Attach add(String fileName, InputStream is) throws Exception {
        Attach att = AttachUtil.write(is, fileName);
        att.setName(fileName);
        // 3) 写入数据库
        int id = this.addOne(att);
        att.setId(id);
        return att;
    }

    public int addOne(Attach att) throws Exception {
        return super.addRetIntKey(att);
    }

    /**
     * 获取一个Attach对象
     *
     * @param id
     * @return Attach
     * @throws Exception
     */
    public Attach getOne(int id) throws Exception {
        return super.getOne(id, Attach.class);
    }

    /**
     * 查找多个Attach对象
     *
     * @param q DbQuery对象
     * @return List<Attach>
     * @throws Exception Exception
     */
    public List<Attach> get(DbQuery q) throws Exception {
        return super.get(q, Attach.class);
    }

    /**
     * 下载文件
     *
     * @param id       id
     * @param request  HttpServletRequest
     * @param response HttpServletResponse
     * @param inline   true:显示
     * @throws Exception Exception
     */
    public void downLoad(int id, HttpServletRequest request, HttpServletResponse response, boolean inline)
            throws Exception {
        OutputStream out = null;
        RafInputStream is = null;
        try {
            Attach att = this.getOne(id);
            String fileName = att.getName();
            String inLine = "attachment;";
            String contentType = FileDownUtil.contentType(fileName);
            String agent = request.getHeader("User-agent");
            // The content type above is taken from the original name, before a blank name is
            // replaced by the current time in milliseconds.
            if (StringUtils.isBlank(fileName)) {
                fileName = String.valueOf(System.currentTimeMillis());
            }
            is = (RafInputStream) AttachUtil.read(att);
            if (inline) {
                inLine = "inline;";
            } else {
                // Set only for downloads: the stored length minus the header before the body. For
                // example, 1,042 stored bytes with a 42-byte header give 1,000.
                response.addHeader("Content-Length", String.valueOf(att.getLen() - is.getHeadLen()));
                response.setCharacterEncoding("UTF-8");
            }
            // URLEncoder encodes the name as UTF-8 and turns spaces into '+'.
            String disposition = String.format("%s filename=%s", inLine, URLEncoder.encode(fileName, "UTF-8"));
            // Firefox instead gets the UTF-8 name base64-encoded in =?UTF-8?B?...?= form.
            if (agent != null && agent.contains("Firefox")) {
                disposition = String.format("%s filename==?UTF-8?B?%s?=", inLine,
                        new String(Base64.encodeBase64(fileName.getBytes(StandardCharsets.UTF_8))));
            }
            response.setHeader("Content-disposition", disposition);
            response.setContentType(contentType);
            out = response.getOutputStream();
            byte[] buf = new byte[32768];
            int len;
            // Flushing after each chunk pushes data to the client as it is read, instead of
            // holding the whole body.
            while ((len = is.read(buf)) != -1) {
                out.write(buf, 0, len);
                out.flush();
            }
        } catch (Exception e) {
            // The error is printed and rethrown, and the finally block still closes both streams.
            e.printStackTrace();
            throw e;
        } finally {
            if (out != null) {
                out.close();
            }
            if (is != null) {
                is.close();
            }
        }
    }

    public void downLoad(int id, HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        this.downLoad(id, request, response, false);
    }

    /**
     * 根据fileId名称获取所有id的附件信息
     *
     * @param fileIds fileIds
     * @return List<Attach>
     */
    public List<Attach> getByFileId(String fileIds) throws Exception {
        // fileIds is matched against the id column. It is a comma-separated id list placed into
        // the in (...) clause as given.
        this.doLog(AttachService.class, "get by fileIds");
        List<Attach> attachs = HHRowUtil.select(getConn(), Attach.class, "select * from %s where id in (%s)",
                tabName, fileIds);
        return attachs;
    }

}
