/*
 * Builds one year's menstrual statistics from stored ovulation records. initStatistic, or preYear
 * and nextYear, which shift the year by one first, queries that year and fills five fields:
 * formatted expected and actual date rows, three-row summaries [average, longest, shortest] for
 * bleeding days and for cycle length, a fixed-order list of five abnormality counts, and an
 * overall verdict. With no records, every field gets blank placeholders instead. The getters
 * return whatever the last initStatistic call left, and null before any call.
 */
package com.nortarex.plug.menstrual.services;

import com.nortarex.plug.menstrual.dao.AbnormalDAO;
import com.nortarex.plug.menstrual.dao.MenstrualDBHelper;
import com.nortarex.plug.menstrual.dao.OvulationDAO;
import com.nortarex.plug.menstrual.entities.Abnormal;
import com.nortarex.plug.menstrual.entities.AbnormalType;
import com.nortarex.plug.menstrual.entities.MenstrualStatistics;
import com.nortarex.plug.menstrual.entities.Ovulation;
import com.nortarex.plug.menstrual.util.DateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AbnormalService {

	private List<String[]> ovulationRecord; // 排卵期（实际记录）
	private MenstrualStatistics[] menstruls; // 月经类实体[0]平均 [1]最长 [2]最短
	private MenstrualStatistics[] periods; // 周期实体
	private List<Abnormal> abnormals; // 非月经类实体
	private String overall; // 总评判断
	private OvulationDAO ovulationDAO;
	private AbnormalDAO abnormalDAO;

	private static final String PATTERN = "M月d日"; // 显示的日期格式化模式

	public AbnormalService(MenstrualDBHelper dbHelper) {
		ovulationDAO = new OvulationDAO(dbHelper);
		abnormalDAO = new AbnormalDAO(dbHelper);
	}

	/**
	 * 查询上一年的
	 * 
	 * @param nowYear
	 *            当前年份
	 * @return true 查询成功 false 查询失败
	 */
	public boolean preYear(int nowYear) {
		// Only the local copy changes, so the caller must track which year is now shown.
		nowYear--;
		return initStatistic(nowYear);
	}

	/**
	 * 查询下一年年的
	 * 
	 * @param nowYear
	 *            当前年份
	 * @return true 查询成功 false 查询失败
	 */
	public boolean nextYear(int nowYear) {
		nowYear++;
		return initStatistic(nowYear);
	}

	/**
	 * 查询指定年份排卵期记录
	 * 
	 * @param year
	 *            年份
	 * @return true 有记录 false 无记录
	 */
	public boolean initStatistic(int year) {
		boolean result = true;
		// The range runs from Jan 1 of the year to just before Jan 1 of the following year.
		long startTime = DateUtil.getTime(year, 1, 1);
		long endTime = DateUtil.getTime(year + 1, 1, 1) - 1;
		// 查询排卵期记录
		List<Ovulation> ovulations = ovulationDAO.query(startTime, endTime);
		// 判断有无记录
		if (ovulations == null || ovulations.size() == 0) {
			// Fills every field with placeholders, so the getters return non-null values and the
			// verdict is just the prefix.
			initNoDate(); // 初始化无日子实体的结果
			result = false;
		} else {
			// 初始化排卵期
			initOvulationRecord(ovulations); // 初始化排卵期并集合成新类
			// initMenstruls and initPeriods read element 0 of sorted arrays, so they rely on this
			// branch having at least one record.
			initMenstruls(ovulations); // 初始化月经类
			initPeriods(ovulations); // 初始化周期类
			initAbnormals(startTime, endTime); // 初始化其他实体

			// 计算异常出现的次数
			int abnormalCount = 0;
			// Only the two average rows are checked, so abnormalCount is 0, 1 or 2.
			abnormalCount += menstruls[0].getAssessment().equals("异常") ? 1 : 0;
			abnormalCount += periods[0].getAssessment().equals("异常") ? 1 : 0;
			// No abnormal average gives normal, one gives fair, two gives irregular menstruation.
			if (abnormalCount < 1) {
				overall = "总评：正常";
			} else if (1 == abnormalCount) {
				overall = "总评：一般";
			} else {
				overall = "总评：月经不调";
			}
		}
		return result;
	}

	/**
	 * 初始化没用日子的实体
	 */
	private void initNoDate() {
		// 排卵期
		ovulationRecord = new ArrayList<String[]>();
		// 周期
		periods = new MenstrualStatistics[] { new MenstrualStatistics(),
				new MenstrualStatistics(), new MenstrualStatistics() };
		// Every cell becomes an empty string, so the table shows blanks.
		periods[0].setDays("");
		periods[0].setCount("");
		periods[0].setLastDate("");
		periods[0].setAssessment("");
		periods[1].setDays("");
		periods[1].setCount("");
		periods[1].setLastDate("");
		periods[1].setAssessment("");
		periods[2].setDays("");
		periods[2].setCount("");
		periods[2].setLastDate("");
		periods[2].setAssessment("");
		// 月经
		menstruls = new MenstrualStatistics[] { new MenstrualStatistics(),
				new MenstrualStatistics(), new MenstrualStatistics() };
		menstruls[0].setDays("");
		menstruls[0].setCount("");
		menstruls[0].setLastDate("");
		menstruls[0].setAssessment("");
		menstruls[1].setDays("");
		menstruls[1].setCount("");
		menstruls[1].setLastDate("");
		menstruls[1].setAssessment("");
		menstruls[2].setDays("");
		menstruls[2].setCount("");
		menstruls[2].setLastDate("");
		menstruls[2].setAssessment("");
		// 其他
		String[] types = { AbnormalType.DYSMENORRHEA.getName(),
				AbnormalType.MENSOSTAXIS.getName(),
				AbnormalType.MENSTRUAL_BLEEDING.getName(),
				AbnormalType.OVULATION_BLEEDING.getName(),
				AbnormalType.HYPOMENORRHEA.getName() };
		abnormals = new ArrayList<Abnormal>();
		// Counts are "0" rather than blank, so all five abnormality rows still show a zero count.
		for (String type : types) {
			Abnormal abnormal = new Abnormal();
			abnormal.setLastDate("");
			abnormal.setType(type);
			abnormal.setCount("0");
			abnormals.add(abnormal);
		}
		// 总评
		overall = "总评：";
	}

	/**
	 * 初始化其他实体
	 */
	private void initAbnormals(long startTime, long endTime) {
		// The map is keyed by AbnormalType display names; a type absent from the map gets a
		// zero-count placeholder.
		Map<String, Abnormal> map = abnormalDAO.query(startTime, endTime);
		// Output order always follows this array, not the map.
		String[] types = { AbnormalType.DYSMENORRHEA.getName(),
				AbnormalType.MENSOSTAXIS.getName(),
				AbnormalType.MENSTRUAL_BLEEDING.getName(),
				AbnormalType.OVULATION_BLEEDING.getName(),
				AbnormalType.HYPOMENORRHEA.getName() };
		abnormals = new ArrayList<Abnormal>();
		for (String type : types) {
			Abnormal abnormal = map.get(type);
			if (abnormal == null) {
				abnormal = new Abnormal();
				abnormal.setCount("0");
				abnormal.setLastDate("");
				abnormal.setType(type);
				abnormals.add(abnormal);
			} else {
				// lastDate arrives as a timestamp string and is replaced by its M月d日 form; a
				// non-numeric value makes parseLong throw.
				abnormal.setLastDate(DateUtil.getString(
						Long.parseLong(abnormal.getLastDate()), PATTERN));
				// The type is reset to the display name, overwriting whatever the DAO supplied.
				abnormal.setType(type);
				abnormals.add(abnormal);
			}
		}
	}

	/**
	 * 
	 * 初始化周期
	 */
	private void initPeriods(List<Ovulation> ovulations) {
		// 初始化
		MenstrualStatistics avgMS = new MenstrualStatistics();
		MenstrualStatistics maxMS = new MenstrualStatistics();
		MenstrualStatistics minMS = new MenstrualStatistics();
		periods = new MenstrualStatistics[] { avgMS, maxMS, minMS };

		// Actual period lengths are collected and sorted, so the two ends give the longest and the
		// shortest.
		int[] prds = new int[ovulations.size()];
		for (int i = 0; i < ovulations.size(); i++) {
			prds[i] = ovulations.get(i).getFactPeriod();
		}
		Arrays.sort(prds);
		int maxPeriod = prds[prds.length - 1];
		int minPeriod = prds[0];

		int avgMinPeriod, avgMaxPeriod;// 平均区间a~b

		// The average range is the mean ±1, truncated: periods 28, 30, 33 average 30.33, giving
		// 29~31. When all periods are equal the range collapses to that one value.
		if (minPeriod != maxPeriod) {
			float avgPeriod = getAvg(prds);
			avgMinPeriod = (int) (avgPeriod - 1);
			avgMaxPeriod = (int) (avgPeriod + 1);
		} else {
			avgMinPeriod = avgMaxPeriod = maxPeriod;
		}

		int maxCount = 0, minCount = 0, avgCount = 0;// 相应的个数
		long maxLastDate = 0, minLastDate = 0, avgLastDate = 0;// 相应的最后时间

		for (Ovulation ovulation : ovulations) {
			int period = ovulation.getFactPeriod();
			long date = ovulation.getFactStart();
			// 计算各个的个数和最后一个记录时间
			if (maxPeriod == period) {
				maxCount++;
				// Zero means none seen yet; otherwise the latest factStart wins, so the result
				// does not depend on list order.
				if (0 == maxLastDate || maxLastDate < date) {
					maxLastDate = date;
				}
			}
			if (minPeriod == period) {
				minCount++;
				if (0 == minLastDate || minLastDate < date) {
					minLastDate = date;
				}
			}
			// One record can count toward several rows, for example a shortest period that also
			// lies inside the average range.
			if (avgMinPeriod <= period && avgMaxPeriod >= period) {
				avgCount++;
				if (0 == avgLastDate || avgLastDate < date) {
					avgLastDate = date;
				}
			}
		}

		// 平均值实体
		if (avgMinPeriod == avgMaxPeriod) {
			avgMS.setDays(avgMinPeriod + "");
		} else {
			avgMS.setDays(avgMinPeriod + "~" + avgMaxPeriod);
		}
		avgMS.setCount(avgCount + "");
		avgMS.setLastDate(DateUtil.getString(avgLastDate, PATTERN));
		// Multiplying by 1.0 forces floating division. Abnormal when under 75% of cycles fall in
		// the average range: with 4 records, 3 in range gives 0.75, normal; 2 gives 0.5, abnormal.
		avgMS.setAssessment(avgCount * 1.0 / ovulations.size() < 0.75 ? "异常"
				: "正常");
		// 最长实体
		maxMS.setDays(maxPeriod + "");
		maxMS.setCount(maxCount + "");
		maxMS.setLastDate(DateUtil.getString(maxLastDate, PATTERN));
		// Abnormal only when more than 4 above the upper bound: with range 29~31, 36 is abnormal
		// and 35 is not.
		maxMS.setAssessment(maxPeriod > avgMaxPeriod + 4 ? "异常" : "正常");
		// 最短实体
		minMS.setDays(minPeriod + "");
		minMS.setCount(minCount + "");
		minMS.setLastDate(DateUtil.getString(minLastDate, PATTERN));
		// Abnormal only when more than 4 below the lower bound: with range 29~31, 24 is abnormal
		// and 25 is not.
		minMS.setAssessment(minPeriod < avgMinPeriod - 4 ? "异常" : "正常");
	}

	/**
	 * 初始化月经期
	 */
	private void initMenstruls(List<Ovulation> ovulations) {
		// 初始化
		MenstrualStatistics avgMS = new MenstrualStatistics();
		MenstrualStatistics maxMS = new MenstrualStatistics();
		MenstrualStatistics minMS = new MenstrualStatistics();
		menstruls = new MenstrualStatistics[] { avgMS, maxMS, minMS };

		// 计算
		int[] days = new int[ovulations.size()];
		for (int i = 0; i < ovulations.size(); i++) {
			days[i] = ovulations.get(i).getFactDays();
		}
		Arrays.sort(days);
		int maxDays = days[days.length - 1];
		int minDays = days[0];

		int avgMinDays, avgMaxDays;// 平均区间a~b

		if (maxDays != minDays) {
			float avgDays = getAvg(days);
			avgMinDays = (int) (avgDays - 1);
			avgMaxDays = (int) (avgDays + 1);
		} else {
			avgMaxDays = avgMinDays = maxDays;
		}

		int maxCount = 0, minCount = 0, avgCount = 0;// 相应的个数
		long maxLastDate = 0, minLastDate = 0, avgLastDate = 0;// 相应的最后时间

		for (Ovulation ovulation : ovulations) {
			int day = ovulation.getFactDays();
			long date = ovulation.getFactStart();
			// 计算各个的个数和最后一个记录时间
			if (maxDays == day) {
				maxCount++;
				if (0 == maxLastDate || maxLastDate < date) {
					maxLastDate = date;
				}
			}
			if (minDays == day) {
				minCount++;
				if (0 == minLastDate || minLastDate < date) {
					minLastDate = date;
				}
			}
			if (avgMinDays <= day && avgMaxDays >= day) {
				avgCount++;
				if (0 == avgLastDate || avgLastDate < date) {
					avgLastDate = date;
				}
			}
		}

		// 平均值实体
		if (avgMinDays == avgMaxDays) {
			// Equal bounds occur only when every record has the same day count, so a single number
			// is shown instead of a range.
			avgMS.setDays(avgMinDays + "");
		} else {
			avgMS.setDays(avgMinDays + "~" + avgMaxDays);
		}
		avgMS.setCount(avgCount + "");
		// If no record falls inside the average range, as with days 1 and 10 giving 4~6, avgCount
		// is 0 and avgLastDate stays 0 when it is formatted.
		avgMS.setLastDate(DateUtil.getString(avgLastDate, PATTERN));
		avgMS.setAssessment(avgCount * 1.0 / ovulations.size() < 0.75 ? "异常"
				: "正常");
		// 最长实体
		maxMS.setDays(maxDays + "");
		maxMS.setCount(maxCount + "");
		maxMS.setLastDate(DateUtil.getString(maxLastDate, PATTERN));
		maxMS.setAssessment(maxDays > avgMaxDays + 4 ? "异常" : "正常");
		// 最短实体
		minMS.setDays(minDays + "");
		minMS.setCount(minCount + "");
		minMS.setLastDate(DateUtil.getString(minLastDate, PATTERN));
		minMS.setAssessment(minDays < avgMinDays - 4 ? "异常" : "正常");
	}

	/*
	 * 初始化排卵期
	 */
	private void initOvulationRecord(List<Ovulation> ovulations) {
		// One row per record, in query order: expected start, the expected start formatted
		// together with the expected day count, then the same pair for the actual values.
		ovulationRecord = new ArrayList<String[]>();
		for (Ovulation ovulation : ovulations) {
			String[] strings = new String[4];
			// 拼接日子
			strings[0] = DateUtil.getString(ovulation.getExpectedStart(),
					PATTERN);
			strings[1] = DateUtil.getString(ovulation.getExpectedStart(),
					ovulation.getExperctedDays(), PATTERN);
			strings[2] = DateUtil
					.getString(ovulation.getFactStart(), PATTERN);
			strings[3] = DateUtil.getString(ovulation.getFactStart(),
					ovulation.getFactDays(), PATTERN);
			ovulationRecord.add(strings);
		}
	}

	// getter
	public List<String[]> getOvulationRecord() {
		// These getters return the internal list and arrays themselves, so a caller's changes
		// alter this service's state until the next initStatistic call.
		return ovulationRecord;
	}

	public MenstrualStatistics[] getMenstruls() {
		return menstruls;
	}

	public MenstrualStatistics[] getPeriods() {
		return periods;
	}

	public List<Abnormal> getAbnormals() {
		return abnormals;
	}

	public String getOverall() {
		return overall;
	}

	/**
	 * Summing into a float keeps the division fractional; an empty array would give NaN, but
	 * callers pass only non-empty arrays.
	 */
	private float getAvg(int[] data) {
		float total = 0;
		for (int i = 0; i < data.length; i++) {
			total += data[i];
		}
		return total / data.length;
	}

}
