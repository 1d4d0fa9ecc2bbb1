/*
 * Callback invoked with the new Date when a date changes.
 */
package com.nortarex.plug.menstrual.util;

import java.util.Date;

public interface OnDateChange {
	void dateChange(Date date);
}
