/*
 * Orders groups by title with String.compareTo, except that "#" always sorts last: titles "B",
 * "#", "A" end up as "A", "B", "#".
 */
package com.nortarex.plug.food.util;

import com.nortarex.plug.food.domain.HealthCareList;

import java.util.Comparator;

/**
 * 按标题字母A-Z排序，"#"排在最后
 */
public class PinyinComparator implements Comparator<HealthCareList> {

	public int compare(HealthCareList o1, HealthCareList o2) {
		String t1 = o1.getTitle();
		String t2 = o2.getTitle();
		if (t1.equals("#") && !t2.equals("#")) {
			return 1;
		} else if (!t1.equals("#") && t2.equals("#")) {
			return -1;
		} else {
			return t1.compareTo(t2);
		}
	}
}
