/*
 * Carries one summary row per abnormal type; count and lastDate are kept as strings, so a caller
 * doing arithmetic on them must parse them first.
 */
package com.nortarex.plug.menstrual.entities;

/**
 * 
 * @ClassName: Abnormal
 * @Description: 异常记录统计实体，一种异常类型一条
 */
public class Abnormal {

	// 次数
	private String count;
	// 最后一次的时间(查询出来时为毫秒数，统计后为格式化的日期)
	private String lastDate;
	// 异常类型，AbnormalType的名称
	private String type;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
