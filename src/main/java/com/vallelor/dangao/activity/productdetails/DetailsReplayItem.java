package com.vallelor.dangao.activity.productdetails;

/**
 * 商品评论
 */
public class DetailsReplayItem {
	private int pcate;// 分类
	private String proid;// 商品ID
	private String proimg;// 商品图片
	private String pWriter;// 评论人
	private String pContent;// 评论内容

	public int getPcate() {
		return pcate;
	}

	public String getProid() {
		return proid;
	}

	public String getProimg() {
		return proimg;
	}

	public String getPWriter() {
		return pWriter;
	}

	public String getPContent() {
		return pContent;
	}
}
