package com.vallelor.dangao.fragment.home;

import com.vallelor.dangao.activity.productdetails.HuaCaiDetails;

import java.util.List;

/**
 * 商品（列表、详情、购物车共用）
 */
public class ProductItem {
	private String proid;// 商品ID
	private String pcate;// 分类
	private String proname;// 名称
	private int price;// 价格
	private int ydprice;// 节日价格
	private int number = 1;// 购买数量
	private String fujia;// 所选尺寸的key
	private String fujiashow;// 所选尺寸的名称
	private String litpic;// 图片
	private List<String> infoimgs;// 轮播图
	private List<String> timg;// 详情图
	private String huodongTxt;// 活动文字
	private HuaCaiDetails hcArr;// 花材信息

	public String getProid() {
		return proid;
	}

	public String getPcate() {
		return pcate;
	}

	public String getProname() {
		return proname;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getYdprice() {
		return ydprice;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public void setFujia(String fujia) {
		this.fujia = fujia;
	}

	public String getFujiashow() {
		return fujiashow;
	}

	public void setFujiashow(String fujiashow) {
		this.fujiashow = fujiashow;
	}

	public String getLitpic() {
		return litpic;
	}

	public List<String> getInfoimgs() {
		return infoimgs;
	}

	public List<String> getTimg() {
		return timg;
	}

	public String getHuodongTxt() {
		return huodongTxt;
	}

	public HuaCaiDetails getHcArr() {
		return hcArr;
	}

	// 同一商品同一尺寸算同一件
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ProductItem)) {
			return false;
		}
		ProductItem other = (ProductItem) o;
		return (proid == null ? other.proid == null : proid.equals(other.proid))
				&& (fujia == null ? other.fujia == null : fujia.equals(other.fujia));
	}

	@Override
	public int hashCode() {
		int result = proid == null ? 0 : proid.hashCode();
		result = 31 * result + (fujia == null ? 0 : fujia.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "ProductItem [proid=" + proid + ", pcate=" + pcate + ", proname="
				+ proname + ", price=" + price + ", ydprice=" + ydprice
				+ ", number=" + number + ", fujia=" + fujia + ", fujiashow="
				+ fujiashow + ", litpic=" + litpic + "]";
	}
}
