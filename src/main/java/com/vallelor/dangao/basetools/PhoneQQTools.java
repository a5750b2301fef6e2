package com.vallelor.dangao.basetools;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.vallelor.dangao.activity.onlinekefu.OnlineKeFuActivity;

/**
 * QQ、电话、在线客服；phone 和 qq 由 MainActivity 从配置接口取得
 */
public class PhoneQQTools {
	public static String phone, qq;

	// QQ聊天
	public static void QQ(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq));
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "未安装QQ", Toast.LENGTH_SHORT).show();
		}
	}

	// 拨打电话
	public static void callPhone(Context context) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "无法拨打电话", Toast.LENGTH_SHORT).show();
		}
	}

	// 在线客服
	public static void onLine(Context context) {
		Intent intent = new Intent(context, OnlineKeFuActivity.class);
		context.startActivity(intent);
	}
}
