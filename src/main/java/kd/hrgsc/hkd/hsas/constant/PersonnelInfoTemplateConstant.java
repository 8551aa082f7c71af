/*
 * Keys used by the personnel info item templates: two operation codes and five field names, kept
 * as interface constants that do not depend on Constants.
 */
package kd.hrgsc.hkd.hsas.constant;

/**
 * 人事信息项模板的公用常量
 *
 */
public interface PersonnelInfoTemplateConstant {

    /*
     * 操作
     */

    /**
     * 操作码:刷新视图
     */
    String DONOTHING_REFRESH = "donothing_refresh";
    String REFRESH = "refresh";

    String EMPPOSREL = "empposrel";
    String ASSIGNMENT = "assignment";
    String EMPLOYEE = "employee";
    String HEADSCULPTURE = "headsculpture";
    String EMPPOSORGREL = "empposorgrel";

}
