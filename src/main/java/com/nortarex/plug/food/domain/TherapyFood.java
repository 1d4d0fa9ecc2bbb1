/*
 * Immutable id and name pair for one recipe, built by JsonNetParse.therapyFood from each array
 * entry.
 */
package com.nortarex.plug.food.domain;

/**
 * 推荐食谱列表中的一项
 */
public class TherapyFood {

	private String id;
	private String name;

	public TherapyFood(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
