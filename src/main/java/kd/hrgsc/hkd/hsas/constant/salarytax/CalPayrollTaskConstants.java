/*
 * Holds the string keys that code uses to read and write fields of the hsas_calpayrolltask entity
 * and to address controls on its form, plus the fixed string codes its select fields store.
 * Interface fields are implicitly public static final compile-time constants, so callers inline
 * the literal values, and changing a value here reaches a caller only once that caller is
 * recompiled. Nothing here runs. Correctness depends on each literal matching the key configured
 * for the entity or form exactly, including case.
 */
package kd.hrgsc.hkd.hsas.constant.salarytax;

import kd.hrgsc.hkd.hsas.constant.Constants;

/**
 * @Description: 薪资核算任务 (hsas_calpayrolltask)
 */
public interface CalPayrollTaskConstants extends Constants {


    /**
     * 实体编码
     */
    String HSAS_CALPAYROLLTASK = "hsas_calpayrolltask";


    /*标识是否是补算任务*/String ISAUTOPRORATIONTASK="isautoprorationtask";
    /**
     * PAYROLLGROUPV and PAYROLLGROUP, declared further down, are two distinct keys, so reading one
     * never returns the value stored under the other.
     */
    String PAYROLLGROUPV="payrollgroupv";
    /*货币*/String CURRENCY="currency";
    /*汇率表*/String EXRATETABLE="exratetable";
    /**
     * PAYROLLSCENEV is likewise a separate key from PAYROLLSCENE, so the two cannot be swapped for
     * each other.
     */
    String PAYROLLSCENEV="payrollscenev";
    String CALLISTVIEWV="callistviewv";
    /**
     * The SELECT_ISHANDLEPRORATION_ codes named for this field are the strings "0" and "1", so
     * checks must use string equality rather than a boolean or a number.
     */
    String ISHANDLEPRORATION="ishandleproration";
    String ORG="org";
    String PAYROLLGROUP="payrollgroup";
    /**
     * This dotted key joins the PERIOD key with a sub-property name, so it addresses a value under
     * the period reference rather than a top-level field of the task. PERIOD_ENDDATE follows the
     * same form.
     */
    String PERIOD_STARTDATE="period.startdate";
    String PERIOD_ENDDATE="period.enddate";
    String CALPERSONCOUNT="calpersoncount";
    String PAYROLLSCENE="payrollscene";
    /**
     * The SELECT_HANDLESTATE_ codes, "0" to "2", are named for this key. TASKSTATUS further down
     * carries the same comment text but is a separate key with its own code set.
     */
    String HANDLESTATE="handlestate";
    /**
     * Only one code, SELECT_VIEWDETAILFIELD_0, is declared for this field, so any other stored
     * value has no named constant here.
     */
    String VIEWDETAILFIELD="viewdetailfield";
    String PERIOD="period";
    /**
     * The SELECT_TASKTYPE_ codes named for this key are "0", "1" and "2".
     */
    String TASKTYPE="tasktype";
    String COUNTRY="country";
    String CALVERSIONNO="calversionno";
    String ISAUTOADDPERSON="isautoaddperson";
    String ISLIMITADD="islimitadd";
    String TRACKER="tracker";
    /*计算后*/String AFTERCAL="aftercal";
    String CALCOUNT="calcount";
    /**
     * SCHEMEAFTERCAL is a different key from AFTERCAL. The SELECT_AFTERCAL_ codes below are named
     * after AFTERCAL only.
     */
    String SCHEMEAFTERCAL="schemeaftercal";
    String HIDE="hide";
    String CALSTEPCFG="calstepcfg";
    /**
     * The extra space before the constant name is only whitespace, and the key is exactly
     * "taxenddate". TAXITEMSCHEMEV below is the same.
     */
    String  TAXENDDATE="taxenddate";
    String TAXSTARTDATE="taxstartdate";
    String  TAXITEMSCHEMEV="taxitemschemev";
    /*核算状态*/String TASKSTATUS="taskstatus";
    /*核算图标*/String CALICON="calicon";
    /*计算项目图标*/String STEPICON="stepicon";
    /*是否启用补算*/String ISENABLERETRO="isenableretro";
    /*补算截止期间*/String RETRODATE="retrodate";
    /*是否补算任务*/String ISRETROTASK="isretrotask";
    /*补算时重算的补算任务类型*/String RETROTASKTYPE="retrotasktype";
    /*计算规则*/String CALRULE="calrule";
    /*计算规则*/String CALRULEV="calrulev";
    /*期间类型*/String PERIODTYPE="periodtype";
    /*算薪频率*/String CALFREQUENCY="calfrequency";
    /*薪资期间区间*/String DATERANGE="daterange";
    /*考勤期间*/String ATTDATERANGE="attdaterange";
    /*汇率日期*/String EXRATEDATE="exratedate";
    /*发薪日期*/String PAYDATE="paydate";
    /*薪资期间*/String PAYROLLYEAR="payrollyear";
    /*薪资期间*/String PAYROLLMONTH="payrollmonth";
    /*薪资期间*/String PAYROLLYEARSHOW="payrollyearshow";
    /*计算日期*/String PAYROLLDATE="payrolldate";
    /*核算方式*/String TASKNEWMETHOD="tasknewmethod";
    /*薪资方案*/String TASKNEWTPLHIS="tasknewtplhis";
    /*核算人员*/String TASKNEWPERSON="tasknewperson";
    /** 字段，是否计算（正常月）（0-不计算|1-计算）
     */
    public final static String SELECT_ISHANDLEPRORATION_0 = "0";
    /**
     * The codes are strings, so "1".equals(value) matches a stored "1", while comparing the string
     * against the int 1 or Boolean.TRUE never does.
     */
    public final static String SELECT_ISHANDLEPRORATION_1 = "1";
    /** 字段，核算状态
     */
    public final static String SELECT_HANDLESTATE_0 = "0";
    public final static String SELECT_HANDLESTATE_1 = "1";
    public final static String SELECT_HANDLESTATE_2 = "2";
    /** 字段，是否查看详细数据
     */
    public final static String SELECT_VIEWDETAILFIELD_0 = "0";
    /** 字段，任务类型
     */
    public final static String SELECT_TASKTYPE_0 = "0";
    public final static String SELECT_TASKTYPE_1 = "1";
    public final static String SELECT_TASKTYPE_2 = "2";
    /** 字段，计算后
     */
    public final static String SELECT_AFTERCAL_1 = "1";
    /**
     * The AFTERCAL codes start at "1", so a stored "0" or empty value matches none of them.
     */
    public final static String SELECT_AFTERCAL_2 = "2";
    public final static String SELECT_AFTERCAL_3 = "3";
    public final static String SELECT_AFTERCAL_4 = "4";
    /** 字段，核算状态
     */
    public final static String SELECT_TASKSTATUS_1 = "1";
    /**
     * These are declared out of numeric order, which has no effect because each code is used by
     * name. Together they cover "1" through "9", with no "0".
     */
    public final static String SELECT_TASKSTATUS_2 = "2";
    public final static String SELECT_TASKSTATUS_3 = "3";
    public final static String SELECT_TASKSTATUS_9 = "9";
    public final static String SELECT_TASKSTATUS_7 = "7";
    public final static String SELECT_TASKSTATUS_8 = "8";
    public final static String SELECT_TASKSTATUS_5 = "5";
    public final static String SELECT_TASKSTATUS_4 = "4";
    public final static String SELECT_TASKSTATUS_6 = "6";
    /** 字段，核算图标
     */
    public final static String SELECT_CALICON_1 = "1";
    /**
     * SELECT_CALICON_1 is declared before SELECT_CALICON_0, and SELECT_STEPICON_ below does the
     * same. The order of interface constants carries no meaning.
     */
    public final static String SELECT_CALICON_0 = "0";
    /** 字段，计算项目图标
     */
    public final static String SELECT_STEPICON_1 = "1";
    public final static String SELECT_STEPICON_0 = "0";
    /** 字段，补算时重算的补算任务类型
     */
    public final static String SELECT_RETROTASKTYPE_1 = "1";
    /**
     * The RETROTASKTYPE codes are "1" to "3", with no "0".
     */
    public final static String SELECT_RETROTASKTYPE_2 = "2";
    public final static String SELECT_RETROTASKTYPE_3 = "3";
    /** 字段，核算方式
     */
    public final static String SELECT_TASKNEWMETHOD_1 = "1";
    public final static String SELECT_TASKNEWMETHOD_2 = "2";
    /** 标签，存在以下几个面板容器布局：
     * 标签组容器: labelap(标签组)
     * 卡片面板容器: flexpanelap5(个人信息),flexpanelap(薪资方案),flexpanelap4(高级核算),flexpanelap1(人员核算),flexpanelap2(操作日志)
     * 折叠面板容器: vectorap1(期间),fieldsetpanelap1(期间),fieldsetpanelap(其他),fs_payrollgroup(核算范围),fs_createinfo(创建信息),fs_payrollgroup1(核算范围),vectorap(核算反馈)
     */
    /**
     *标签组容器: labelap（标签组）
     **/
    public static final String LABELAP = "labelap";
    /**
     *内容面板: noticeflex（日志）
     **/
    public static final String NOTICEFLEX = "noticeflex";
    /**
     *卡片面板容器: flexpanelap（薪资方案）
     **/
    public static final String FLEXPANELAP = "flexpanelap";
    /**
     *卡片面板容器: flexpanelap5（个人信息）
     **/
    public static final String FLEXPANELAP5 = "flexpanelap5";
    /**
     *折叠面板容器: vectorap1（期间）
     **/
    public static final String VECTORAP1 = "vectorap1";
    /**
     *折叠面板容器: fieldsetpanelap1（期间）
     **/
    public static final String FIELDSETPANELAP1 = "fieldsetpanelap1";
    /**
     *卡片面板容器: flexpanelap4（高级核算）
     **/
    public static final String FLEXPANELAP4 = "flexpanelap4";
    /**
     *摘要面板: summaryap
     **/
    public static final String SUMMARYAP = "summaryap";
    /**
     *折叠面板容器: fieldsetpanelap（其他）
     **/
    public static final String FIELDSETPANELAP = "fieldsetpanelap";
    /**
     *折叠面板容器: fs_payrollgroup（核算范围）
     **/
    public static final String FS_PAYROLLGROUP = "fs_payrollgroup";
    /**
     *折叠面板容器: fs_createinfo（创建信息）
     **/
    public static final String FS_CREATEINFO = "fs_createinfo";
    /**
     *折叠面板容器: fs_payrollgroup1（核算范围）
     **/
    public static final String FS_PAYROLLGROUP1 = "fs_payrollgroup1";
    /**
     *卡片面板容器: flexpanelap11
     **/
    public static final String FLEXPANELAP11 = "flexpanelap11";
    /**
     *折叠面板容器: vectorap（核算反馈）
     **/
    public static final String VECTORAP = "vectorap";
    /**
     *卡片面板容器: flexpanelap1（人员核算）
     **/
    public static final String FLEXPANELAP1 = "flexpanelap1";
    /**
     *帮助文本: livemsgm（考勤项可用数据已存在的帮助文本）
     **/
    public static final String LIVEMSGM = "livemsgm";
    /**
     *卡片面板容器: flexpanelap2（操作日志）
     **/
    public static final String FLEXPANELAP2 = "flexpanelap2";

}
