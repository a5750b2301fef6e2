/*
 * Holds the list of start-banner image addresses, which callers read through getStartbanner.
 */
package com.vallelor.dangao.pagerloading;

import java.util.ArrayList;

/**
 * 启动页图片
 */
public class ImageItem {
	private ArrayList<String> startbanner;

	public ArrayList<String> getStartbanner() {
		return startbanner;
	}
}
