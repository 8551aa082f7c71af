/*
 * Decides which people belong on the IR56B form for a declaration task and fills period and
 * service dates on each form record. matchesFilter takes a per-person object and the task, and
 * computes its own window from decldate. setSpecialTaxDeclareData instead copies the task's stored
 * declstartdate and declenddate and clamps service dates into that range.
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

public class HkIR56BHandle extends AbstractHkTaxDeclareStrategy {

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
        // 第二年3月31号
        Date declEndDate = DateTimeUtils.getNextYearMarchLastDay(declDate);
        Date entryDate = person.getDate(String.join(".", "empentrelsndet", "entrydate"));

        Date empStartDate = person.getDate("empentrelsndet.startdate");
        Date empEndDate = person.getDate("empentrelsndet.enddate");
        Long laborRelStatus = person.getLong("empentrelsndet.laborrelstatus");
        Date departDate = person.getDate("terminationinfosndet.departdate");

        // Both window ends are inclusive, so an entry date equal to declStartDate or declEndDate
        // counts as a new entry; a null entry date never does.
        boolean isNewEntry = (entryDate != null) && (!entryDate.before(declStartDate) && !entryDate.after(declEndDate));

        // The employment range must overlap the window, with its start on or before the window end
        // and its end on or after the window start, and the status must equal the ACTIVE id.
        boolean isActive = (empStartDate != null && empEndDate != null
                && !empStartDate.after(declEndDate) && !empEndDate.before(declStartDate)
                && LaborRelationshipStatus.ACTIVE.getId().equals(laborRelStatus)
        );
        boolean notResigned = (departDate == null || departDate.before(declStartDate) || departDate.after(declEndDate));
        // Any departure inside the window excludes the person, even a new entrant; for example,
        // joining and leaving within the same window returns false.
        return (isNewEntry || isActive) && notResigned;
    }

    @Override
    public void setSpecialTaxDeclareData(DynamicObject taxDeclirObject, Row row, DynamicObject taxDeclareTaskObject) {
        Date declStartDate = taxDeclareTaskObject.getDate("declstartdate");
        Date declEndDate = taxDeclareTaskObject.getDate("declenddate");
        // 申报开始日期
        taxDeclirObject.set("declstartdate", declStartDate);
        // 申报结束日期
        taxDeclirObject.set("declenddate", declEndDate);
        Date entryDate = row.getDate("hsbs_empentrelsndet.entrydate");
        Date departDate = row.getDate("hsbs_terminationinfosndet.departdate");
        // 在此期间内的(入职日期-离职日期)
        if (entryDate != null && entryDate.after(declStartDate)) {
            taxDeclirObject.set("entrydate", entryDate);
        } else {
            taxDeclirObject.set("entrydate", declStartDate);
        }
        // resigndate is likewise the earlier of the departure date and the period end; with no
        // departure it records declEndDate.
        if (departDate != null && departDate.before(declEndDate)) {
            taxDeclirObject.set("resigndate", departDate);
        } else {
            taxDeclirObject.set("resigndate", declEndDate);
        }
    }

}
