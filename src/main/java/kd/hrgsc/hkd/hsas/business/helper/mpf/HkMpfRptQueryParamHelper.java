/*
 * Static builders turn report FilterInfo values into QFilter conditions: person number or name,
 * month windows for a salary period, open-ended date ranges, and birth-date age limits. Most
 * builders return null when the filter value is absent, so callers can drop that condition. The
 * methods named get* take plain values instead of FilterInfo, so they can be reused without a
 * filter form.
 */
package kd.hrgsc.hkd.hsas.business.helper.mpf;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Date;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.report.FilterInfo;
import kd.bos.orm.query.QFilter;
import kd.hrgsc.hkd.hsas.constant.mpf.HkMpfEeeRptQueryConstants;
import kd.swc.hsas.report.common.SalaryRptUtils;
import kd.swc.hsbp.common.util.SWCDateTimeUtils;

public class HkMpfRptQueryParamHelper implements HkMpfEeeRptQueryConstants{

	/**
	 * 人员范围查询条件：按工号或姓名
	 */
	public static QFilter buildStringFilter(FilterInfo filterInfo, String key) {
		String valueStr = filterInfo.getString(key);
		if (StringUtils.isEmpty(valueStr)) {
			return null;
		}
		return getStringQFilter(valueStr);
	}

	/**
	 * A single term matches empnumber or name with like %term%. Several semicolon-separated terms
	 * match either field exactly with in. For example "A01;Lee" gives in [A01, Lee], and "A01;"
	 * splits to one element, so it is treated as a fuzzy match.
	 */
	public static QFilter getStringQFilter(String valueStr) {
		if (StringUtils.isEmpty(valueStr)) {
			return null;
		}
		String[] personFilters = valueStr.split(";");
		QFilter qFilter = null;
		if (personFilters.length == 1) { // 按工号或姓名模糊匹配
			String personStr = '%' + personFilters[0] + '%';
			qFilter = new QFilter("empnumber", "like", personStr);
			qFilter.or("name", "like", personStr);
		} else { // 在多人范围内搜索
			ArrayList<String> personStrList = Lists.newArrayList(personFilters);
			qFilter = new QFilter("empnumber", "in", personStrList);
			qFilter.or("name", "in", personStrList);
		}
		return qFilter;
	}

	/**
	 * 根据薪资期间构建查询条件
	 */
	public static QFilter buildDateFilter(FilterInfo filterInfo, String key, String belongPeriod) {
		Date date = filterInfo.getDate(key);
		if (date == null){
			return null;
		}
		// 当月首日及次月首日
		Date startDay = SalaryRptUtils.getMonthFirstDay(date, 0);
		// The window is half-open: a date in March gives >= the first day of March and < the first
		// day of April.
		Date endDay = SalaryRptUtils.getMonthFirstDay(date, 1);
		return getNewHiredQFilter(belongPeriod, startDay, endDay);
	}

	public static QFilter getNewHiredQFilter(String belongPeriod, Date startDay, Date endDay) {
		// 今月（该薪资期间）入职的
		QFilter filter = new QFilter(belongPeriod, ">=", startDay);
		filter.and(belongPeriod, "<", endDay);
		return filter;
	}

	/**
	 * 根据薪资期间构建查询条件
	 */
	public static QFilter buildDateFilter(FilterInfo filterInfo, String key, String startDateFieldCode, String endDateFieldCode) {
		Date date = filterInfo.getDate(key);
		if (date == null){
			return null;
		}
		// 次月首日
		Date endDay = SalaryRptUtils.getMonthFirstDay(date, 1);
		// The record counts as active if it starts before the first day of the next month and ends
		// on or after the chosen date itself, not on or after the month start.
		return getActiveQFilter(startDateFieldCode, endDateFieldCode, date, endDay);
	}

	static QFilter getActiveQFilter(String startDateFieldCode, String endDateFieldCode, Date date, Date endDay) {
		// 在该薪资期间内有效的
		QFilter filter = new QFilter(startDateFieldCode, "<", endDay);
		filter.and(endDateFieldCode, ">=", date);
		return filter;
	}

	/**
	 * 选择数据范围查询条件
	 */
	public static QFilter buildDataRangeFilter(FilterInfo filterInfo, String startDateKey, String endDateKey, String filterFieldCode) {
		// Both bounds are optional and inclusive. Only a start gives >= start, only an end gives
		// <= end, and neither gives null.
		QFilter rangeFilter = buildDataLargeFilter(filterInfo, startDateKey, filterFieldCode);
		Date endDate = filterInfo.getDate(endDateKey);
		if (endDate != null) {
			if (rangeFilter != null) {
				rangeFilter.and(filterFieldCode, "<=", endDate);
			} else {
				rangeFilter = new QFilter(filterFieldCode, "<=", endDate);
			}
		}
		return rangeFilter;
	}

	/**
	 * 起始数据查询条件
	 */
	public static QFilter buildDataLargeFilter(FilterInfo filterInfo, String dateKey, String filterFieldCode) {
		Date data = filterInfo.getDate(dateKey);
		QFilter dataFilter = null;
		if (data != null) {
			dataFilter = new QFilter(filterFieldCode, ">=", data);
		}
		return dataFilter;
	}

	/**
	 * 终止数据查询条件
	 */
	public static QFilter buildDataLessFilter(FilterInfo filterInfo, String dateKey, String filterFieldCode) {
		Date data = filterInfo.getDate(dateKey);
		QFilter dataFilter = null;
		if (data != null) {
			dataFilter = new QFilter(filterFieldCode, "<=", data);
		}
		return dataFilter;
	}

	/**
	 * 年龄查询条件：出生日期不早于指定年数之前
	 */
	public static QFilter buildAgeLargeFilter(FilterInfo filterInfo, String key, String filterFieldCode, int age) {
		boolean applyFilter = filterInfo.getBoolean(key);
		return getAgeLargeFilter(filterFieldCode, age, applyFilter);
	}

	/**
	 * Birth date >= today minus age years keeps people no older than age, e.g. age 18 keeps those
	 * born in the last 18 years. The false flag gives null.
	 */
	public static QFilter getAgeLargeFilter(String filterFieldCode, int age, boolean applyFilter) {
		if (applyFilter) {
			// 小于等于出生日期
			return new QFilter(filterFieldCode, ">=", SWCDateTimeUtils.addYear(new Date(), -age));
		}
		return null;
	}

	/**
	 * 年龄查询条件：出生日期不晚于指定年数之前
	 */
	public static QFilter buildAgeLessFilter(FilterInfo filterInfo, String key, String filterFieldCode, int age) {
		boolean applyFilter = filterInfo.getBoolean(key);
		return getAgeLessFilter(filterFieldCode, age, applyFilter);
	}

	/**
	 * Birth date <= today minus age years keeps people who have reached age. The false flag gives
	 * null.
	 */
	public static QFilter getAgeLessFilter(String filterFieldCode, int age, boolean applyFilter) {
		if (applyFilter) {
			// 大于等于出生日期
			return new QFilter(filterFieldCode, "<=", SWCDateTimeUtils.addYear(new Date(), -age));
		}
		return null;
	}

	/**
	 * 根据时间段构建查询条件
	 */
	public static QFilter buildPeriodRangeFilter(FilterInfo filterInfo, String startDateKey, String startFieldCode,
												 String endFieldCode) {
		Date startDate = filterInfo.getDate(startDateKey);
		if (startDate == null) {
			return null;
		}
		// Unlike the month window above, the end field is compared inclusively (<=) against the
		// first day of the following month.
		Date endDate = SalaryRptUtils.getMonthFirstDay(startDate, 1);
		QFilter filter = new QFilter(startFieldCode, ">=", startDate);
		filter.and(endFieldCode, "<=", endDate);
		return filter;
	}
}
