/*
 * Gathers the keys for the hsas_hktaxdeclsch entity and its form: operation keys, toolbar item
 * keys, layout and container keys, entry keys and the column keys used inside those entries. Every
 * value is a compile-time string constant inlined into callers, so renaming a key on the form
 * means changing it here and recompiling every caller. The keys come in numbered families whose
 * suffixes do not line up with each other. Each constant must therefore be used by name, not built
 * from a prefix plus a number.
 */
package kd.hrgsc.hkd.hsas.constant.salarytax;

import kd.hrgsc.hkd.hsas.constant.Constants;

/**
 * @Description: 香港个人所得税申报方案 (hsas_hktaxdeclsch)
 */
public interface HkTaxDeclSchemeConstant extends Constants {


    /**
     *操作: addsysfiely
     **/
    public static final String OPERATE_ADDSYSFIELY= "addsysfiely";
    /**
     *操作: addsysfiely1
     **/
    public static final String OPERATE_ADDSYSFIELY1= "addsysfiely1";
    /**
     *操作: addsysfiely2
     **/
    public static final String OPERATE_ADDSYSFIELY2= "addsysfiely2";
    /**
     *操作: addsysfiely3
     **/
    public static final String OPERATE_ADDSYSFIELY3= "addsysfiely3";
    /**
     *操作: addsysfiely4
     **/
    public static final String OPERATE_ADDSYSFIELY4= "addsysfiely4";
    /**
     *操作: addsysfiely5
     **/
    public static final String OPERATE_ADDSYSFIELY5= "addsysfiely5";
    /**
     *操作: addsysfiely6
     **/
    public static final String OPERATE_ADDSYSFIELY6= "addsysfiely6";
    /**
     *操作: addsysfiely7
     **/
    public static final String OPERATE_ADDSYSFIELY7= "addsysfiely7";
    /**
     *操作: addsysfiely8
     **/
    public static final String OPERATE_ADDSYSFIELY8= "addsysfiely8";
    /**
     *操作: addsysfiely9
     **/
    public static final String OPERATE_ADDSYSFIELY9= "addsysfiely9";
    /**
     *操作: addcusfiel
     **/
    public static final String OPERATE_ADDCUSFIEL= "addcusfiel";



    /**
     * 实体编码
     */
    String HSAS_HKTAXDECLSCH="hsas_hktaxdeclsch";
    /*申报类型*/String DECLTYPE="decltype";
    /**
     * The toolbar key "bar_addsysfiel" is not the same string as any OPERATE_ADDSYSFIELY value.
     * Stripping "bar_" leaves "addsysfiel", which lacks the trailing "y" of "addsysfiely", so code
     * that switches on item keys and code that switches on operation keys need different
     * constants.
     */
    String BAR_ADDSYSFIEL= "bar_addsysfiel";
    /**
     * Likewise, "bar_addcusfield" without its prefix is "addcusfield", one letter longer than
     * OPERATE_ADDCUSFIEL's "addcusfiel". Deriving one key from the other by adding or removing the
     * prefix gives a string that matches nothing.
     */
    String BAR_ADDCUSFIELD= "bar_addcusfield";

    /**
     *基础资料布局条目: ADVCONBARITEMAP（AC）
     **/
    public static final String ADVCONBARITEMAP = "advconbaritemap";
    /**
     *基础资料布局条目: ADVCONBARITEMAP1（AC）(卡片:AdvConAP)
     **/
    public static final String ADVCONBARITEMAP1 = "advconbaritemap1";
    /**
     *基础资料布局条目: ADVCONBARITEMAP2（AC）(卡片:AdvConAP1)
     **/
    public static final String ADVCONBARITEMAP2 = "advconbaritemap2";
    /**
     *基础资料布局条目: ADVCONBARITEMAP11（AC）(卡片:AdvConAP1)
     **/
    public static final String ADVCONBARITEMAP11 = "advconbaritemap11";
    /**
     *基础资料布局条目: ADVCONBARITEMAP27（AC）(卡片:AdvConAP1)
     **/
    public static final String ADVCONBARITEMAP27 = "advconbaritemap27";
    /**
     *基础资料布局条目: ADVCONBARITEMAP1101（AC）(卡片:AdvConAP1)
     **/
    public static final String ADVCONBARITEMAP1101 = "advconbaritemap1101";
    /**
     *基础资料布局条目: ADVCONBARITEMAP5（AC）(卡片:AdvConAP2)
     **/
    public static final String ADVCONBARITEMAP5 = "advconbaritemap5";
    /**
     *基础资料布局条目: ADVCONBARITEMAP14（AC）(卡片:AdvConAP2)
     **/
    public static final String ADVCONBARITEMAP14 = "advconbaritemap14";
    /**
     *基础资料布局条目: ADVCONBARITEMAP20（AC）(卡片:AdvConAP2)
     **/
    public static final String ADVCONBARITEMAP20 = "advconbaritemap20";
    /**
     *基础资料布局条目: ADVCONBARITEMAP26（AC）(卡片:AdvConAP2)
     **/
    public static final String ADVCONBARITEMAP26 = "advconbaritemap26";
    /**
     *基础资料布局条目: ADVCONBARITEMAP6（AC）(卡片:AdvConAP5)
     **/
    public static final String ADVCONBARITEMAP6 = "advconbaritemap6";
    /**
     *基础资料布局条目: ADVCONBARITEMAP15（AC）(卡片:AdvConAP5)
     **/
    public static final String ADVCONBARITEMAP15 = "advconbaritemap15";
    /**
     *基础资料布局条目: ADVCONBARITEMAP21（AC）(卡片:AdvConAP5)
     **/
    public static final String ADVCONBARITEMAP21 = "advconbaritemap21";
    /**
     *基础资料布局条目: ADVCONBARITEMAP28（AC）(卡片:AdvConAP5)
     **/
    public static final String ADVCONBARITEMAP28 = "advconbaritemap28";
    /**
     *基础资料布局条目: ADVCONBARITEMAP7（AC）(卡片:AdvConAP6)
     **/
    public static final String ADVCONBARITEMAP7 = "advconbaritemap7";
    /**
     *基础资料布局条目: ADVCONBARITEMAP16（AC）(卡片:AdvConAP6)
     **/
    public static final String ADVCONBARITEMAP16 = "advconbaritemap16";
    /**
     *基础资料布局条目: ADVCONBARITEMAP22（AC）(卡片:AdvConAP6)
     **/
    public static final String ADVCONBARITEMAP22 = "advconbaritemap22";
    /**
     *基础资料布局条目: ADVCONBARITEMAP31（AC）(卡片:AdvConAP6)
     **/
    public static final String ADVCONBARITEMAP31 = "advconbaritemap31";
    /**
     *基础资料布局条目: ADVCONBARITEMAP8（AC）(卡片:AdvConAP7)
     **/
    public static final String ADVCONBARITEMAP8 = "advconbaritemap8";
    /**
     *基础资料布局条目: ADVCONBARITEMAP17（AC）(卡片:AdvConAP7)
     **/
    public static final String ADVCONBARITEMAP17 = "advconbaritemap17";
    /**
     *基础资料布局条目: ADVCONBARITEMAP23（AC）(卡片:AdvConAP7)
     **/
    public static final String ADVCONBARITEMAP23 = "advconbaritemap23";
    /**
     *基础资料布局条目: BARITEMAP（AC）(卡片:AdvConAP7)
     **/
    public static final String BARITEMAP = "baritemap";
    /**
     *基础资料布局条目: ADVCONBARITEMAP29（AC）(卡片:AdvConAP7)
     **/
    public static final String ADVCONBARITEMAP29 = "advconbaritemap29";
    /**
     *基础资料布局条目: ADVCONBARITEMAP3（AC）(卡片:AdvConAP)
     **/
    public static final String ADVCONBARITEMAP3 = "advconbaritemap3";
    /**
     *基础资料布局条目: ADVCONBARITEMAP12（AC）(卡片:AdvConAP)
     **/
    public static final String ADVCONBARITEMAP12 = "advconbaritemap12";
    /**
     *基础资料布局条目: ADVCONBARITEMAP30（AC）(卡片:AdvConAP)
     **/
    public static final String ADVCONBARITEMAP30 = "advconbaritemap30";
    /**
     *基础资料布局条目: ADVCONBARITEMAP13（AC）(卡片:AdvConAP8)
     **/
    public static final String ADVCONBARITEMAP13 = "advconbaritemap13";
    /**
     *基础资料布局条目: ADVCONBARITEMAP32（AC）(卡片:AdvConAP8)
     **/
    public static final String ADVCONBARITEMAP32 = "advconbaritemap32";
    /**
     *基础资料布局条目: ADVCONBARITEMAP9（AC）(卡片:AdvConAP4)
     **/
    public static final String ADVCONBARITEMAP9 = "advconbaritemap9";
    /**
     *基础资料布局条目: ADVCONBARITEMAP18（AC）(卡片:AdvConAP4)
     **/
    public static final String ADVCONBARITEMAP18 = "advconbaritemap18";
    /**
     *基础资料布局条目: ADVCONBARITEMAP24（AC）(卡片:AdvConAP4)
     **/
    public static final String ADVCONBARITEMAP24 = "advconbaritemap24";
    /**
     *基础资料布局条目: ADVCONBARITEMAP10（AC）(卡片:AdvConAP3)
     **/
    public static final String ADVCONBARITEMAP10 = "advconbaritemap10";
    /**
     *基础资料布局条目: ADVCONBARITEMAP19（AC）(卡片:AdvConAP3)
     **/
    public static final String ADVCONBARITEMAP19 = "advconbaritemap19";
    /**
     *基础资料布局条目: ADVCONBARITEMAP25（AC）(卡片:AdvConAP3)
     **/
    public static final String ADVCONBARITEMAP25 = "advconbaritemap25";
    /**
     *基础资料布局条目: ADVCONBARITEMAP4（AC）(卡片:AdvConAP1)
     **/
    public static final String ADVCONBARITEMAP4 = "advconbaritemap4";
    /**
     *基础资料布局条目: ADVCONBARITEMAP110（AC）(卡片:AdvConAP1)
     **/
    public static final String ADVCONBARITEMAP110 = "advconbaritemap110";


    /**
     *基础资料布局: ADVCONAP（AC）
     **/
    public static final String ADVCONAP = "advconap";
    /**
     *基础资料布局: ADVCONAP1（AC）
     **/
    public static final String ADVCONAP1 = "advconap1";
    /**
     *基础资料布局: ADVCONAP2（AC）
     **/
    public static final String ADVCONAP2 = "advconap2";
    /**
     *基础资料布局: ADVCONAP3（AC）
     **/
    public static final String ADVCONAP3 = "advconap3";
    /**
     *基础资料布局: ADVCONAP4（AC）
     **/
    public static final String ADVCONAP4 = "advconap4";
    /**
     *基础资料布局: ADVCONAP5（AC）
     **/
    public static final String ADVCONAP5 = "advconap5";
    /**
     *基础资料布局: ADVCONAP6（AC）
     **/
    public static final String ADVCONAP6 = "advconap6";
    /**
     *基础资料布局: ADVCONAP7（AC）
     **/
    public static final String ADVCONAP7 = "advconap7";
    /**
     *基础资料布局: ADVCONAP8（AC）
     **/
    public static final String ADVCONAP8 = "advconap8";


    /**
     *标签组容器: advconsummarypanelap5（核算因子值配置）
     **/
    public static final String ADVCONSUMMARYPANELAP5 = "advconsummarypanelap5";
    /**
     *工具栏: advcontoolbarap5（工具栏）（advconsummarypanelap5）
     **/
    public static final String ADVCONTOOLBARAP5 = "advcontoolbarap5";
    /**
     *分录 子面板: advconchildpanelap5（分录）
     **/
    public static final String ADVCONCHILDPANELAP5 = "advconchildpanelap5";
    /**
     *分录: hktaxdeclschent5（计算方式）
     **/
    public static final String HKTAXDECLSCHENT5 = "hktaxdeclschent5";


    /**
     *标签组容器: advconsummarypanelap2（核算因子值配置）
     **/
    public static final String ADVCONSUMMARYPANELAP2 = "advconsummarypanelap2";
    /**
     *工具栏: advcontoolbarap2（工具栏）（advconsummarypanelap2）
     **/
    public static final String ADVCONTOOLBARAP2 = "advcontoolbarap2";
    /**
     *分录 子面板: advconchildpanelap2（分录）
     **/
    public static final String ADVCONCHILDPANELAP2 = "advconchildpanelap2";
    /**
     *标签组容器: advconsummarypanelap3（核算因子值配置）
     **/
    public static final String ADVCONSUMMARYPANELAP3 = "advconsummarypanelap3";
    /**
     *工具栏: advcontoolbarap3（工具栏）（advconsummarypanelap3）
     **/
    public static final String ADVCONTOOLBARAP3 = "advcontoolbarap3";
    /**
     *分录 子面板: advconchildpanelap3（分录）
     **/
    public static final String ADVCONCHILDPANELAP3 = "advconchildpanelap3";
    /**
     *分录: hktaxdeclschent3（计算方式）（advconchildpanelap3）
     **/
    public static final String HKTAXDECLSCHENT3 = "hktaxdeclschent3";
    /**
     *标签组容器: advconsummarypanelap6（核算因子值配置）
     **/
    public static final String ADVCONSUMMARYPANELAP6 = "advconsummarypanelap6";
    /**
     *工具栏: advcontoolbarap6（工具栏）（advconsummarypanelap6）
     **/
    public static final String ADVCONTOOLBARAP6 = "advcontoolbarap6";
    /**
     *分录 子面板: advconchildpanelap6（分录）
     **/
    public static final String ADVCONCHILDPANELAP6 = "advconchildpanelap6";
    /**
     *分录: hktaxdeclschent4（计算方式）（advconchildpanelap6）
     **/
    public static final String HKTAXDECLSCHENT4 = "hktaxdeclschent4";
    /**
     *标签组容器: advconsummarypanelap1（核算因子值配置）
     **/
    public static final String ADVCONSUMMARYPANELAP1 = "advconsummarypanelap1";
    /**
     *工具栏: advcontoolbarap1（工具栏）（advconsummarypanelap1）
     **/
    public static final String ADVCONTOOLBARAP1 = "advcontoolbarap1";
    /**
     *分录 子面板: advconchildpanelap1（分录）
     **/
    public static final String ADVCONCHILDPANELAP1 = "advconchildpanelap1";
    /**
     *分录: hktaxdeclschent(计算方式）（advconchildpanelap1）
     **/
    public static final String HKTAXDECLSCHENT = "hktaxdeclschent";

    /**
     *标签组容器: advconsummarypanelap（核算因子值配置）
     **/
    public static final String ADVCONSUMMARYPANELAP = "advconsummarypanelap";
    /**
     *工具栏: advcontoolbarap（工具栏）（advconsummarypanelap）
     **/
    public static final String ADVCONTOOLBARAP = "advcontoolbarap";
    /**
     *分录 子面板: advconchildpanelap（分录）
     **/
    public static final String ADVCONCHILDPANELAP = "advconchildpanelap";

    /**
     *标签组容器: advconsummarypanelap8（核算因子值配置）
     **/
    public static final String ADVCONSUMMARYPANELAP8 = "advconsummarypanelap8";
    /**
     *工具栏: advcontoolbarap8（工具栏）（advconsummarypanelap8）
     **/
    public static final String ADVCONTOOLBARAP8 = "advcontoolbarap8";
    /**
     *分录 子面板: advconchildpanelap8（分录）
     **/
    public static final String ADVCONCHILDPANELAP8 = "advconchildpanelap8";
    /**
     *分录: hktaxdeclschent8（计算方式）（advconchildpanelap8）
     **/
    public static final String HKTAXDECLSCHENT8 = "hktaxdeclschent8";

    /**
     *标签组容器: advconsummarypanelap4（核算因子值配置）
     **/
    public static final String ADVCONSUMMARYPANELAP4 = "advconsummarypanelap4";
    /**
     *工具栏: advcontoolbarap4（工具栏）（advconsummarypanelap4）
     **/
    public static final String ADVCONTOOLBARAP4 = "advcontoolbarap4";
    /**
     *分录 子面板: advconchildpanelap4（分录）
     **/
    public static final String ADVCONCHILDPANELAP4 = "advconchildpanelap4";
    /**
     *分录: hktaxdeclschent1（计算方式）（advconchildpanelap4）
     **/
    public static final String HKTAXDECLSCHENT1 = "hktaxdeclschent1";
    /**
     *标签组容器: advconsummarypanelap7（核算因子值配置）
     **/
    public static final String ADVCONSUMMARYPANELAP7 = "advconsummarypanelap7";
    /**
     *工具栏: advcontoolbarap7（工具栏）（advconsummarypanelap7）
     **/
    public static final String ADVCONTOOLBARAP7 = "advcontoolbarap7";
    /**
     *分录 子面板: advconchildpanelap7（分录）
     **/
    public static final String ADVCONCHILDPANELAP7 = "advconchildpanelap7";
    /**
     *分录: hktaxdeclschent9（计算方式）（advconchildpanelap7）
     **/
    public static final String HKTAXDECLSCHENT9 = "hktaxdeclschent9";
    /**
     *分录: hktaxdeclschent7（计算方式）（advconchildpanelap7）
     **/
    public static final String HKTAXDECLSCHENT7 = "hktaxdeclschent7";
    /**
     *分录: hktaxdeclschent6（计算方式）（advconchildpanelap7）
     **/
    public static final String HKTAXDECLSCHENT6 = "hktaxdeclschent6";


    /*代码*/String FIELDCODE="fieldcode";
    /*字段名称*/String FIELDNAME="fieldname";
    /*字段显示名称*/String SHOWNAME="showname";
    /*基础资料字段类型*/String SRCTYPE="srctype";
    /*描述*/String DESCRIPTIONENT="descriptionent";
    /*状态*/String STATUS="status";
    /*启用*/String ENABLE="enable";
    /**
     * This starts the suffix 1 column family. FIELDCODE1 through DESCRIPTIONENT1 mirror the
     * unsuffixed FIELDCODE to DESCRIPTIONENT keys, but STATUS and ENABLE have no numbered variants
     * at all.
     */
    String FIELDCODE1="fieldcode1";
    String FIELDNAME1="fieldname1";
    String SHOWNAME1="showname1";
    String SRCTYPE1="srctype1";
    /**
     * DESCRIPTIONENT1 keeps the "ent" ending of DESCRIPTIONENT, so a key built as "description"
     * plus a suffix would not match it.
     */
    String DESCRIPTIONENT1="descriptionent1";
    /**
     * The suffix 6 set has the same five columns as suffix 1. The suffix is part of each literal
     * and does not follow the numbering of the HKTAXDECLSCHENT entry keys, so it cannot be
     * computed from an entry key.
     */
    String FIELDCODE6="fieldcode6";
    String FIELDNAME6="fieldname6";
    String SHOWNAME6="showname6";
    /**
     * The suffix 6 group has a type key, SRCTYPE6, but there is no SRCFIELD6 in this interface.
     */
    String SRCTYPE6="srctype6";
    String DESCRIPTIONENT6="descriptionent6";
    /**
     * The suffix 7 set repeats the five-column shape. FIELDCODE exists for suffixes none, 1, 6 and
     * 7, while FIELDNAME exists for none, 1, 2, 3, 6 and 7, so a loop over one list of suffixes
     * cannot build every key.
     */
    String FIELDCODE7="fieldcode7";
    String FIELDNAME7="fieldname7";
    String SHOWNAME7="showname7";
    String SRCTYPE7="srctype7";
    String DESCRIPTIONENT7="descriptionent7";
    /**
     * The suffix 2 and 3 sets hold four columns each, from name through description, and there is
     * no FIELDCODE2 or FIELDCODE3 constant in this interface.
     */
    String FIELDNAME2="fieldname2";
    String SHOWNAME2="showname2";
    String SRCTYPE2="srctype2";
    String DESCRIPTIONENT2="descriptionent2";
    String FIELDNAME3="fieldname3";
    String SHOWNAME3="showname3";
    String SRCTYPE3="srctype3";
    /**
     * DESCRIPTIONENT3 closes the numbered column families. DESCRIPTIONENT, FIELDNAME, SHOWNAME and
     * SRCTYPE share the widest suffix set: none, 1, 2, 3, 6 and 7.
     */
    String DESCRIPTIONENT3="descriptionent3";

    /**
     * SRCQUERYCONFIG has no numbered variants, unlike the source-field keys that follow it.
     */
    String SRCQUERYCONFIG="srcqueryconfig";
    /**
     * The SRCFIELD suffixes are none, 1, 3 and 7. This differs from both the FIELDCODE set (none,
     * 1, 6, 7) and the FIELDNAME set, so a source-field key cannot be assumed to exist for every
     * column group.
     */
    String SRCFIELD="srcfield";
    /**
     * SRCFIELD1 pairs with the suffix 1 set. For suffix 1, every numbered column family in this
     * block has a key.
     */
    String SRCFIELD1="srcfield1";
    /**
     * SRCFIELD3 exists even though FIELDCODE3 does not, so the suffix 3 group has a source-field
     * key but no code key.
     */
    String SRCFIELD3="srcfield3";
    /**
     * SRCFIELD7 pairs with a complete suffix 7 column set, FIELDCODE7 through DESCRIPTIONENT7.
     */
    String SRCFIELD7="srcfield7";

    /*薪资项目*/String SALARYITEMID2="salaryitemid2";
    /*薪资项目*/String SALARYITEMID3="salaryitemid3";
}
