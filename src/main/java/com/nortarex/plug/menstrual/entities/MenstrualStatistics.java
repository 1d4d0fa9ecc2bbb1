/*
 * Carries one line of period or cycle statistics, with days, count, date and assessment all held
 * as strings; three instances, for the average, longest and shortest, make up one summary.
 */
package com.nortarex.plug.menstrual.entities;

/**
 * 
 * @ClassName: MenstrualStatistics
 * @Description: 经期/周期统计实体，平均、最长、最短各一条
 */
public class MenstrualStatistics {

	// 天数
	private String days;
	// 次数
	private String count;
	// 最后一次的时间
	private String lastDate;
	// 评估：正常/异常
	private String assessment;

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getLastDate() {
		return lastDate;
	}

	public void setLastDate(String lastDate) {
		this.lastDate = lastDate;
	}

	public String getAssessment() {
		return assessment;
	}

	public void setAssessment(String assessment) {
		this.assessment = assessment;
	}

}
