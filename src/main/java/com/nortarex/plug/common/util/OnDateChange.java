package com.nortarex.plug.common.util;

import java.util.Date;

/**
 * 日期变化监听接口
 *
 */
public interface OnDateChange {

	/**
	 * 当日期发生变化时调用
	 * @param date 传入date参数，记录当前时间日期
	 */
	public void dateChange(Date date);

}
