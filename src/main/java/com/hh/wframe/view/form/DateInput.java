/*
 * Renders a date, time or date-time field: an optional label tag, then the markup produced from
 * the date.vm template. The template is given this object under the name date. The pattern is
 * fixed by the DateFormat chosen at construction and can only be read afterwards.
 */
package com.hh.wframe.view.form;

import com.hh.frame.common.util.TemplateUtil;
import com.hh.wframe.view.PageUtil;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class DateInput extends TxtInput {


	/**
	 * Each constant carries the pattern string that the constructors copy into format and
	 * getFormat exposes.
	 */
	public enum 		    DateFormat      {
		// 短划线分隔日期格式和时间格式，空格分隔日期和时间, 冒号分隔时分秒
        DATE("yyyy-mm-dd"),
        TIME("hh:ii:ss"),
        DATETIME("yyyy-mm-dd hh:ii:ss");

        private String format;

        DateFormat(String format) {
            this.format = format;
        }
   }

	private String format;

	/**
	 * When no id is given, PageUtil.genId() supplies one.
	 */
	public DateInput(DateFormat dateFormat) {
		super(PageUtil.genId());
		this.format = dateFormat.format;
	}

	public DateInput(DateFormat dateFormat, String id) {
		super(id);
		this.format = dateFormat.format;
	}

	public String getFormat() {
		return format;
	}

	/**
	 * The class is kept in this field, which overrides the inherited accessors. getClazz therefore
	 * returns only what setClazz stored here, and null before that.
	 */
	private String clazz;

	@Override
	public String getClazz() {
		return clazz;
	}

	@Override
	public void setClazz(String clazz) {
		this.clazz = clazz;
	}

	public String getPlaceholder() {
		return propMap.get("placeholder");
	}

	public void setPlaceholder(String placeholder) {
		propMap.put("placeholder", placeholder);
	}

	@Override
	public String getHtml() {
		StringBuffer sb = new StringBuffer();

		// The label tag is written only when label is not blank.
		if (StringUtils.isNoneBlank(label)) {
			sb.append(PageUtil.toLabelTag(getId(), label, labelClazz));
		}


		Map<String,Object> varMap = new HashMap<String, Object>();
		varMap.put("date", this);


		// The template path comes from the package name; for example, com.hh.wframe.view.form
		// becomes com/hh/wframe/view/form/date.vm.
		String relPath = DateInput.class.getPackage().getName().replace('.','/') + "/date.vm";

		try {
			sb.append(TemplateUtil.varMap2Str(varMap, relPath));
		} catch (IOException e) {
			// A template read failure is printed and rethrown unchecked, so getHtml needs no
			// throws clause.
			e.printStackTrace();
			throw new UncheckedIOException(e);
		}



		return sb.toString();
	}

}
