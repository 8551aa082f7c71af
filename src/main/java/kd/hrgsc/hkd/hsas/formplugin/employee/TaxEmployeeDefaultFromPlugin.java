/*
 * Fills the start date with the entry date of the employee chosen in the employee field. Changes
 * to that field go to setStartDate, which fetches the date through EmployeeHelper and stores it on
 * the model; an emptied field changes nothing.
 */
package kd.hrgsc.hkd.hsas.formplugin.employee;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.hrgsc.hkd.hsas.business.EmployeeHelper;
import kd.hrgsc.hkd.hsas.constant.TaxEmployeeConstant;

/**
 * 选择员工后按其入职日期填写开始日期
 **/
public class TaxEmployeeDefaultFromPlugin extends AbstractFormPlugin implements TaxEmployeeConstant {

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String name = e.getProperty().getName();
        ChangeData[] changeSet = e.getChangeSet();
        switch ( name ) {
            case "employeefield":
                // Only the first change row is used; a null new value means the field was cleared.
                setStartDate(changeSet[0].getNewValue());
                break;
            default:
        }
    }


    private void setStartDate(Object newValue) {
        if (newValue != null) {
            DynamicObject assignment = (DynamicObject) newValue;
            // The key is read through the record's employee reference rather than from the
            // selected record's own id.
            long employeeId = assignment.getLong("employee.id");
            Date entryDate = EmployeeHelper.getEmployEntryDate(employeeId);
            this.getModel().setValue( "startdate", entryDate);
        }
    }

}
