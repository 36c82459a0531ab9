/*
 * Manages the licence. showLic reads the current licence file, if any, and shows a coloured
 * status, the licence details and an upload form. upload saves the posted file as a temporary file
 * and checks it. It replaces the current licence only when the new one is valid, not expired and
 * has no fewer days left than a still-valid current licence. Every rejected upload deletes the
 * temporary file before throwing.
 */
package com.hh.wframe.action;

import com.hh.frame.lic.LicBean;
import com.hh.wframe.WebGroup;
import com.hh.wframe.util.FileUploadUtil;
import com.hh.wframe.util.HHWebUtil;
import com.hh.wframe.util.LicUtil;
import com.hh.wframe.view.Html;
import com.hh.wframe.view.button.FormBtn;
import com.hh.wframe.view.div.CardDiv;
import com.hh.wframe.view.form.Button;
import com.hh.wframe.view.form.FileInput;
import com.hh.wframe.view.form.FormRow;
import com.hh.wframe.view.form.Img;
import com.hh.wframe.view.form.SimpleForm;
import com.hh.wframe.wlib.LibType;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class LicGroup extends WebGroup {

	/**
	 * Byte cap passed to the upload helper for a single licence file.
	 */
	private final int MAX_BYTES = 4096;

	public void showLic() {
		try {
			LicBean lic = null;
			if (LicUtil.getLicFile().exists()) {
				lic = LicUtil.getLic(LicUtil.getLicFile());
			}

			Img img = new Img(null);
			String context = HHWebUtil.trimContext(request.getContextPath());
			img.setSrc(context + "/wlib/frame/lic.png");

			CardDiv cardDiv = new CardDiv();
			cardDiv.setHeaderHtml("<h5 class=\"card-title\">许可信息</h5>");
			StringBuilder sb = new StringBuilder();

			// 许可状态
			String licStatus = null;
			if (lic == null) {
				licStatus = "<div class=\"p-3 bg-danger text-white\">没有可用的许可文件</div>";
			} else {
				// Status thresholds: 0 or fewer days is expired, 1 to 30 is expiring soon, and
				// more than 30 is normal; for example, 30 days shows the warning and 31 shows
				// normal.
				if (lic.getDays2Expired() <= 0) {
					licStatus = "<div class=\"p-3 bg-danger text-white\">许可已经过期</div>";
				} else if (lic.getDays2Expired() <= 30) {
					licStatus = "<div class=\"p-3 bg-warning text-white\">许可即将过期</div>";
				} else {
					licStatus = "<div class=\"p-3 bg-success text-white\">许可正常</div>";
				}
			}
			sb.append(licStatus + "<p></p>");
			// Without a licence, the same labels are shown with empty values.
			if (lic == null) {
				sb.append("<p><span>过期时间：</span></p> ");
				sb.append("<p><span>产品名称：</span></p> ");
				sb.append("<p><span>产品版本：</span></p> ");
				sb.append("<p><span>公司名称：</span></p> ");
			} else {
				sb.append("<p><span>过期时间：</span>" + lic.getExpDateStr() + "</p> ");
				sb.append("<p><span>产品名称：</span>" + lic.getProduct() + "</p> ");
				sb.append("<p><span>产品版本：</span>" + lic.getProductVersion() + "</p> ");
				sb.append("<p><span>公司名称：</span>" + lic.getCompany() + "</p> ");
			}

			FileInput fInput = new FileInput();
			fInput.setLabelClazz("上传文件");

			FormRow fileRow = new FormRow();
			fileRow.add(fInput);
			FormRow bRow = new FormRow();

			Button mainPageBtn = GroupUtil.getMainPageBtn(request);

			FormBtn uploadBtn = new FormBtn();
			uploadBtn.addClass("mr-2");
			uploadBtn.setValue("上传");

			bRow.add(uploadBtn, mainPageBtn);

			SimpleForm sForm = new SimpleForm();
			sForm.setUploadFile(true);
			sForm.setAction("lic?__hh=upload");
			sForm.add(fileRow, bRow);

			sb.append(sForm.getHtml());

			cardDiv.setBodyHtml(sb.toString());

			Html html = GroupUtil.getFrameDefaultHtml(cardDiv, img);
			html.addLib(LibType.bootstrap, LibType.bootstarp_file);
			html.setTitle("配置许可");
			setHtml(html);
		} catch (Exception e) {
			HHWebUtil.writeErrorJson(response, "获取许可发生未知异常：" + e.getMessage());
		}

	}

	public void upload() throws Exception {

		File tmpFile = null;

		tmpFile = FileUploadUtil.uploadOne2File(request, MAX_BYTES);

		if (!LicUtil.isValid(tmpFile)) {
			FileUtils.deleteQuietly(tmpFile);
			throw new Exception("不合法的许可文件");
		}

		int newDays = LicUtil.days2Expired(tmpFile);
		if (newDays <= 0) {
			FileUtils.deleteQuietly(tmpFile);
			throw new Exception("上传的许可已经过期，上传失败！");
		}

		// 已有合法许可时，新许可的剩余天数不能少于旧许可
		if(LicUtil.getLicFile().exists() && LicUtil.isValid(LicUtil.getLicFile())) {
			int oldDays = LicUtil.days2Expired(LicUtil.getLicFile());
			
			if(oldDays > newDays) {
				FileUtils.deleteQuietly(tmpFile);
				throw new Exception("上传的许可还有" + newDays + "天过期，没有旧的许可好，上传失败！");
			}
		}

		// 删除旧许可
		FileUtils.deleteQuietly(LicUtil.getLicFile());

		// 将上传的许可移动到新许可文件路径
		FileUtils.moveFile(tmpFile, LicUtil.getLicFile());
	}

}
