/*
 * Gathers the keys of the Hong Kong tax employee detail entity: its field names, the codes for
 * validity, change event and leaving reason, and dotted form property paths. It extends nothing,
 * yet EMPLOYEE and HKTAXEMPLOYER hold the same strings as in HkTaxDeclirbaseConstants.
 */
package kd.hrgsc.hkd.hsas.constant.salarytax;

public interface TaxEmployeesndetConstant {
     public static final  String HSBS_TAXEMPLOYEESNDET="hsbs_taxemployeesndet";//港税员工税务明细实体
     public static final  String EMPLOYEE="employee";//员工
     public static final  String ASSIGNMENT="assignment";//任职记录
     public static final  String STARTDATE="startdate";//开始日期
     public static final  String ENDDATE="enddate";//结束日期
     public static final  String DESCRIPTION="description";//描述
     public static final  String HKTAXEMPLOYER="hktaxemployer";//香港扣缴义务人
     public static final  String CHANGEEVENT="changeevent"; //变动事件
     public static final  String EMPLOYREASON="employreason"; //离职原因

    //是否有效
     public static final  String SELECT_USESTATUS_0="0";//有效
     /**
      * Validity codes put 0 for valid and 1 for invalid, so a check for a valid record compares
      * against "0".
      */
     public static final  String SELECT_USESTATUS_1="1";//无效
     // 变动事件
     public static final  String SELECT_CHANGEEVENT_1="1";//离职
     /**
      * Change event "1" is leaving and "0" is joining. Both are strings, so compare them by value,
      * not as numbers.
      */
     public static final  String SELECT_CHANGEEVENT_0="0";//入职
     // 离职原因
     public static final  String SELECT_EMPLOYREASON_RESIGNATION="resignation";//自愿辞职
     public static final  String SELECT_EMPLOYREASON_RETIREMENT="retirement";//退休
     public static final  String SELECT_EMPLOYREASON_DEATH="death";//死亡
     public static final  String SELECT_EMPLOYREASON_DISMISS="dismiss";//被辞退
     public static final  String SELECT_EMPLOYREASON_OTHER="other"; //其他

    //表单属性key标识
     public static final  String TAXEMPLOYEESNDET_EMPLOYEE="taxemployeesndet.employee";//员工基础资料
     public static final  String TAXEMPLOYEESNDET_HKTAXEMPLOYER="taxemployeesndet.hktaxemployer";//香港扣缴义务人基础资料
}
