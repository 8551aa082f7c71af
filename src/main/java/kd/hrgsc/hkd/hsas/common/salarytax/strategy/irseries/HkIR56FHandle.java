/*
 * Selects people for the IR56F form, namely those with a departure date inside the declaration
 * window, and copies the task's period bounds onto each form record. The window comes from the
 * task's decldate through DateTimeUtils.
 */
package kd.hrgsc.hkd.hsas.common.salarytax.strategy.irseries;

import java.util.Date;
import java.util.List;

import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hrgsc.hkd.hsas.common.salarytax.AbstractHkTaxDeclareStrategy;
import kd.hrgsc.hkd.hsas.common.util.DateTimeUtils;

public class HkIR56FHandle extends AbstractHkTaxDeclareStrategy {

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
        // A null departure date always excludes the person, while a departure exactly on either
        // window end is included.
        Date departDate = person.getDate("terminationinfosndet.departdate");

        // 在申报期离职的人员
        return departDate != null && !departDate.before(declStartDate) && !departDate.after(declEndDate);
    }

    @Override
    public void setSpecialTaxDeclareData(DynamicObject taxDeclirObject, Row row, DynamicObject taxDeclareTaskObject) {
        Date declStartDate = taxDeclareTaskObject.getDate("declstartdate");
        Date declEndDate = taxDeclareTaskObject.getDate("declenddate");
        // No entry or resign dates are filled for this form.
        taxDeclirObject.set("declstartdate", declStartDate);
        taxDeclirObject.set("declenddate", declEndDate);
    }

}
