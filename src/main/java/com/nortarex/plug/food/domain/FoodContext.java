/*
 * Holds one recipe's details as filled in by JsonNetParse.therapyFoodContext, plus the names and
 * ids of related recipes.
 */
package com.nortarex.plug.food.domain;

/**
 * 食谱详情
 */
public class FoodContext {

	private String food_name;
	private String material;
	private String make;
	/**
	 * usage and forbidden come from optString, so they are "" rather than null when the server
	 * leaves them out.
	 */
	private String usage;
	private String forbidden;
	/**
	 * Parallel with same_food_id: index i of both arrays describes the same related recipe. When
	 * parsed by therapyFoodContext, both arrays have exactly three entries, with "" for missing
	 * ones.
	 */
	private String[] same_food_name;
	private String[] same_food_id;

	public String getFood_name() {
		return food_name;
	}

	public void setFood_name(String food_name) {
		this.food_name = food_name;
	}

	public String getMaterial() {
		return material;
	}

	public void setMaterial(String material) {
		this.material = material;
	}

	public String getMake() {
		return make;
	}

	public void setMake(String make) {
		this.make = make;
	}

	public String getUsage() {
		return usage;
	}

	public void setUsage(String usage) {
		this.usage = usage;
	}

	public String getForbidden() {
		return forbidden;
	}

	public void setForbidden(String forbidden) {
		this.forbidden = forbidden;
	}

	public String[] getSame_food_name() {
		return same_food_name;
	}

	public void setSame_food_name(String[] same_food_name) {
		this.same_food_name = same_food_name;
	}

	public String[] getSame_food_id() {
		return same_food_id;
	}

	public void setSame_food_id(String[] same_food_id) {
		this.same_food_id = same_food_id;
	}
}
