/*
 * Builds QFilter lists that select employees for an IR56 declaration type by their entry and
 * departure dates within the declaration period. getIrSeriesDFilter dispatches on the form id,
 * with 56B and 56G sharing one filter. Each list holds a single combined QFilter on empentrelsndet
 * and terminationinfosndet fields, so the queried entity must expose those paths.
 */
package kd.hrgsc.hkd.hsas.business.salarytax;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hrgsc.hkd.hsas.common.enums.LaborRelationshipStatus;

public class HkTaxBaseFilterHelper {

    private static final Log logger = LogFactory.getLog(HkTaxBaseFilterHelper.class);

    public static List<QFilter> getIrSeriesDFilter(String fromId,Date declstartdate,Date deaddate){
        // A null fromId throws NullPointerException in a string switch.
        switch (fromId) {
            case "hsas_hktaxdeclir56b":
            case "hsas_hktaxdeclir56g":
                return getIr56BOrDFilter(declstartdate, deaddate);
            case "hsas_hktaxdeclir56e":
                return getIr56EFilter(declstartdate, deaddate);
            case "hsas_hktaxdeclir56f":
                return getIr56FFilter(declstartdate, deaddate);
            default:
                // Unknown form ids get an immutable empty list, so a caller that adds to it gets
                // UnsupportedOperationException.
                return Collections.emptyList();
        }
    }

    /***
     * 入职日期在周期范围内 或 周期内雇佣状态在职的员工，排除离职日期在周期范围内的员工
     */
    public static List<QFilter> getIr56BOrDFilter(Date declstartdate,Date deaddate){
        List<QFilter> qFilters = new ArrayList<>();
        //入职日期
        QFilter entryDateFilter = new QFilter(String.join(".","empentrelsndet","entrydate"),">=",declstartdate);
        entryDateFilter.and(String.join(".","empentrelsndet","entrydate"),"<=",deaddate);
        //在职员工
        QFilter activeFilter = new QFilter("empentrelsndet.startdate","<=",deaddate);
        activeFilter.and("empentrelsndet.enddate",">=",declstartdate);
        activeFilter.and("empentrelsndet.laborrelstatus","=",LaborRelationshipStatus.ACTIVE.getId());
        //排除离职的
        QFilter notResignedFilter = new QFilter("terminationinfosndet.departdate","is null",null);
        // The departure date must fall outside the period on either side; bounds are exclusive
        // here, so departing on the start or end day is excluded.
        QFilter departBeforeRange =  new QFilter("terminationinfosndet.departdate","<",declstartdate);
        departBeforeRange.or("terminationinfosndet.departdate",">",deaddate);
        notResignedFilter.or(departBeforeRange);

        // The result is (entry in period OR active during period) AND (no departure date OR
        // departure outside period); someone who joined mid-period but left before its end is
        // excluded.
        QFilter finalFilter = entryDateFilter.or(activeFilter);
        finalFilter.and(notResignedFilter);
        qFilters.add(finalFilter);
        // Logs the built filter at info level on every call.
        logger.info("HkTaxBaseFilterHelper#getIr56BOrDFilter{}", qFilters);
        return qFilters;
    }

    /**
     * IR56E：入职日期在周期范围内的员工，排除离职日期在周期范围内的员工
     */
    public static List<QFilter> getIr56EFilter(Date declstartdate,Date deaddate){
        QFilter filter = new QFilter(String.join(".","empentrelsndet","entrydate"),">=",declstartdate);
        filter.and(String.join(".","empentrelsndet","entrydate"),"<=",deaddate);
        QFilter notResignedFilter = new QFilter("terminationinfosndet.departdate","is null",null);
        QFilter departBeforeRange =  new QFilter("terminationinfosndet.departdate","<",declstartdate);
        departBeforeRange.or("terminationinfosndet.departdate",">",deaddate);
        notResignedFilter.or(departBeforeRange);
        filter.and(notResignedFilter);
        List<QFilter> qFilters = new ArrayList<>();
        qFilters.add(filter);
        return  qFilters;
    }

    /**
     * IR56F：离职日期 在周期范围内的员工
     */
    public static List<QFilter> getIr56FFilter(Date declstartdate,Date deaddate){
        List<QFilter> qFilters = new ArrayList<>();
        // Both bounds are inclusive, the complement of the departure exclusion used for IR56B and
        // IR56E.
        QFilter filter = new QFilter("terminationinfosndet.departdate",">=",declstartdate);
        filter.and("terminationinfosndet.departdate","<=",deaddate);
        qFilters.add(filter);
        return qFilters;
    }
}
