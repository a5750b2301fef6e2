package com.vallelor.dangao.basetools;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 领券用的key：当天日期 yyyyMMdd 的 MD5（小写十六进制）
 */
public class MD5Tools {

	public static String getkey() {
		String date = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(date.getBytes());
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
