/*
 * Names the configuration entity, its layout forms and the field keys read from it, all as
 * interface constants. It does not extend Constants, so its ID, NAME and NUMBER are declared
 * separately with the same text values. Most field keys repeat, word for word, keys in
 * HkMpfEmployeeConstant, so renaming a key in one file means changing the other as well.
 */
package kd.hrgsc.hkd.hsas.constant;

/**
 * HSAS_HKMPFEMPLOYEEINFO_LY and HSAS_HKMPFEMPLOYEEHIS_LY carry the same values as the same-named
 * constants of HkMpfEmployeeConstant. A class implementing both interfaces must qualify every such
 * name, because an unqualified reference to a field declared in two superinterfaces is ambiguous
 * and will not compile. DATASTART and RANGESTART are distinct keys ("datastart" and "rangestart"),
 * and START and RANGEEND form a separate pair.
 */
public interface HKConfigurationConstant {

    /*==============================================================
                                    共享实体
    ===============================================================*/
    String HSAS_CONFIGURATION = "hsas_configuration";

    /*==============================================================
                                    ORM实体
    ===============================================================*/
    /*
     * 表单/子表单/单据头
     */
    String HSAS_CONFIGURATION_LAYOUT = "hsas_configuration_layout";

    /*
     * 布局
     */
    String HSAS_HKMPFEMPLOYEEINFO_LY = "hsas_hkmpfemployeeinfo_ly";

    /*
     * 历史
     */
    String HSAS_HKMPFEMPLOYEEHIS_LY = "hsas_hkmpfemployeehis_ly";

    /*==============================================================
                                    字段
    ===============================================================*/
    /**
     * ID
     */
    String ID = "id";

    /**
     * 名称
     */
    String NAME = "name";

    /**
     * 编号
     */
    String NUMBER = "number";

    /**
     * 基于新方式
     * */
    String NEWMETHOD = "newmethod";
    /**
     * 配置描述
     * */
    String DESCRIPTION = "description";
    /**
     * 序号
     * */
    String SERIAL = "serial";
    /**
     * 区间开始
     * */
    String START = "start";
    /**
     * 区间结束
     * */
    String RANGEEND = "rangeend";
    /**
     * 资料开始有效日期的范围期开始
     */
    String DATASTART = "datastart";
    /**
     * 入职期开始
     */
    String RANGESTART = "rangestart";
    /**
     * MPF雇员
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
     * 累算权益 (F)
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
     * 强积金供款终止日期
     */
    String EECONTENDDATE = "eecontenddate";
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
     * 雇用终止日期
     */
    String EMPLOYRENDDATE = "employrenddate";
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

}
