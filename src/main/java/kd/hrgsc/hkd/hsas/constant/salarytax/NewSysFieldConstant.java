/*
 * Names the new-field metadata entity, its field keys and the confirm button key. Unlike the
 * declaration interfaces, it extends nothing.
 */
package kd.hrgsc.hkd.hsas.constant.salarytax;

public interface NewSysFieldConstant  {
	//新大系统新增字段元数据
	public static final String HSAS_NEWSYSFIEL = "hsas_newsysfiel";
	/**
	 * Holds "id", the same value as HkTaxDeclirbaseConstants.ID and FID_ID.
	 */
	public static final String FID_ID = "id";
    public static final String ENTITYOBJECT = "entityobject";
    //字段名称
    public static final String FIELDNAME = "fieldname";
    //字段编码
    public static final String FIELDNUMBER = "fieldnumber";
    //实体编码
    public static final String ENTITYNUMBER = "entitynumber";
    //确定
    public static final String BRA_HSAS_BTNOK = "btnok";
}
