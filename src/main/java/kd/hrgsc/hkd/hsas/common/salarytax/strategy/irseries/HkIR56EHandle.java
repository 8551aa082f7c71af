/*
 * Selects people for the IR56E form: those whose entry date falls inside the declaration window
 * and who have not departed inside it. The window is computed from the task's decldate with both
 * ends inclusive. The form record later receives the task's stored declstartdate and declenddate
 * unchanged.
 */
package kd.hrgsc.hkd.hsas.common.salarytax.strategy.irseries;

import java.util.Date;
import java.util.List;

import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hrgsc.hkd.hsas.common.salarytax.AbstractHkTaxDeclareStrategy;
import kd.hrgsc.hkd.hsas.common.util.DateTimeUtils;

public class HkIR56EHandle extends AbstractHkTaxDeclareStrategy {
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

        Date entryDate = person.getDate(String.join(".", "empentrelsndet", "entrydate"));
        Date departDate = person.getDate("terminationinfosndet.departdate");

        // 入职在申报期区间
        boolean isNewEntry = (entryDate != null) && (!entryDate.before(declStartDate) && !entryDate.after(declEndDate));
        // 未离职或不在申报期区间内离职的
        boolean notResigned = (departDate == null || departDate.before(declStartDate) || departDate.after(declEndDate));
        // Unlike the IR56B check there is no active-employment branch, so a person with no entry
        // date, or with an entry outside the window, is never selected.
        return isNewEntry && notResigned;
    }

    @Override
    public void setSpecialTaxDeclareData(DynamicObject taxDeclirObject, Row row, DynamicObject taxDeclareTaskObject) {
        Date declStartDate = taxDeclareTaskObject.getDate("declstartdate");
        Date declEndDate = taxDeclareTaskObject.getDate("declenddate");
        // Only the period bounds are written; this form gets no entry or resign dates.
        taxDeclirObject.set("declstartdate", declStartDate);
        taxDeclirObject.set("declenddate", declEndDate);
    }
}
