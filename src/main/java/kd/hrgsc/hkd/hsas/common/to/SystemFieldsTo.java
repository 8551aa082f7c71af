/*
 * Holds query conditions and field details passed between steps: one hktaxemployer id, a start and
 * an end date, id sets for payrollgrps, adminorgs and hktaxemployee, and an entity object with its
 * field name, field number, entry and displaynameone. It only stores and returns values, and
 * toString prints every field.
 */
package kd.hrgsc.hkd.hsas.common.to;

import java.util.Date;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

public class SystemFieldsTo {
    /**
     * A primitive long, so it reads 0 rather than null when never set.
     */
    private long hktaxemployer;
    private Date startDate;
    /**
     * Written through setEndDate and read through getEndtDate, so the two accessors do not share
     * one property name.
     */
    private Date endtDate;
    /**
     * The three sets are stored as passed in, with no copy, and stay null until set.
     */
    private Set<Long> payrollgrps;
    private Set<Long> adminorgs;
    private Set<Long> hktaxemployee;
    /**
     * Kept alongside fieldname and fieldnumber, but nothing in this class links them, so callers
     * must keep them consistent.
     */
    private DynamicObject entityobject;
    private String fieldname;
    private String fieldnumber;
    private String entry;
    private String displaynameone;

    public void setHktaxemployer(long hktaxemployer) {
        this.hktaxemployer = hktaxemployer;
    }

    public Date getStartDate() {
        return startDate;
    }
    public String getDisplaynameone() {
        return displaynameone;
    }

    public void setDisplaynameone(String displaynameone) {
        this.displaynameone = displaynameone;
    }
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndtDate() {
        return endtDate;
    }

    public void setEndDate(Date endtDate) {
        this.endtDate = endtDate;
    }

    public long getHktaxemployer() {
        return hktaxemployer;
    }

    public Set<Long> getPayrollgrps() {
        return payrollgrps;
    }

    public void setPayrollgrps(Set<Long> payrollgrps) {
        this.payrollgrps = payrollgrps;
    }

    public Set<Long> getAdminorgs() {
        return adminorgs;
    }

    public void setAdminorgs(Set<Long> adminorgs) {
        this.adminorgs = adminorgs;
    }

    public Set<Long> getHktaxemployee() {
        return hktaxemployee;
    }

    public void setHktaxemployee(Set<Long> hktaxemployee) {
        this.hktaxemployee = hktaxemployee;
    }

    public String getEntry() {
        return entry;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public DynamicObject getEntityobject() {
        return entityobject;
    }

    public void setEntityobject(DynamicObject entityobject) {
        this.entityobject = entityobject;
    }


    public String getFieldname() {
        return fieldname;
    }

    public void setFieldname(String fieldname) {
        this.fieldname = fieldname;
    }

    public String getFieldnumber() {
        return fieldnumber;
    }

    public void setFieldnumber(String fieldnumber) {
        this.fieldnumber = fieldnumber;
    }

    /**
     * Fields are joined by string concatenation, so a null prints as "null" and entityobject
     * prints through its own toString.
     */
    @Override
    public String toString() {
        return "SystemFieldsTo{" +
                "hktaxemployer=" + hktaxemployer +
                ", startDate=" + startDate +
                ", endtDate=" + endtDate +
                ", payrollgrps=" + payrollgrps +
                ", adminorgs=" + adminorgs +
                ", hktaxemployee=" + hktaxemployee +
                ", entityobject=" + entityobject +
                ", fieldname='" + fieldname + '\'' +
                ", fieldnumber='" + fieldnumber + '\'' +
                ", displaynameone='" + displaynameone + '\'' +
                ", entry='" + entry + '\'' +
                '}';
    }
}
