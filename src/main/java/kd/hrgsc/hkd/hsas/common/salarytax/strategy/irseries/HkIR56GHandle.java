/*
 * Selects people for the IR56G form and fills period and service dates on each form record. A
 * person qualifies when employment is active and overlaps the window computed from decldate, or
 * when the departure date falls inside that window. The date filling matches IR56B and clamps
 * entry and departure to the task's stored period.
 */
package kd.hrgsc.hkd.hsas.common.salarytax.strategy.irseries;

import java.util.Date;
import java.util.List;

import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hrgsc.hkd.hsas.common.enums.LaborRelationshipStatus;
import kd.hrgsc.hkd.hsas.common.salarytax.AbstractHkTaxDeclareStrategy;
import kd.hrgsc.hkd.hsas.common.util.DateTimeUtils;

public class HkIR56GHandle extends AbstractHkTaxDeclareStrategy {

    @Override
    public List<QFilter> getTaxDeclareQFilters(DynamicObject dataEntity) {
        return setIncludeQFilters(dataEntity);
    }

    private List<QFilter> setIncludeQFilters(DynamicObject taxDeclareTaskObject) {
        // 暂无额外的过滤条件
        return null;
    }

    @Override
    protected boolean matchesFilter(DynamicObject person, DynamicObject dataEntity) {
        Date declDate = dataEntity.getDate("decldate");
        Date declStartDate = DateTimeUtils.getAprilFirst(declDate);
        Date declEndDate = DateTimeUtils.getNextYearMarchLastDay(declDate);

        Date empStartDate = person.getDate("empentrelsndet.startdate");
        Date empEndDate = person.getDate("empentrelsndet.enddate");
        Long laborRelStatus = person.getLong("empentrelsndet.laborrelstatus");
        Date departDate = person.getDate("terminationinfosndet.departdate");
        // 在职
        boolean isActive = (empStartDate != null && empEndDate != null
                && !empStartDate.after(declEndDate) && !empEndDate.before(declStartDate)
                && LaborRelationshipStatus.ACTIVE.getId().equals(laborRelStatus)
        );
        // 已离职
        boolean isResigned = (departDate != null && !departDate.before(declStartDate) && !departDate.after(declEndDate));

        // Either condition is enough, so an active person who also departed within the window is
        // kept; IR56B does the reverse and drops anyone departing within the window.
        return isActive || isResigned;
    }

    @Override
    public void setSpecialTaxDeclareData(DynamicObject taxDeclirObject, Row row, DynamicObject taxDeclareTaskObject) {
        Date declStartDate = taxDeclareTaskObject.getDate("declstartdate");
        Date declEndDate = taxDeclareTaskObject.getDate("declenddate");
        taxDeclirObject.set("declstartdate", declStartDate);
        taxDeclirObject.set("declenddate", declEndDate);
        Date entryDate = row.getDate("hsbs_empentrelsndet.entrydate");
        Date departDate = row.getDate("hsbs_terminationinfosndet.departdate");
        // 在此期间内的(入职日期-离职日期)
        if (entryDate != null && entryDate.after(declStartDate)) {
            taxDeclirObject.set("entrydate", entryDate);
        } else {
            taxDeclirObject.set("entrydate", declStartDate);
        }
        if (departDate != null && departDate.before(declEndDate)) {
            taxDeclirObject.set("resigndate", departDate);
        } else {
            taxDeclirObject.set("resigndate", declEndDate);
        }
    }

}
