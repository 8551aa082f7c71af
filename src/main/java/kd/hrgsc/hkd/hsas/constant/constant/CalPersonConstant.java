/*
 * Names the calculation-person entity along with its fields, snapshot links and select-field
 * codes. Snapshot data comes in pairs: a "...sndet" key for the detail and a matching "...snapid"
 * key for its snapshot ID. Dotted keys such as "calperiod.startdate" reach a property of a
 * referenced object through its base field. Status fields store their choices as short strings,
 * and the SELECT_ constants list the codes for each field, so code compares against these strings
 * rather than against numbers.
 */
package kd.hrgsc.hkd.hsas.constant.constant;

/**
 * This interface does not extend Constants, so ID and NAME are declared here again with the same
 * values. Codes are distinct within a field but not across fields: "5" is a code of CALSTATUS,
 * SALARYSTATUS and TAXSTATUS alike, so a code means something only together with the field it was
 * read from. Data status codes "-3" and "-2" keep their minus sign as part of the string.
 */
public interface CalPersonConstant {
    String ID = "id";

    String HSAS_CALPERSON = "hsas_calperson";

    String EMPNUMBER = "empnumber";

    String NAME = "name";
    /**
     * 档案编号
     */
    String FILENUMBER = "filenumber";

    String ORG = "org";

    String SALARYFILE = "salaryfile";

    String SALARYFILEV = "salaryfilev";

    String CALTASK = "caltask";

    /**
     * "caltask.country" joins CALTASK's text, a period and "country". Because it is written as a
     * literal instead of being built from CALTASK, changing CALTASK would leave this key
     * unchanged.
     */
    String CALTASK_COUNTRY = "caltask.country";
    /**
     * 核算期间
     */
    String BELONGPERIOD = "belongperiod";
    /**
     * 业务日期
     */
    String CALPERIOD = "calperiod";

    /**
     * CALPERIOD_STARTDATE and CALPERIOD_ENDDATE address properties of the object referenced by
     * CALPERIOD. They are separate from STARTDATE and ENDDATE below, which are this entity's own
     * fields.
     */
    String CALPERIOD_STARTDATE = "calperiod.startdate";

    String CALPERIOD_ENDDATE = "calperiod.enddate";


    /**
     * 任务开始日期
     */
    String STARTDATE = "startdate";
    /**
     * 任务结束日期
     */
    String ENDDATE = "enddate";

    String CALMAINID = "calmainid";
    /**
     * 补发类型
     */
    String ADDFILETYPE = "addfiletype";

    String CALRESULTID = "calresultid";

    /**
     * EMPLOYEE and EMPLOYEEV are separate keys, as are SALARYFILE and SALARYFILEV, so a lookup by
     * one key never reads the field of the other.
     */
    String EMPLOYEE = "employee";

    String EMPLOYEEV = "employeev";
    /**
     * 行政组织
     */
    String ADMINORG = "adminorg";
    /**
     * 员工组
     */
    String EMPGROUP = "empgroup";

    /**
     * 任职经历
     */
    String EMPPOSORGRELSNDET = "empposorgrelsndet";
    /**
     * 任职经历快照ID
     */
    String EMPPOSORGRELSNAPID = "empposorgrelsnapid";

    /**
     * 雇佣经历
     */
    String EMPENTRELSNDET = "empentrelsndet";
    /**
     * 雇佣经历快照ID
     */
    String EMPENTRELSNAPID = "empentrelsnapid";

    /**
     * 员工试用期开始日期
     */
    String TRIALPERIODSNDET = "trialperiodsndet";
    /**
     * 员工试用期开始日期快照ID
     */
    String TRIALPERIODSNAPID = "trialperiodsnapid";

    /**
     * 工作记录
     */
    String EMPJOBRELSNDET = "empjobrelsndet";
    /**
     * 工作记录快照ID
     */
    String EMPJOBRELSNAPID = "empjobrelsnapid";

    /**
     * 员工连续工龄
     */
    String PERSERLENSNDET = "perserlensndet";

    /**
     * PERSERLENSNAPID pairs with PERSERLENSNDET above, following the sndet/snapid naming that
     * every snapshot field here uses.
     */
    String PERSERLENSNAPID = "perserlensnapid";

    /**
     * 离职信息
     */
    String TERMINATIONINFOSNDET = "terminationinfosndet";
    /**
     * TERMINATIONINFOSNAPID pairs with TERMINATIONINFOSNDET; the dotted
     * TERMINATIONINFOSNDET_DEPARTDATE further down reaches a property through that same detail
     * field.
     */
    String TERMINATIONINFOSNAPID = "terminationinfosnapid";


    /**
     * ASSIGNMENT sits among the snapshot pairs but is a single key, with no sndet or snapid
     * counterpart.
     */
    String ASSIGNMENT = "assignment";

    /**
     * 强积金雇员
     */
    String MPFEMPLOYESNDET = "mpfemployesndet";
    /**
     * "mpfemployesnapid" keeps the same "employe" spelling as its detail key "mpfemployesndet", so
     * the two must be written alike wherever they are used.
     */
    String MPFEMPLOYESNAPID = "mpfemployesnapid";
    /**
     * 个人所得税信息
     */
    String TAXEMPLOYEESNDET = "taxemployeesndet";
    /**
     * TAXEMPLOYEESNAPID pairs with TAXEMPLOYEESNDET, which is also the base of the dotted
     * TAXEMPLOYEESNDET_EMPLOYEE key.
     */
    String TAXEMPLOYEESNAPID = "taxemployeesnapid";

    /**
     * 住房明细
     */
    String HKRESDETAILSNDET = "hkresdetailsndet";
    /**
     * HKRESDETAILSNAPID pairs with HKRESDETAILSNDET, completing the MPF, tax and housing snapshot
     * pairs.
     */
    String HKRESDETAILSNAPID = "hkresdetailsnapid";

    /**
     * 拨款状态
     */
    String ALLOTSTATUS = "allotstatus";
    /**
     * 付薪状态
     */
    String PAYSTATUS = "paystatus";
    /**
     * 计算核算结果状态
     */
    String CALSTATUS = "calstatus";
    /**
     * 核算结果审核状态
     */
    String SALARYSTATUS = "salarystatus";
    /**
     * 个税状态
     */
    String TAXSTATUS = "taxstatus";
    /**
     * 暂缓计算状态
     */
    String ONHOLDSTATUS = "onholdstatus";
    /**
     * 核算单生成状态
     */
    String BIZDATAGENSTATUS = "bizdatagenstatus";
    /**
     * 修改人
     */
    String MODIFIER = "modifier";
    /**
     * 创建人
     */
    String CREATER = "creater";
    /**
     * 创建时间
     */
    String CREATETIME = "createtime";
    /**
     * 修改时间
     */
    String MODIFYTIME = "modifytime";
    /**
     * 推送时间
     */
    String PUSHTIME = "pushtime";
    /**
     * 拉取时间
     */
    String PULLTIME = "pulltime";
    /**
     * AC核算结果是否成功
     */
    String ISCALRESULT = "iscalresult";
    /**
     * 是否按比例折算
     */
    String ISPRORATION = "isproration";
    /**
     * 是否溯源算薪
     */
    String RETROCAL = "retrocal";

    /**
     * 人员归档数据或其他方式添加
     */
    String INITDATASOURCE = "initdatasource";

    /**
     * 数据状态
     */
    String DATASTATUS = "datastatus";


    /**
     * 选择补发类型，
     * 0-正常补发
     */
    String SELECT_ADDFILETYPE_0 = "0";
    /**
     * 选择补发类型，
     * 1- 重算补发;
     */
    String SELECT_ADDFILETYPE_1 = "1";

    /**
     * 选择补发类型，
     * 2- 离线补发
     */
    String SELECT_ADDFILETYPE_2 = "2";

    /**
     * 拨款状态
     * A-数据初始化
     */
    String SELECT_ALLOTSTATUS_A = "A";

    /**
     * 拨款状态
     * B-已发薪
     */
    String SELECT_ALLOTSTATUS_B = "B";

    /**
     * 付薪状态
     * 0-未付薪
     */
    String SELECT_PAYSTATUS_0 = "0";

    /**
     * 付薪状态
     * 1-已付薪
     */
    String SELECT_PAYSTATUS_1 = "1";

    /**
     * 付薪状态
     */
    String SELECT_PAYSTATUS_4 = "4";

    /**
     * 付薪状态
     */
    String SELECT_PAYSTATUS_2 = "2";

    /**
     * 付薪状态
     */
    String SELECT_PAYSTATUS_3 = "3";

    /**
     * 付薪状态
     * 5-银行退回
     */
    String SELECT_PAYSTATUS_5 = "5";

    /**
     * 计算核算结果状态
     * 1-核算成功
     */
    String SELECT_CALSTATUS_1 = "1";

    /**
     * 计算核算结果状态
     * 5-已计算
     */
    String SELECT_CALSTATUS_5 = "5";

    /**
     * 计算核算结果状态
     * 6-重新计算
     */
    String SELECT_CALSTATUS_6 = "6";

    /**
     * 计算核算结果状态
     * 13-重算完成
     */
    String SELECT_CALSTATUS_13 = "13";

    /**
     * 计算核算结果状态
     * 8-核算失败
     */
    String SELECT_CALSTATUS_8 = "8";

    /**
     * 计算核算结果状态
     * 15-已计算完成
     */
    String SELECT_CALSTATUS_15 = "15";

    /**
     * 计算核算结果状态
     * 16-已算薪
     */
    String SELECT_CALSTATUS_16 = "16";

    /**
     * 计算核算结果状态
     * 17-已审核
     */
    String SELECT_CALSTATUS_17 = "17";

    /**
     * 计算核算结果状态
     * 18-已取消审核
     */
    String SELECT_CALSTATUS_18 = "18";

    /**
     * 计算核算结果状态
     * 19-核算失败
     */
    String SELECT_CALSTATUS_19 = "19";

    /**
     * 计算核算结果状态
     * 14-重算失败
     */
    String SELECT_CALSTATUS_14 = "14";

    /**
     * 计算核算结果状态
     * 3-已审核
     */
    String SELECT_CALSTATUS_3 = "3";

    /**
     * 计算核算结果状态
     * 11-核算中
     */
    String SELECT_CALSTATUS_11 = "11";

    /**
     * 计算核算结果状态
     * 7-已发布
     */
    String SELECT_CALSTATUS_7 = "7";

    /**
     * 计算核算结果状态
     * 12-重算中
     */
    String SELECT_CALSTATUS_12 = "12";

    /**
     * 计算核算结果状态
     * 4-已提交
     */
    String SELECT_CALSTATUS_4 = "4";

    /**
     * 计算核算结果状态
     * 10-少数人核算中
     */
    String SELECT_CALSTATUS_10 = "10";
    /**
     * 计算核算结果状态
     * 20-归档中
     */
    String SELECT_CALSTATUS_20 = "20";
    /**
     * 计算核算结果状态
     * 21-已归档
     */
    String SELECT_CALSTATUS_21 = "21";

    /**
     * 核算结果审核状态
     * 2-待审核
     */
    String SELECT_SALARYSTATUS_2 = "2";

    /**
     * 核算结果审核状态
     * 7-强制退回
     */
    String SELECT_SALARYSTATUS_7 = "7";

    /**
     * 核算结果审核状态
     * 6-强制通过
     */
    String SELECT_SALARYSTATUS_6 = "6";

    /**
     * 核算结果审核状态
     * 5-审核通过
     */
    String SELECT_SALARYSTATUS_5 = "5";

    /**
     * 核算结果审核状态
     * 8-已完成
     */
    String SELECT_SALARYSTATUS_8 = "8";

    /**
     * 核算结果审核状态
     * 3-计算完成
     */
    String SELECT_SALARYSTATUS_3 = "3";

    /**
     * 核算结果审核状态
     * 4-驳回修改
     */
    String SELECT_SALARYSTATUS_4 = "4";

    /**
     * 核算结果审核状态
     * 1-计算失败
     */
    String SELECT_SALARYSTATUS_1 = "1";

    /**
     * 个税状态
     * 1-初始化
     */
    String SELECT_TAXSTATUS_1 = "1";

    /**
     * 个税状态
     * 2-未申报
     */
    String SELECT_TAXSTATUS_2 = "2";

    /**
     * 个税状态
     * 3-申报中
     */
    String SELECT_TAXSTATUS_3 = "3";

    /**
     * 个税状态
     * 4-待反馈
     */
    String SELECT_TAXSTATUS_4 = "4";

    /**
     * 个税状态
     * 5-合格
     */
    String SELECT_TAXSTATUS_5 = "5";

    /**
     * 个税状态
     * 6-不合格
     */
    String SELECT_TAXSTATUS_6 = "6";

    /**
     * 个税状态
     * 7-离线申报
     */
    String SELECT_TAXSTATUS_7 = "7";

    /**
     * 个税状态
     * 8-批量申报中
     */
    String SELECT_TAXSTATUS_8 = "8";

    /**
     * 个税状态
     * 9-待调整
     */
    String SELECT_TAXSTATUS_9 = "9";
    /**
     * 暂缓计算状态
     * 1-暂缓
     */
    String SELECT_ONHOLDSTATUS_1 = "1";

    /**
     * 暂缓计算状态
     * 2-暂缓计算
     */
    String SELECT_ONHOLDSTATUS_2 = "2";

    /**
     * 暂缓计算状态
     * 4-已计算
     */
    String SELECT_ONHOLDSTATUS_4 = "4";

    /**
     * 暂缓计算状态
     * 5-已失效
     */
    String SELECT_ONHOLDSTATUS_5 = "5";

    /**
     * 核算单生成状态
     * 1-已生成
     */
    String SELECT_BIZDATAGENSTATUS_1 = "1";

    /**
     * 核算单生成状态
     * 2-未生成
     */
    String SELECT_BIZDATAGENSTATUS_2 = "2";

    /**
     * 是否溯源算薪
     * 0-不溯源算薪
     */
    String SELECT_RETROCAL_0 = "0";
    /**
     * 是否溯源算薪
     * 1-溯源算薪
     */
    String SELECT_RETROCAL_1 = "1";
    /**
     * 是否溯源算薪
     * 2-溯源算薪终止
     */
    String SELECT_RETROCAL_2 = "2";


    /**
     * 数据状态
     * -3-已作废
     */
    String SELECT_DATASTATUS3 = "-3";

    /**
     * 数据状态
     * -2-已失效
     */
    String SELECT_DATASTATUS2 = "-2";

    /**
     * 数据状态
     * 1-可用
     */
    String SELECT_DATASTATUS_1 = "1";

    /**
     * 数据状态
     * 0-不可用
     */
    String SELECT_DATASTATUS_0 = "0";

    /**
     * 分组panel1
     */
    String FIELDSETPANELAP = "fieldsetpanelap";
    /**
     * 分组panel2
     */
    String FIELDSETPANELAP1 = "fieldsetpanelap1";

    /**
     * 离职日期
     */
    String TERMINATIONINFOSNDET_DEPARTDATE = "terminationinfosndet.departdate";

    /**
     * 核算任务-发薪组
     */
    String CALTASK_PAYROLLGROUP = "caltask.payrollgroup";

    /**
     * 行政组织
     */
    String EMPPOSORGRELSNDET_ADMINORG = "empposorgrelsndet.adminorg";


    /**
     * TAXEMPLOYEESNDET_EMPLOYEE equals TAXEMPLOYEESNDET + "." + "employee", but it is stored as a
     * literal, so it must be edited by hand if the base key changes.
     */
    String TAXEMPLOYEESNDET_EMPLOYEE = "taxemployeesndet.employee";

    /**
     * EMPENTRELSNDET_STARTDATE and EMPENTRELSNDET_ENDDATE reach date properties through
     * EMPENTRELSNDET, apart from this entity's own STARTDATE and ENDDATE.
     */
    String EMPENTRELSNDET_STARTDATE = "empentrelsndet.startdate";

    /**
     * Like every dotted key here, this holds exactly one period between the base field and its
     * property.
     */
    String EMPENTRELSNDET_ENDDATE = "empentrelsndet.enddate";
}
