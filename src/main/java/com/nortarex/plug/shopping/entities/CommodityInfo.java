/*
 * Immutable value for one product cell. Every field is a string set once in the constructor,
 * including price and points discount, so these are shown exactly as given, with no number
 * formatting.
 */
package com.nortarex.plug.shopping.entities;

/**
 * 商品信息
 */
public class CommodityInfo {
	private String imageUrl;// 缩略图地址
	private String name;// 名称
	private String price;// 价格
	private String integral;// 积分优惠
	private String unit;// 单位

	public CommodityInfo(String imageUrl, String name, String price,
			String integral, String unit) {
		this.imageUrl = imageUrl;
		this.name = name;
		this.price = price;
		this.integral = integral;
		this.unit = unit;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getIntegral() {
		return integral;
	}

	public String getUnit() {
		return unit;
	}
}
