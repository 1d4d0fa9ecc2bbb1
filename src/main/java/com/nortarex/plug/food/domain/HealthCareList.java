/*
 * Pairs a group title with its item names; PinyinComparator sorts groups by this title and puts
 * "#" after all letters.
 */
package com.nortarex.plug.food.domain;

import java.util.List;

/**
 * 分类列表项：标题及其下的子项
 */
public class HealthCareList {

	private String title;
	private List<String> gridItems;

	public HealthCareList(String title, List<String> gridItems) {
		this.title = title;
		this.gridItems = gridItems;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<String> getGridItems() {
		return gridItems;
	}
}
