package com.vallelor.dangao.fragment.my;

import java.io.Serializable;

/**
 * 用户资料
 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String Husername;// 手机号
	private String HuserID;// 用户ID
	private String Hname;// 昵称
	private String Hemail;// 邮箱
	private String Haddr;// 地址
	private int Hsex;// 性别 1男 0女
	private int Hjifen;// 积分
	private int Hcent;// 虚拟货币

	public String getHusername() {
		return Husername;
	}

	public String getHname() {
		return Hname;
	}

	public String getHemail() {
		return Hemail;
	}

	public String getHaddr() {
		return Haddr;
	}

	public int getHsex() {
		return Hsex;
	}

	public int getHjifen() {
		return Hjifen;
	}

	public int getHcent() {
		return Hcent;
	}

	@Override
	public String toString() {
		return "UserInfo [Husername=" + Husername + ", HuserID=" + HuserID
				+ ", Hname=" + Hname + ", Hemail=" + Hemail + ", Haddr=" + Haddr
				+ ", Hsex=" + Hsex + ", Hjifen=" + Hjifen + ", Hcent=" + Hcent + "]";
	}
}
