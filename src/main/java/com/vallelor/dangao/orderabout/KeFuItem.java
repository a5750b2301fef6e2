/*
 * One customer-service agent's nickname and number. toString returns the nickname, which
 * KefuAdapter shows as row text.
 */
package com.vallelor.dangao.orderabout;

/**
 * 客服
 */
public class KeFuItem {
	private String nickname;// 昵称
	private int gonghao;// 工号

	public String getNickname() {
		return nickname;
	}

	public int getGonghao() {
		return gonghao;
	}

	@Override
	public String toString() {
		return nickname;
	}
}
