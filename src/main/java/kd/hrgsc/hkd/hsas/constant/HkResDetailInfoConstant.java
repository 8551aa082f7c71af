/*
 * Lists the entity, layout and field keys for the housing detail record, and extends Constants to
 * inherit the shared operation keys and status codes. ID, NAME and NUMBER are bound to Constants'
 * fields, and the remaining keys are literals. The layout key HSAS_HKRESDETAILINFO has no "_ly"
 * suffix, unlike the matching keys in the MPF and tax interfaces, so it cannot be derived by
 * appending a suffix to a common stem.
 */
package kd.hrgsc.hkd.hsas.constant;

/**
 * EMPLOYEEFIELD ("employeefield") and EMPLOYEE ("employee") are distinct keys even though both
 * carry the same label, so a read through one never yields the other. Likewise, EMPPOSORGREL is
 * the bare field key "empposorgrel", while HRPI_EMPPOSORGREL carries the "hrpi_" prefix that the
 * shared entity HRPI_HKRESDETAIL also uses.
 */
public interface HkResDetailInfoConstant extends Constants {


    /*==============================================================
                                    共享实体
    ===============================================================*/
    String HRPI_HKRESDETAIL = "hrpi_hkresdetail";

    /*==============================================================
                                    ORM实体
    ===============================================================*/
    /*
     * 表单/子表单/单据头
     */
    String HSAS_HKRESDETAIL_LY = "hsas_hkresdetail_ly";

    /*
     * 布局
     */
    String HSAS_HKRESDETAILINFO = "hsas_hkresdetailinfo";

    /*
     * 历史
     */
    String HSAS_HKRESDETAILHIS_LY = "hsas_hkresdetailhis_ly";

    /*
     * 操作
     */

    /**
     * 新增
     */
    String OP_NEW = "add";

    /**
     * 新增页面
     */
    String HSAS_HKRESDETAIL_NEW = "hsas_hkresdetail_new";

    /*==============================================================
                                   字段
    ===============================================================*/
    /**
     * ID
     */
    String ID = Constants.ID;
    /**
     * boid
     */
    String BOID = "boid";


    /**
     * 名称
     */
    String NAME = Constants.NAME;

    /**
     * 编号
     */
    String NUMBER = Constants.NUMBER;

    /**
     * 员工
     */
    String EMPLOYEEFIELD = "employeefield";
    /**
     * 员工
     */
    String EMPLOYEE = "employee";
    /**
     * 员工任职记录
     */
    String ASSIGNMENT = "assignment";
    /**
     * 有效起始日期
     */
    String STARTDATE = "startdate";
    /**
     * 有效截止日期
     */
    String ENDDATE = "enddate";
    /**
     * 住房类别
     */
    String RESIDENCETYPE = "residencetype";
    /**
     * 货币
     */
    String CURRENCY = "currency";
    /**
     * 雇主供款百份比
     */
    String RENDERTOLORD = "rendertolord";
    /**
     * 雇员供款百份比
     */
    String RENDEETLORD = "rendeetlord";
    /**
     * 雇主供款金额
     */
    String RENDEETOER = "rendeetoer";
    /**
     * 雇员供款金额
     */
    String RENDERTOEE = "rendertoee";
    /**
     * 住宅地址
     */
    String RESIDENCEADDR = "residenceaddr";
    /**
     * 任职记录
     */
    String EMPPOSORGREL = "empposorgrel";
    /**
     * 历史版本按钮
     */
    String HISVERSIONBTN = "hisversionbtn";
    /**
     * 主工具栏
     */
    String TBMAIN = "tbmain";
    /**
     * 高级工具栏AP
     */
    String ADVCONTOOLBARAP = "advcontoolbarap";
    /**
     * 修改
     */
    String MODIFY = "modify";
    /**
     * 任职经历
     */
    String HRPI_EMPPOSORGREL = "hrpi_empposorgrel";
    /**
     * 是否扩展盛看历史版本
     */
    String IS_SEQ_LATEST_RECORD = "isseqlatestrecord";
    /**
     * refresh
     */
    String REFRESH = "refresh";
}
