/*
 * Fills in MPF employee defaults as the user edits the form. Picking an employer prefills or
 * clears the trustee, and picking an employee sets the plan, employee-contribution and
 * employer-contribution start dates. propertyChanged dispatches on the changed field name. Both
 * the trustee prefill and the trustee picker filter read the same mpftrustee multi-value field of
 * the chosen hbss_hkmpfemployer record, so the picker offers the same trustees the prefill chooses
 * from.
 */
package kd.hrgsc.hkd.hsas.formplugin.mpf;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.control.Toolbar;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hrgsc.hkd.hsas.business.EmployeeHelper;
import kd.hrgsc.hkd.hsas.constant.HkMpfEmployeeConstant;

public class HkMpfEmployeeDefaultFormPlugin extends AbstractFormPlugin implements BeforeF7SelectListener, HkMpfEmployeeConstant {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);

        // tbmain is used without a null test, so the bound form must contain it. advcontoolbarap
        // and the two pickers below are optional, and each is wired only when present.
        Toolbar tbmain = getView().getControl("tbmain");
        tbmain.addItemClickListener(this);
        Toolbar barAp = this.getView().getControl("advcontoolbarap");
        if (barAp != null) {
            barAp.addItemClickListener(this);
        }
        // 受托人过滤
        BasedataEdit mpfTrustee =  this.getControl("mpftrustee");
        if (mpfTrustee != null){
            mpfTrustee.addBeforeF7SelectListener(this);
        }
        BasedataEdit employeeName =  this.getControl("employeename");
        if (employeeName != null){
            employeeName.addBeforeF7SelectListener(this);
        }


    }


    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);

        String name = e.getProperty().getName();

        ChangeData[] changeSet = e.getChangeSet();
        // Both branches read only the first change entry.
        switch (name) {
            case "hkmpfemployer":
                setMpfTrustee(changeSet);
                break;
            case "employeename":
                setStartDate(changeSet[0].getNewValue());
                break;
            default:
                break;
        }
    }

    /**
     * 设置受托人
     * @param changeSet
     */
    private void setMpfTrustee(ChangeData[] changeSet) {
        // With exactly one trustee on the employer, that trustee is written in directly. With
        // none, several, or a cleared employer, the trustee is reset to null, which leaves the
        // user to pick from the filtered list.
        DynamicObject newValue = (DynamicObject) changeSet[0].getNewValue();
        if (newValue != null) {
            DynamicObject object = BusinessDataServiceHelper.loadSingle("hbss_hkmpfemployer", "mpftrustee", new QFilter[]{new QFilter("id", "=", newValue.getLong("id"))});
            DynamicObjectCollection mpfTrustee = object.getDynamicObjectCollection("mpftrustee");
            if (mpfTrustee.size() == 1) {
                // 仅有一个受托人时直接带出
                DynamicObject trusteeData = mpfTrustee.get(0).getDynamicObject("fbasedataid");
                DynamicObject dataEntity = this.getModel().getDataEntity();
                // Setting the entity directly skips setValue's change handling. The updateView
                // call is what makes the control show the new value.
                dataEntity.set("mpftrustee", trusteeData);

                this.getView().updateView("mpftrustee");
            } else {
                getModel().setValue("mpftrustee", null);
            }
        } else {
            getModel().setValue("mpftrustee", null);
        }
    }

    /**
     * The plan start is the entry date, moved to the 18th birthday if the employee joined before
     * turning 18. The employer contribution start equals the plan start. Nothing is set without an
     * entry date, and a missing birthday keeps the entry date.
     */
    private void setStartDate(Object newValue) {
        if (newValue == null) {
            return;
        }
        DynamicObject assignment = (DynamicObject) newValue;
        long employeeId = assignment.getLong("employee.id");
        // 入职日期（司龄）
        Date entryDate = EmployeeHelper.getEmployEntryDate(employeeId);
        // 出生日期
        Date birthday = EmployeeHelper.getEmployeeBirthday(employeeId);
        if (entryDate == null) {
            return;
        }
        // 计划开始日期（默认为司龄）
        Date planStartDate = entryDate;
        // 判断起始日期是否和18岁冲突
        if (birthday != null) {
            // Conversions in both directions use the system default zone, so day boundaries follow
            // the server.
            LocalDate birthday18 = birthday.toInstant().atZone(ZoneId.systemDefault()).toLocalDate().plusYears(18);
            LocalDate entryLocalDate = entryDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
            // 入职是否满18岁
            if (entryLocalDate.isBefore(birthday18)) {
                // 计划开始日期改为员工满18岁的日期
                planStartDate = Date.from(birthday18.atStartOfDay(ZoneId.systemDefault()).toInstant());
            }
        }
        this.getModel().setValue("startdate", planStartDate);
        // 员工应开始交款周期规则：司龄30天之后的下一个月，应为自然交款月，即为每个月的1日
        LocalDate baseDate = planStartDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate().plusDays(30);
        LocalDate eeContStartDate;
        if (baseDate.getDayOfMonth() == 1) {
            eeContStartDate = baseDate;
        } else {
            eeContStartDate = baseDate.plusMonths(1).withDayOfMonth(1);
        }
        this.getModel().setValue("eecontstartdate", Date.from(eeContStartDate.atStartOfDay(ZoneId.systemDefault()).toInstant()));
        this.getModel().setValue("ercontstartdate", planStartDate);
    }


    /**
     * 过滤
     * @param evt
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        String name = evt.getProperty().getName();
        if (name.equals("mpftrustee")) {
            mpfTrusteeFilter(evt);
        }
    }

    /**
     * 受托人过滤
     * @param evt
     */
    private void mpfTrusteeFilter(BeforeF7SelectEvent evt) {
        List<Long> ids = new ArrayList<>(4);
        // 雇主
        DynamicObject employer = (DynamicObject) this.getModel().getValue("hkmpfemployer");
        if (employer != null) {
            DynamicObject object = BusinessDataServiceHelper.loadSingleFromCache("hbss_hkmpfemployer", "mpftrustee", new QFilter[]{new QFilter("id", "=", employer.getLong("id"))});
            DynamicObjectCollection mpfTrusteeCol = object.getDynamicObjectCollection("mpftrustee");
            if (mpfTrusteeCol != null && !mpfTrusteeCol.isEmpty()){
                for (DynamicObject trustee : mpfTrusteeCol) {
                    DynamicObject trusteeData = trustee.getDynamicObject("fbasedataid");
                    if (trusteeData != null){
                        ids.add((Long) trusteeData.getPkValue());
                    }
                }
            }
        }
        // The filter is added even when ids is empty, for instance when no employer is chosen.
        QFilter qFilter = new QFilter("id", "in", ids);
        evt.getCustomQFilters().add(qFilter);
    }




}
