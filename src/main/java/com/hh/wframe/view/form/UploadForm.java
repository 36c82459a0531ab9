/*
 * Renders a multipart form from its rows. It then appends text that TemplateUtil produces from
 * form.vm, with this form bound under the name "form".
 */
package com.hh.wframe.view.form;

import com.hh.frame.common.util.TemplateUtil;
import com.hh.wframe.view.PageUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件上传表单
 *
 *
 */
@Deprecated
public class UploadForm extends Form {
	@Override
	public String getHtml() {
		StringBuffer sb = new StringBuffer();
		sb.append("<form");
		sb.append(toProps());
		sb.append(PageUtil.toTag("enctype", "multipart/form-data"));
		sb.append(">\n");
		for (FormRow row : rows) {
			sb.append(row.getHtml() + "\n");
		}
		sb.append("</form>");
		// 追加form.vm模板生成的内容
		Map<String, Object> varMap = new HashMap<String, Object>();
		varMap.put("form", this);
		// Dots in the package name become slashes, giving "com/hh/wframe/view/form/form.vm".
		String relPath = UploadForm.class.getPackage().getName()
				.replace('.', '/')
				+ "/form.vm";
		try {
			sb.append(TemplateUtil.varMap2Str(varMap, relPath));
		} catch (IOException e) {
			// On IOException the stack trace is printed and the form is returned without the
			// template text.
			e.printStackTrace();
		}
		return sb.toString();
	}

}
