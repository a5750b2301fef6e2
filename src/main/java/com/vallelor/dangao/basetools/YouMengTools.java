package com.vallelor.dangao.basetools;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟自定义事件
 */
public class YouMengTools {

	// 加入购物车
	public static void addCar(Context context) {
		MobclickAgent.onEvent(context, "addCar");
	}

	// 注册
	public static void zhuCe(Context context) {
		MobclickAgent.onEvent(context, "zhuCe");
	}

	// 在线时间下单
	public static void zxOrder(Context context) {
		MobclickAgent.onEvent(context, "zxOrder");
	}

	// 非在线时间下单
	public static void wzxOrder(Context context) {
		MobclickAgent.onEvent(context, "wzxOrder");
	}
}
