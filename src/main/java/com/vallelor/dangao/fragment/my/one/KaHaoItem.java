package com.vallelor.dangao.fragment.my.one;

/**
 * 收款银行账号
 */
public class KaHaoItem {
	private String bankname;// 银行
	private String no;// 卡号
	private String name;// 收款人

	public String getBankname() {
		return bankname;
	}

	public String getNo() {
		return no;
	}

	public String getName() {
		return name;
	}
}
