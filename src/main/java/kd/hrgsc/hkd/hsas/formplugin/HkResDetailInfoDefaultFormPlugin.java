/*
 * Fills the start date from the entry date of the employee picked in the employee field. A change
 * to that field goes to setStartDate, which looks the date up through EmployeeHelper and writes it
 * to the model; clearing the field leaves the start date untouched.
 */
package kd.hrgsc.hkd.hsas.formplugin;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.hrgsc.hkd.hsas.business.EmployeeHelper;
import kd.hrgsc.hkd.hsas.constant.HkResDetailInfoConstant;

/**
 * 选择员工后按其入职日期填写开始日期
 **/
public class HkResDetailInfoDefaultFormPlugin extends AbstractFormPlugin implements HkResDetailInfoConstant {

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String name = e.getProperty().getName();
        ChangeData[] changeSet = e.getChangeSet();
        switch ( name ) {
            case "employeefield":
                // Only the first change row is read; its new value is the selected record, or null
                // when the field was cleared.
                setStartDate(changeSet[0].getNewValue());
                break;
            default:
        }
    }


    private void setStartDate(Object newValue) {
        if (newValue != null) {
            DynamicObject assignment = (DynamicObject) newValue;
            // The key comes through the record's employee reference rather than from the selected
            // record's own id.
            long employeeId = assignment.getLong("employee.id");
            Date entryDate = EmployeeHelper.getEmployEntryDate(employeeId);
            this.getModel().setValue( "startdate", entryDate);
        }
    }
}
