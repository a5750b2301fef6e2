package com.vallelor.dangao.activity.productdetails;

import java.util.List;

/**
 * 评论接口返回：总数和当前页
 */
public class DetailsHuiFuItem {
	private int count;// 评论总数
	private List<DetailsReplayItem> data;

	public int getCount() {
		return count;
	}

	public List<DetailsReplayItem> getData() {
		return data;
	}
}
