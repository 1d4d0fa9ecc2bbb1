/*
 * Plain record of one cycle as stored in the database: an id, expected and actual start times as
 * millisecond timestamps, and a day count and period length for each. AbnormalService and
 * MenstrualService read these fields for yearly statistics and predictions, and
 * MenstrualService.update rewrites factStart and adjusts the previous record's factPeriod.
 */
package com.nortarex.plug.menstrual.entities;

/**
 * 
 * @ClassName: Ovulation
 * @Description: 排卵期实体类，用于排卵期数据库保存
 */
public class Ovulation  {

	/**
	 * MenstrualService treats ids as a sequence and fetches the record with id minus one as the
	 * preceding cycle.
	 */
	private int id;
	// 预计开始时间
	private long expectedStart;

	// 预计天数
	private int experctedDays;
	
	// 预计周期
	private int expectedPeriod;

	// 实际开始时间
	private long factStart;
	// 实际天数
	private int factDays;
	
	//实际周期
	private int factPeriod;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getExpectedStart() {
		return expectedStart;
	}

	public void setExpectedStart(long expectedStart) {
		this.expectedStart = expectedStart;
	}

	public int getExperctedDays() {
		return experctedDays;
	}

	public void setExperctedDays(int experctedDays) {
		this.experctedDays = experctedDays;
	}

	public int getExpectedPeriod() {
		return expectedPeriod;
	}

	public void setExpectedPeriod(int expectedPeriod) {
		this.expectedPeriod = expectedPeriod;
	}

	public long getFactStart() {
		return factStart;
	}

	public void setFactStart(long factStart) {
		this.factStart = factStart;
	}

	public int getFactDays() {
		return factDays;
	}

	public void setFactDays(int factDays) {
		this.factDays = factDays;
	}

	public int getFactPeriod() {
		return factPeriod;
	}

	public void setFactPeriod(int factPeriod) {
		this.factPeriod = factPeriod;
	}

}
