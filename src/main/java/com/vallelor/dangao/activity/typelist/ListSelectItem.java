package com.vallelor.dangao.activity.typelist;

import java.util.List;

/**
 * 筛选分组：标题、key 和可选项
 */
public class ListSelectItem {
	private String name;// 分组标题
	private String key;// 分组key
	private List<TypeTopItem> list;// 可选项

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}

	public List<TypeTopItem> getList() {
		return list;
	}
}
