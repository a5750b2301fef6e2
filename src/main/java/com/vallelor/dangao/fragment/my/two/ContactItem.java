package com.vallelor.dangao.fragment.my.two;

import java.io.Serializable;

/**
 * 常用收货人
 */
public class ContactItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String hname;// 姓名
	private String htel;// 电话
	private String addr;// 详细地址
	private int shengid;
	private int shiid;
	private int quid;
	private String shengname;
	private String shiname;
	private String quname;
	private int moren;// 1 默认

	public int getId() {
		return id;
	}

	public String getHname() {
		return hname;
	}

	public void setHname(String hname) {
		this.hname = hname;
	}

	public String getHtel() {
		return htel;
	}

	public void setHtel(String htel) {
		this.htel = htel;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public int getShengid() {
		return shengid;
	}

	public void setShengid(int shengid) {
		this.shengid = shengid;
	}

	public int getShiid() {
		return shiid;
	}

	public void setShiid(int shiid) {
		this.shiid = shiid;
	}

	public int getQuid() {
		return quid;
	}

	public void setQuid(int quid) {
		this.quid = quid;
	}

	public String getShengname() {
		return shengname;
	}

	public void setShengname(String shengname) {
		this.shengname = shengname;
	}

	public String getShiname() {
		return shiname;
	}

	public void setShiname(String shiname) {
		this.shiname = shiname;
	}

	public String getQuname() {
		return quname;
	}

	public void setQuname(String quname) {
		this.quname = quname;
	}

	public int getMoren() {
		return moren;
	}
}
