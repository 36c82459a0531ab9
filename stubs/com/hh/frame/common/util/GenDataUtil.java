// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.common.util;

import java.util.Random;

/**
 * 生成测试数据
 */
public class GenDataUtil {
	private static final Random RANDOM = new Random();
	private static final String[] PROVINCES = { "北京市", "上海市", "广东省广州市", "四川省成都市", "湖北省武汉市", "浙江省杭州市", "江苏省南京市", "陕西省西安市" };
	private static final String[] DISTRICTS = { "东城区", "西湖区", "高新区", "朝阳区", "天河区", "武侯区", "江汉区", "雁塔区" };
	private static final String[] ROADS = { "人民路", "解放路", "中山路", "建设路", "和平街", "长江路", "科技路", "文化路" };

	/** n 个随机地址，一行一个 */
	public static String getAddress(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(PROVINCES[RANDOM.nextInt(PROVINCES.length)]).append(DISTRICTS[RANDOM.nextInt(DISTRICTS.length)])
					.append(ROADS[RANDOM.nextInt(ROADS.length)]).append(1 + RANDOM.nextInt(999)).append("号\n");
		}
		return sb.toString();
	}
}
