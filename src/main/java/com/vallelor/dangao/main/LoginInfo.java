/*
 * Carries the user's phone number, id and nickname. MainActivity builds one from the saved
 * USERINFO preferences for auto-login, and other code reads the values through the getters.
 */
package com.vallelor.dangao.main;

/**
 * 登录返回的用户信息（Gson 解析）
 */
public class LoginInfo {
	private String Husername;// 手机号
	private String HuserID;// 用户ID
	private String Hname;// 昵称

	// 自动登录时从本地保存的信息恢复
	public LoginInfo(String Husername, String HuserID, String Hname) {
		this.Husername = Husername;
		this.HuserID = HuserID;
		this.Hname = Hname;
	}

	public String getHusername() {
		return Husername;
	}

	public String getHuserID() {
		return HuserID;
	}

	public String getHname() {
		return Hname;
	}
}
