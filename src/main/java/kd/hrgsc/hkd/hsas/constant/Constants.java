/*
 * Shared string keys for form operations, common field names, literal separators and status codes.
 * HkMpfEmployeeConstant, HkResDetailInfoConstant and TaxEmployeeConstant extend this interface, so
 * these names are inherited there, and a few are declared again with the same values. Every field
 * is implicitly public static final because it is an interface member.
 */
package kd.hrgsc.hkd.hsas.constant;

/*
*通用常量
 */
public interface Constants {
    /*
     * 操作
     */
    String OPERATE_KEY_SAVE = "save";

    /**
     * "kded_biz_save" and "save" are separate operation keys, so a check for one never matches the
     * other; the same holds for "kded_enablecheck" versus "enable".
     */
    String OPERATE_KEY_BIZSAVE = "kded_biz_save";

    String OPERATE_KEY_SUBMIT = "submit";

    String OPERATE_KEY_UNSUBMIT = "unsubmit";

    String OPERATE_KEY_AUDIT = "audit";

    String OPERATE_KEY_UNAUDIT = "unaudit";

    String OPERATE_KEY_COPY = "copy";

    String OPERATE_KEY_ENABLE = "enable";

    String OPERATE_KEY_ENABLE_CHECK = "kded_enablecheck";

    String OPERATE_KEY_DISABLE = "disable";

    String OPERATE_KEY_REFRESH = "refresh";

    String OPERATE_KEY_CLOSE = "close";

    /**
     * 新增
     */
    String OPERATE_KEY_NEW = "new";

    /**
     * 保存并新增
     */
    String OPERATE_KEY_ANDNEW = "andnew";

    String OPERATE_KEY_SAVE_AND_NEW = "saveandnew";

    /**
     * 保存并提交新增
     */
    String OPERATE_KEY_SUBMIT_ADD_NEW = "submitandnew";

    /**
     * 操作：删除
     */
    String OPERATE_KEY_DELETE = "delete";

    /**
     * id
     */
    String ID = "id";

    /**
     * 名称
     */
    String NAME = "name";

    /*
     * 常用字符串-值
     */
    String VALUE_TRUE = "true";

    String VALUE_FALSE = "false";

    /**
     * DOT is a plain period; passed to String.split it acts as a regex that matches any character,
     * so it must be quoted or escaped there.
     */
    String HASH_SIGN = "#";

    String DOT = ".";

    String COMMA = ",";

    /*
     * 状态
     */
    String STATUS_A = "A";

    /**
     * STATUS_A, STATUS_B and STATUS_AUDIT are letter codes, while STATUS_DISABLE and STATUS_ENABLE
     * are digit strings; all compare with equals, so "1" never equals an Integer 1.
     */
    String STATUS_B = "B";

    String STATUS_AUDIT = "C";

    String STATUS_DISABLE = "0";

    String STATUS_ENABLE = "1";

    /**
     * 基础资料id
     */
    String FBASEDATAID = "fbasedataid";

    String BTNOK = "btnok";

    /**
     * 状态
     */
    String STATUS = "status";

    /**
     * 编号
     */
    String NUMBER = "number";


}
