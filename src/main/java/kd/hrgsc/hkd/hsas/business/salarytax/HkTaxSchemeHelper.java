/*
 * Sets declstartdate and declenddate from the dates DateTimeUtils.getAprilFirst and
 * getNextYearMarchLastDay return for decldate.
 */
package kd.hrgsc.hkd.hsas.business.salarytax;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hrgsc.hkd.hsas.common.util.DateTimeUtils;

public class HkTaxSchemeHelper {


    public static void setDeadDateValue(DynamicObject dataEntity) {
        Date declDate = dataEntity.getDate("decldate");
        // A null decldate leaves any existing period values unchanged rather than clearing them.
        if(declDate != null) {
            Date aprilFirst = DateTimeUtils.getAprilFirst(declDate);
            Date nextYearMarchLastDay = DateTimeUtils.getNextYearMarchLastDay(declDate);
            dataEntity.set("declstartdate",aprilFirst);
            dataEntity.set("declenddate",nextYearMarchLastDay);
        }
    }
}
