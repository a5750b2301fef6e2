package com.vallelor.dangao.horizontalscrollmenu;

import android.view.View;

import java.util.List;

/**
 * 横向滚动菜单的数据源
 */
public abstract class MyBaseAdapter {

	// 菜单标签
	public abstract List<String> getMenuItems();

	// 每个标签对应的页面，没有页面时返回 null
	public abstract List<View> getContentViews();

	// 选中了第 position 个标签
	public abstract void onPageChanged(int position, boolean visitStatus);
}
