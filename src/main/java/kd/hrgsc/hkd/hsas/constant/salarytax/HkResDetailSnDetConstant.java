/*
 * Supplies the entity key, field keys and select codes for hsbs_hkresdetailsndet, a record tied to
 * an employee and an assignment over a start and end date. All values are inlined compile-time
 * strings, so they must match the configured keys exactly.
 */
package kd.hrgsc.hkd.hsas.constant.salarytax;

import kd.hrgsc.hkd.hsas.constant.Constants;

/**
 * @Description: 香港纳税人住宿详情 (hsbs_hkresdetailsndet)
 */
public interface HkResDetailSnDetConstant extends Constants {


    /**
     * 实体编码
     */
    String HSBS_HKRESDETAILSNDET = "hsbs_hkresdetailsndet";


    /**
     * EMPLOYEEFIELD and EMPLOYEE are distinct keys.
     */
    String EMPLOYEEFIELD="employeefield";
    /*员工*/String EMPLOYEE="employee";
    /*任职记录*/String ASSIGNMENT="assignment";
    /*信息描述*/String DESCRIPTION="description";
    /*开始时间*/String STARTDATE="startdate";
    /*结束时间*/String ENDDATE="enddate";
    /*住宿类型*/String RESIDENCETYPE="residencetype";
    /*货币*/String CURRENCY="currency";
    /*由机构租住*/String RENDERTOLORD="rendertolord";
    /*由雇员租住*/String RENDEETLORD="rendeetlord";
    /*租金由雇员支付*/String RENDEETOER="rendeetoer";
    /*租金由雇主支付*/String RENDERTOEE="rendertoee";
    /*住宿地址*/String RESIDENCEADDR="residenceaddr";
    /** 字段，使用状况
     */
    public final static String SELECT_USESTATUS_0 = "0";
    /**
     * The USESTATUS codes are the strings "0" and "1" and must be compared as strings.
     */
    public final static String SELECT_USESTATUS_1 = "1";
    /** 字段，住宿类型
     */
    public final static String SELECT_RESIDENCETYPE_1 = "1";
    /**
     * The RESIDENCETYPE codes run from "1" to "4", with no "0", so a stored "0" matches none of
     * them.
     */
    public final static String SELECT_RESIDENCETYPE_2 = "2";
    public final static String SELECT_RESIDENCETYPE_3 = "3";
    public final static String SELECT_RESIDENCETYPE_4 = "4";
}
