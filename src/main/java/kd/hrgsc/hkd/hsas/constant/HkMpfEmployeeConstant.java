/*
 * Gathers the entity, layout and field keys for the MPF employee record. It extends Constants, so
 * operation keys, separators and status codes come along with it. ID, NAME and NUMBER are
 * re-declared by pointing at Constants' fields, which hides the inherited names but keeps their
 * values identical, so the two cannot drift apart. The other keys are plain literals, many of them
 * shared word for word with HkResDetailInfoConstant, TaxEmployeeConstant and
 * HKConfigurationConstant.
 */
package kd.hrgsc.hkd.hsas.constant;

/**
 * OP_NEW is "add", unlike the inherited OPERATE_KEY_NEW, which is "new", so a check against one
 * never matches the other. REFRESH repeats the text of the inherited OPERATE_KEY_REFRESH as a
 * separate literal. EECONTSTARTDATE1 ("eecontstartdate1") and EECONTSTARTDATE ("eecontstartdate")
 * are different fields; both are present here, while HKConfigurationConstant holds only the first.
 */
public interface HkMpfEmployeeConstant extends Constants {


    /*==============================================================
                                    共享实体
    ===============================================================*/
    String HRPI_HKMPFEMPLOYEE = "hrpi_hkmpfemployee";

    /*==============================================================
                                    ORM实体
    ===============================================================*/
    /*
     * 表单/子表单/单据头
     */
    String HSAS_HKMPFEMPLOYEE_LY = "hsas_hkmpfemployee_ly";

    /*
     * 布局
     */
    String HSAS_HKMPFEMPLOYEEINFO_LY = "hsas_hkmpfemployeeinfo_ly";

    /*
     * 历史
     */
    String HSAS_HKMPFEMPLOYEEHIS_LY = "hsas_hkmpfemployeehis_ly";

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
    String HSAS_HKMPFEMPLOYEE_NEW = "hsas_hkmpfemployee_new";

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
     * 任职经历
     */
    String EMPPOSORGREL = "empposorgrel";
    /**
     * 员工
     */
    String EMPLOYEENAME = "employeename";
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
     * 雇员
     */
    String HKMPFEMPLOYER = "hkmpfemployer";
    /**
     * 账号编号
     */
    String ACCOUNTNUMBER = "accountnumber";
    /**
     * 信托人
     */
    String MPFTRUSTEE = "mpftrustee";
    /**
     * 累算权益
     */
    String MPFEETYPE = "mpfeetype";
    /**
     * 累算权益F
     */
    String MPFEETYPENEW = "mpfeetypenew";
    /**
     * 会员身份
     */
    String MEMBERSTATUS = "memberstatus";
    /**
     * 雇主供款始计日期
     */
    String ERCONTSTARTDATE = "ercontstartdate";
    /**
     * 强积金供款始计日期
     */
    String EECONTSTARTDATE1 = "eecontstartdate1";
    /**
     * 强积金供款始计日期F
     */
    String EECONTSTARTDATE = "eecontstartdate";
    /**
     * 雇主供款终止日期
     */
    String ERCONTENDDATE = "ercontenddate";
    /**
     * 会员类别
     */
    String MEMBERGROUP = "membergroup";
    /**
     * 计划类别
     */
    String MPFPLAN = "mpfplan";
    /**
     * 最后雇用日期
     */
    String LASTEMPLOYTIME = "lastemploytime";
    /**
     * 强积金供款终止日期
     */
    String EECONTENDDATE = "eecontenddate";
    /**
     * 集团号码/群组号码
     */
    String SALARYGRPNUMBER = "salarygrpnumber";
    /**
     * 终止强积金理由
     */
    String MPFTERMRESON = "mpftermreson";
    /**
     * 须按长期服务金条例支付遣散费
     */
    String LONGPAYSEVERANCE = "longpayseverance";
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
