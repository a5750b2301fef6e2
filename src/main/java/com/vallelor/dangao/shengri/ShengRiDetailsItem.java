/*
 * A friend's birthday record, Serializable so it can be passed as a single object. id, birthday
 * and numday have only getters, while the editable fields and the reminder and calendar flags have
 * setters.
 */
package com.vallelor.dangao.shengri;

import java.io.Serializable;

/**
 * 生日详情
 */
public class ShengRiDetailsItem implements Serializable {
	/**
	 * Kept fixed so serialized copies stay compatible while the field list is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;// 姓名
	private String phone;// 电话
	private String address;// 地址
	private String qita;// 其他
	private String beizhu;// 备注
	private String birthday;// 生日 yyyy-MM-dd
	private String date;// 生日显示文字
	private int numday;// 距离下次生日的天数
	private int iswarn;// 是否提醒
	/**
	 * Only 1 and 0 are given a meaning; other values are not interpreted by this class.
	 */
	private int birtype;// 1阳历 0农历

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getQita() {
		return qita;
	}

	public void setQita(String qita) {
		this.qita = qita;
	}

	public String getBeizhu() {
		return beizhu;
	}

	public void setBeizhu(String beizhu) {
		this.beizhu = beizhu;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getNumday() {
		return numday;
	}

	public int getIswarn() {
		return iswarn;
	}

	public void setIswarn(int iswarn) {
		this.iswarn = iswarn;
	}

	public int getBirtype() {
		return birtype;
	}

	public void setBirtype(int birtype) {
		this.birtype = birtype;
	}
}
