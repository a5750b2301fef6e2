package com.vallelor.dangao.suijishu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图片验证码：随机四位数字字母，画在位图上
 */
public class Code {
	private static final char[] CHARS = "0123456789abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ"
			.toCharArray();
	private static final int CODE_LENGTH = 4;
	private static final int WIDTH = 200, HEIGHT = 80;
	private static final int FONT_SIZE = 50;

	private static Code code;

	private String codeStr;
	private Random random = new Random();

	public static Code getInstance() {
		if (code == null) {
			code = new Code();
		}
		return code;
	}

	// 生成新的验证码图片
	public Bitmap createBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		// Stored before drawing so getCode matches the bitmap that is returned.
		codeStr = sb.toString();

		Bitmap bp = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bp);
		c.drawColor(Color.rgb(0xEE, 0xEE, 0xEE));

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(FONT_SIZE);
		paint.setColor(Color.rgb(0x33, 0x33, 0x33));
		for (int i = 0; i < CODE_LENGTH; i++) {
			// Example: the characters start at x = 15, 60, 105 and 150, each on a baseline between
			// 55 and 64.
			int left = 15 + i * 45;
			int top = 55 + random.nextInt(10);
			c.drawText(String.valueOf(codeStr.charAt(i)), left, top, paint);
		}
		return bp;
	}

	// 最近一次生成的验证码
	public String getCode() {
		return codeStr;
	}
}
