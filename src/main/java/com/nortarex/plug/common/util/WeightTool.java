/*
 * Computes body mass index from height and weight and maps it to a weight-category label. It also
 * estimates a standard weight from sex and height, and formats numbers to two decimals.
 */
package com.nortarex.plug.common.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class WeightTool {

	// 超轻
	public static final String UNDER_WWIGHT = "体重过轻";
	// 正常
	public static final String NORMAL_WWIGHT = "体重正常";
	// 重
	public static final String OVER_WWIGHT = "体重过重";
	// 肥胖
	public static final String OBESITY_WWIGHT = "肥胖";
	// 过肥
	public static final String VERY_FAT_WWIGHT = "非常肥胖";

	public static final String ERROR = "计算出现异常";

	public static double getBMI(double h, double w) {
		double bmi = 0;
		// Height comes in centimetres and is converted to metres. For example, 170 cm and 65 kg
		// give 65 / (1.7 * 1.7) ≈ 22.49.
		h /= 100;
		bmi = w / (h * h);
		return bmi;
	}

	public static String getBMIState(double h, double w) {
		String state = "";
		double bmi = getBMI(h, w);
		if (bmi <= 18.5) {
			state = UNDER_WWIGHT;
		} else if (bmi > 18.5 && bmi <= 25) {
			state = NORMAL_WWIGHT;
		} else if (bmi > 25 && bmi <= 28) {
			state = OVER_WWIGHT;
		} else if (bmi > 28 && bmi <= 32) {
			state = OBESITY_WWIGHT;
		} else if (bmi > 32) {
			state = VERY_FAT_WWIGHT;
		} else {
			// Reached only when bmi is NaN, because every comparison with NaN is false. For
			// example, height 0 and weight 0 give 0 / 0.
			state = ERROR;
		}
		return state;
	}

	public static double getWeight(String sex, double h) {
		double w = 0;
		if (sex.equals("男")) {
			// Only the exact string "男" takes this branch (170 cm gives 65). Every other string
			// takes the 2.5-lower branch, and a null sex throws NullPointerException.
			w = h - 105;
		} else {
			w = h - 105 - 2.5;
		}
		return w;
	}

	public static String format(double num) {
		NumberFormat formatter = new DecimalFormat("0.00");
		String result = formatter.format(num);
		return result;
	}
}
