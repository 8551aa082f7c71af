/*
 * Names the entity, fields, status strings and detail-table entity keys for hsas_hktaxdecltask.
 * All values are compile-time strings inlined into callers, so changing one here reaches callers
 * only once they are recompiled.
 */
package kd.hrgsc.hkd.hsas.constant.salarytax;

import kd.hrgsc.hkd.hsas.constant.Constants;

/**
 * @Description: 香港个税申报任务 (hsas_hktaxdecltask)
 */
public interface HkTaxDeclTaskConstant extends Constants {


    /**
     * SAVE and BTNSAVE are different strings, so code that matches one of them never matches the
     * other.
     */
    String SAVE = "save";
    String BTNSAVE = "btnsave";
    /**
     * 实体编码
     */
    String HSAS_HKTAXDECLTASK = "hsas_hktaxdecltask";
    /*主键*/String ID="id";
    /*雇主*/String HKTAXEMPLOYER="hktaxemployer";
    /*编码*/String NUMBER="number";
    /*雇主登记编号*/String EMPLOYERNUMBER="employernumber";
    /*申报人*/String TAXPAYERSIGNATURE="taxpayersignature";
    /*联系人电话*/String TELEPHONE="telephone";
    /*通讯地址*/String ADDRESS="address";
    /*申报日期*/String DECLDATE="decldate";
    /*申报起始日期*/String DECLSTARTDATE="declstartdate";
    /*申报结束日期*/String DECLENDDATE="declenddate";
    /*申报人员*/String HKTAXEMPLOYEE="hktaxemployee";
    /*申报人员*/String HKTAXEMPLOYEE_FBASEDATAID="hktaxemployee.fbasedataid";
    /*薪资组*/String PAYROLLGRPS="payrollgrps";
    /*行政组织*/String ADMINORGS="adminorgs";
    /*申报类型*/String DECLTYPE="decltype";
    /** 字段，业务状态
     */
    public final static String RUNNINGSTATUS = "running";
    /**
     * These status values are readable words rather than numeric codes like the SELECT_ constants
     * elsewhere, so comparisons must use these exact strings.
     */
    public final static String SUCCESSSTATUS = "success";
    public final static String ERRORSTATUS = "error";
    public final static String BUSINESSSTATUS = "businessstatus";
    public final static String PEOPLENUMBER = "peoplenumber";
    /**
     * These dotted paths hang off the multi-value PAYROLLGRPS and ADMINORGS keys, in the same form
     * as HKTAXEMPLOYEE_FBASEDATAID.
     */
    public final static String PAYROLLGRPS_FBASEDATA = "payrollgrps.fbasedataid";
    public final static String ADMINORGS_FBASEDATAID = "adminorgs.fbasedataid";
    /*明细表类型*/
    public final static String SELECT_DECLTABLETYPE_IR56B = "hsas_hktaxdeclir56b";
    /**
     * The values here are full entity keys rather than short codes, so the same string names a
     * detail entity.
     */
    public final static String SELECT_DECLTABLETYPE_IR56E = "hsas_hktaxdeclir56e";
    public final static String SELECT_DECLTABLETYPE_IR56G = "hsas_hktaxdeclir56g";
    public final static String SELECT_DECLTABLETYPE_IR56F = "hsas_hktaxdeclir56f";

}
