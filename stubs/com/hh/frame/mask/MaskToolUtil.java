// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.mask;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import com.hh.frame.common.base.BuzType;

/**
 * 脱敏：按类型保留前 p 个、后 s 个字符，其余换成 *；参数可用 "-p 数字 -s 数字" 改写，"-k SURNAME" 只留姓
 */
public class MaskToolUtil {
	private static final Map<BuzType, String> NAMES = new LinkedHashMap<BuzType, String>();
	private static final Map<BuzType, int[]> KEEP = new LinkedHashMap<BuzType, int[]>();

	static {
		put(BuzType.name, "姓名脱敏", 1, 0);
		put(BuzType.address, "地址脱敏", 6, 0);
		put(BuzType.email, "邮件脱敏", 1, 0);
		put(BuzType.company, "公司脱敏", 2, 2);
		put(BuzType.credit_card, "信用卡脱敏", 4, 4);
		put(BuzType.general_id, "通用证件脱敏", 3, 4);
		put(BuzType.general_str, "通用字符脱敏", 1, 1);
		put(BuzType.tel, "通用电话脱敏", 3, 4);
		put(BuzType.xmask, "屏蔽码脱敏", 0, 0);
		put(BuzType.license_plates, "车牌号脱敏", 2, 1);
	}

	private static void put(BuzType t, String name, int prefix, int suffix) {
		NAMES.put(t, name);
		KEEP.put(t, new int[] { prefix, suffix });
	}

	public static Map<BuzType, String> getMaskName() {
		return new LinkedHashMap<BuzType, String>(NAMES);
	}

	/** 脱敏一个值；邮件只处理 @ 之前的部分 */
	public static String mask(BuzType type, String arg, String value) {
		if (value == null || type == null) {
			return value;
		}
		int p = KEEP.get(type)[0];
		int s = KEEP.get(type)[1];
		String[] args = StringUtils.split(StringUtils.defaultString(arg));
		for (int i = 0; i + 1 < args.length; i++) {
			if ("-p".equals(args[i]) && StringUtils.isNumeric(args[i + 1])) {
				p = Integer.parseInt(args[i + 1]);
			} else if ("-s".equals(args[i]) && StringUtils.isNumeric(args[i + 1])) {
				s = Integer.parseInt(args[i + 1]);
			} else if ("-k".equals(args[i]) && "SURNAME".equalsIgnoreCase(args[i + 1])) {
				p = 1;
				s = 0;
			}
		}
		int at = type == BuzType.email ? value.indexOf('@') : -1;
		String part = at >= 0 ? value.substring(0, at) : value;
		if (p + s >= part.length()) {
			s = 0;
			p = Math.min(p, part.length() > 1 ? 1 : 0);
		}
		String masked = part.substring(0, p) + StringUtils.repeat('*', part.length() - p - s) + part.substring(part.length() - s);
		return at >= 0 ? masked + value.substring(at) : masked;
	}
}
