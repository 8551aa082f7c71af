/*
 * Holds the form name, radio group key, option labels, option codes, label container key and start
 * parameter name for the new-employee prompt of the tax task.
 */
package kd.hrgsc.hkd.hsas.constant.salarytax;

import kd.hrgsc.hkd.hsas.constant.Constants;

public interface HkTaxTaskPromptConstants extends Constants {
	//单据
    public static final String HSAS_HKTAXTASKPROMPT = "hsas_hktaxtaskprompt";
    //选择字段
    public static final String RADIOGROUPFIELD = "radiogroupfield";
    //新员工
    public static final String NEW = "new";
    //新增加的员工
    public static final String ADD = "add";
    //单选编码值
    public static final String VALUE_NEW = "1";
    /**
     * The radio group stores these codes, "1" for the NEW option and "2" for ADD, not the words
     * new or add.
     */
    public static final String VALUE_ADD = "2";
    //标签容器
    public static final String LABELAP = "labelap";
    //启动参数 标签
    public static final String PARAM_NEWTYPE = "newType";
}
