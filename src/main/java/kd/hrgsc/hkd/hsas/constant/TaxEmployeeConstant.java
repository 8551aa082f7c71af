/*
 * Supplies the entity, layout and field keys for the tax employee record, and extends Constants so
 * that shared operation keys, separators and status codes are inherited. ID, NAME and NUMBER reuse
 * Constants' fields, and the rest are literals. Besides the fields it shares with the other record
 * interfaces, it adds keys for creation and modification time, the tax employer, the change event
 * and the employment reason.
 */
package kd.hrgsc.hkd.hsas.constant;

/**
 * OP_NEW is "add", while the inherited OPERATE_KEY_NEW is "new"; they are different keys, so
 * comparing an operation against one never matches the other.
 */
public interface TaxEmployeeConstant extends Constants {


    /*==============================================================
                                    共享实体
    ===============================================================*/
    String HRPI_HKTAXEMPLOYEE = "hrpi_hktaxemployee";

    /*==============================================================
                                    ORM实体
    ===============================================================*/
    /*
     * 表单/子表单/单据头
     */
    String HSAS_HKTAXEMPLOYEE_LY = "hsas_hktaxemployee_ly";

    /*
     * 布局
     */
    String HSAS_HKTAXEMPLOYEEINFO_LY = "hsas_hktaxemployeeinfo_ly";

    /*
     * 历史
     */
    String HSAS_HKTAXEMPLOYEEHIS_LY = "hsas_hktaxemployeehis_ly";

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
    String HSAS_HKTAXEMPLOYEE_NEW = "hsas_hktaxemployee_new";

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
     * 创建时间
     */
    String CREATETIME = "createtime";

    /**
     * 修改时间
     */
    String MODIFYTIME = "modifytime";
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
     * 税务雇主
     */
    String HKTAXEMPLOYER = "hktaxemployer";
    /**
     * 雇佣事件
     */
    String CHANGEEVENT = "changeevent";
    /**
     * 雇用理由
     */
    String EMPLOYREASON = "employreason";
    /**
     * 员工个人信息-员工
     */
    String EMPLOYEE = "employee";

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
     * REFRESH has the same text, "refresh", as the inherited OPERATE_KEY_REFRESH, so either
     * constant matches the same operation key.
     */
    String REFRESH = "refresh";
}
