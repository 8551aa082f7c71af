/*
 * Looks up employee facts and primary assignments through HRBaseServiceHelper, running one query
 * per call with no caching or shared state. The two date lookups return null when no row matches,
 * so callers must handle a missing entry date or birthday.
 */
package kd.hrgsc.hkd.hsas.business;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class EmployeeHelper {

    public static Date getEmployEntryDate(long employeeId) {
        HRBaseServiceHelper employHelper = new HRBaseServiceHelper("hsbs_empentrel");
        DynamicObject employObject = employHelper.queryOriginalOne("entrydate", new QFilter[] {new QFilter("employee", "=", employeeId)});
        if (employObject != null) {
            return employObject.getDate("entrydate");
        }
        return null;
    }

    public static Date getEmployeeBirthday(long employeeId) {
        HRBaseServiceHelper employHelper = new HRBaseServiceHelper("hsbs_employee");
        DynamicObject employObject = employHelper.queryOriginalOne("birthday", new QFilter[] {new QFilter("id", "=", employeeId)});
        if (employObject != null) {
            return employObject.getDate("birthday");
        }
        return null;
    }

    public static Map<Long, DynamicObject> getPrimaryAssignmentMap(Collection<Long> employeeIds) {
        // Keys are the employee ids read back from each loaded assignment, so employees without a
        // primary assignment are absent from the map; if two primary rows come back for one
        // employee, the one iterated last wins.
        Map<Long, DynamicObject> employeeAssignmentMap = new HashMap<>(16);
        // Null or empty input returns the empty map without running a query.
        if (employeeIds == null || employeeIds.isEmpty()) {
             return employeeAssignmentMap;
        }
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hrpi_assignment");
        QFilter filter = new QFilter("employee.id", "in", employeeIds).and("isprimary", "=", Boolean.TRUE);
        DynamicObject[] assignmentArray = serviceHelper.load("id,employee.id", filter.toArray());
        if (assignmentArray != null) {
            for (DynamicObject assignment : assignmentArray) {
                Long empId = assignment.getLong("employee.id");
                employeeAssignmentMap.put(empId, assignment);
            }
        }
        return employeeAssignmentMap;
    }


}
