/*
 * Five abnormality kinds, each carrying a Chinese display label that AbnormalService uses as both
 * map key and type text.
 */
package com.nortarex.plug.menstrual.entities;

public enum AbnormalType {
	DYSMENORRHEA("痛经"), // 痛经
	MENSOSTAXIS("经期延长"), // 经期延长
	 MENSTRUAL_BLEEDING("非经期出血"), // 非经期出血
	OVULATION_BLEEDING("排卵期出血"), // 排卵期出血
	HYPOMENORRHEA("月经过少"); // 月经过少

	private String name;

	private AbnormalType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
