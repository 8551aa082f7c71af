/*
 * Collects, as compile-time String constants, the entity names, field keys, dotted property paths,
 * option codes, control keys and start parameter names used by the Hong Kong salary tax
 * declaration bills. Every field of an interface is implicitly public static final, and each value
 * here is a constant expression, so callers copy the string into their own compiled code: changing
 * a value means rebuilding every user, not just this file. The IR56B, IR56E, IR56F and IR56G
 * constant interfaces extend this one, so each of them sees every key below plus its own entity
 * name.
 */
package kd.hrgsc.hkd.hsas.constant.salarytax;

import kd.hrgsc.hkd.hsas.constant.Constants;

/**
 * Extends Constants, so any keys declared there are also reachable through this interface and
 * through the four form-specific subinterfaces.
 */
public interface HkTaxDeclirbaseConstants extends Constants {
	//基础字段
	public static final String ID = "id";
	/**
	 * PID and ID are separate keys, while ID and FID_ID both hold "id", so those two names reach
	 * the same property.
	 */
	public static final String PID = "pid";
	//主表实体名称
	public static final String HSAS_HKTAXDECLIRBASE = "hsas_hktaxdeclirbase";
	//单据编号
	public static final String NUMBER = "number";
    //系统单据编号
	public static final String BILLNO = "billno";
    //住址地址
	public static final String FRESIDENCEADDR = "fresidenceaddr";
    //住处地址ID
	public static final String FID_ID = "id";
    //住处类型
	public static final String RESIDENCETYPE = "residencetype";
    //住处房产持有期间
	public static final String PRDRESDATERANGE = "prdresdaterange";
    //居住起始日期
	public static final String STARTDATEOFPLACE = "startdateofplace";
    //居住截止日期
	public static final String ENDDATEOFPLACE = "enddateofplace";
	/**
	 * These stems (apart from SPOUSEPPNOISSUEDBY) recur further down with suffixes 1 and 2, next
	 * to PRDRESTYPE1/2 and PRDRESDATERANGE1/2. Each is a separate literal, so renaming one here
	 * renames none of the suffixed keys.
	 */
	public static final String RENDERTOLORD = "rendertolord";
	public static final String SPOUSEPPNOISSUEDBY = "spouseppnoissuedby";
	public static final String RENDEETLORD = "rendeetlord";
	public static final String RENDEETOER = "rendeetoer";
	public static final String RENDERTOEE = "rendertoee";
    //序号
	public static final String ITEMSEQ = "itemseq";
	public static final String SEQ = "seq";
    //申报项目
	public static final String DECLITEM = "declitem";
    //申报项目期间
	public static final String ITEMDATERANGE = "itemdaterange";
    //申报数值
	public static final String ITEMVALUE = "itemvalue";
    //申报期间
	public static final String DECLRANGE = "declrange";
    //申报期间起始日期
	public static final String DECLSTARTDATE = "declstartdate";
    //申报期间截止日期
	public static final String DECLENDDATE = "declenddate";
    //提交日期
	public static final String SUBMITDATE = "submitdate";
    //提交序号
	public static final String SUBMITSEQ = "submitseq";
	public static final String EPSTARTDATE = "epstartdate";
	public static final String EPENDDATE = "ependdate";
    //申报类型
	public static final String DECLTYPE = "decltype";
	public static final String INDEX = "index";
	//币别
	public static final String CURRENCY = "currency";
	//创建人
	public static final String CREATOR = "creator";
    //薪资组
	public static final String PAYROLLGRPS = "payrollgrps";
	/**
	 * Dotted path made of the PAYROLLGRPS stem and the sub-property fbasedataid. The stem is
	 * written out again rather than concatenated, so a rename of PAYROLLGRPS needs this string
	 * edited as well.
	 */
	public static final String PAYROLLGRPS_FBASEDATA = "payrollgrps.fbasedataid";
    //关联申报任务
	public static final String HKTAXDECLTASK = "hktaxdecltask";
	/**
	 * Holds the same string, "hktaxemployer", as TaxEmployeesndetConstant.HKTAXEMPLOYER, so both
	 * interfaces address a property of that name.
	 */
	public static final String HKTAXEMPLOYER = "hktaxemployer";
    //关联员工
	public static final String HKTAXEMPLOYEE = "hktaxemployee";
	/**
	 * Same string as TaxEmployeesndetConstant.EMPLOYEE. HKTAXEMPLOYEE_EMPLOYEE further down joins
	 * this key to HKTAXEMPLOYEE with a dot.
	 */
	public static final String EMPLOYEE = "employee";
	//英文/中文姓氏
	public static final String LASTNAME = "lastname";
	//英文/中文名字
	public static final String FIRSTNAME = "firstname";
    //英文/中文姓氏
	public static final String LASTNAMEEN = "lastnameen";
    //英文/中文名
	public static final String FIRSTNAMEEN = "firstnameen";
    //证件类型
	public static final String CREDENTIALSTYPE = "credentialstype";
    //证件号码
	public static final String HKIDNO = "hkidno";
    //入职时间
	public static final String ENTRYDATE = "entrydate";
    //离职时间
	public static final String RESIGNDATE = "resigndate";
	public static final String PASSPORTNO = "passportno";
	public static final String ISSUINGPLACE = "issuingplace";
	public static final String PASSPORTNOISSUEDBY = "passportnoissuedby";
	public static final String ISSUINGAUTHOR = "issuingauthor";
	public static final String SPOUSENAME = "spousename";
	public static final String SPOUSECREDTYPE = "spousecredtype";
	public static final String SPOUSEHKIDNO = "spousehkidno";
	public static final String SPOUSECREDSIGNPLACE = "spousecredsignplace";
	public static final String SPOUSECREDSIGNAUTHOR = "spousecredsignauthor";
    //住址
	public static final String RESADDRESS = "resaddress";
	public static final String MAILINGADDRESS = "mailingaddress";
    //职位
	public static final String JOBTITLE = "jobtitle";
	public static final String EMPPERIOD = "empperiod";
	public static final String CARDGRID = "cardgrid";
	//住所币别
    public static final String RESCURRENCY = "rescurrency";
    //申报项目币别
    public static final String ITEMCURRENCY= "itemcurrency";
    //性别
	public static final String GENDER = "gender";
    //结婚状态
	public static final String MARRIAGESTATUS = "marriagestatus";
    //是否提供住所
	public static final String ISPROVIDERES = "isprovideres";
    //是否提供其他实体
	public static final String ISADDITIONALENITY = "isadditionalenity";
    //其他实体名称
	public static final String ADDITIONALENITYNAME = "additionalenityname";
    //其他实体地址
	public static final String ADDITIONALENITYADDR = "additionalenityaddr";
    //其他实体金额
	public static final String ADDITIONALENITAMT = "additionalenitamt";
	public static final String SIGN = "sign";
	//签署人
	public static final String SIGNER = "signer";
    //签署人职位
	public static final String SIGNERJOBNAME = "signerjobname";
    //声明签署日期
	public static final String SIGNDATE = "signdate";
	//描述
	public static final String DESCRIPTION = "description";
    //处理状态
	public static final String BILLSTATUS = "billstatus";
    //A：暂存、B：提交、C：撤回、D：领导审批中、E：退回、F：复核、G：复核中
	public static final String SELECT_BILLSTATUS_A= "A";
	/**
	 * Only the seven one-letter codes A to G listed above exist. The declaration order B, G, D, C,
	 * E, F carries no meaning, and nothing in this file ranks them, so compare codes by value
	 * only.
	 */
	public static final String SELECT_BILLSTATUS_B= "B";
	public static final String SELECT_BILLSTATUS_G= "G";
	public static final String SELECT_BILLSTATUS_D= "D";
	public static final String SELECT_BILLSTATUS_C= "C";
	public static final String SELECT_BILLSTATUS_E= "E";
	public static final String SELECT_BILLSTATUS_F= "F";   
	//申报单子实体名称
	public static final String SELECT_DECLTABLETYPE_IR56B = "hsas_hktaxdeclir56b";
	/**
	 * These table-type values equal the HSAS_HKTAXDECLIR56B, E, F and G constants of the four
	 * subinterfaces letter for letter. If one set changes, the other has to change with it.
	 */
	public static final String SELECT_DECLTABLETYPE_IR56E = "hsas_hktaxdeclir56e";
	public static final String SELECT_DECLTABLETYPE_IR56G = "hsas_hktaxdeclir56g";
	public static final String SELECT_DECLTABLETYPE_IR56F = "hsas_hktaxdeclir56f";
	//性别
	public static final String SELECT_GENDER_M = "M";
	/**
	 * Gender has two separate code sets: the letters M and F, and the digits 1 and 2. Nothing here
	 * maps one set to the other.
	 */
	public static final String SELECT_GENDER_F = "F";
	public static final String SELECT_GENDER_1 = "1";
	public static final String SELECT_GENDER_2 = "2";
	//结婚状态
	public static final String SELECT_MARRIAGESTATUS_1 = "1";
	/**
	 * Marriage status codes 1 to 5 reuse the strings of SELECT_GENDER_1 and SELECT_GENDER_2, so a
	 * code such as "1" means something only together with the field it was read from.
	 */
	public static final String SELECT_MARRIAGESTATUS_2 = "2";
	public static final String SELECT_MARRIAGESTATUS_3 = "3";
	public static final String SELECT_MARRIAGESTATUS_4 = "4";
	public static final String SELECT_MARRIAGESTATUS_5 = "5";
    //审核状态
	public static final String SELECT_AUDITSTATUS_A = "A";
	/**
	 * The audit codes A, B, C, H and F share letters with the bill status codes. An audit "A" and
	 * a bill-status "A" are equal strings that belong to different fields.
	 */
	public static final String SELECT_AUDITSTATUS_B = "B";
	public static final String SELECT_AUDITSTATUS_C = "C";
	public static final String SELECT_AUDITSTATUS_H = "H";
	public static final String SELECT_AUDITSTATUS_F = "F";
    //工具条Tab
	public static final String ADVCONBARITEMAP = "advconbaritemap";
	/**
	 * The bar item series runs from the unsuffixed key through suffix 3 here and continues with
	 * suffixes 4 and 5 further down. Each suffix is a distinct control key.
	 */
	public static final String ADVCONBARITEMAP1 = "advconbaritemap1";
	public static final String ADVCONBARITEMAP2 = "advconbaritemap2";
	public static final String ADVCONBARITEMAP3 = "advconbaritemap3";
    //IR56B主面板Panel容器
	public static final String ADVCONSUMMARYPANELAP = "advconsummarypanelap";
	/**
	 * The panel keys are grouped by suffix: no suffix for the IR56B main panel, suffix 1 for the
	 * IR56G/IR56E panel, and suffix 2 for detail 2. An entity name sits after each of the first
	 * two groups, so a new panel set needs its own suffix on every key of the group.
	 */
	public static final String ADVCONTOOLBARAP = "advcontoolbarap";
	public static final String ADVCONCHILDPANELAP = "advconchildpanelap";
	public static final String HSAS_HKTAXDECLRCDRESI = "hsas_hktaxdeclrcdresi";
    //IR56G  IR56E主面板Panel容器
	public static final String ADVCONSUMMARYPANELAP1 = "advconsummarypanelap1";
	public static final String ADVCONTOOLBARAP1 = "advcontoolbarap1";
	public static final String ADVCONCHILDPANELAP1 = "advconchildpanelap1";
	public static final String HSAS_HKTAXDECLRCDITEM = "hsas_hktaxdeclrcditem";
    //IR56B主BillList
	public static final String ADVCONAP = "advconap";
    //IR56G  IR56E主BillList
	public static final String ADVCONAP1 = "advconap1";
	// 启动参数 申报实体类型
	public static final String PARAM_ENTIYTYPE = "entityType";
	/**
	 * Holds a different string from ISADDITIONALENITY above, which differs only in spelling. The
	 * two keys therefore address different fields, and code must use the one the form being read
	 * defines.
	 */
	public static final String ISADDITIONALENTITY = "isadditionalentity";
	//明细2实体
	public static final String HSAS_HKTAXDECLRCDCUST = "hsas_hktaxdeclrcdcust";
	/**
	 * Field keys listed under the detail 2 entity hsas_hktaxdeclrcdcust. STDITEMID and CUSTVALUE
	 * are separate keys from the detail 1 STDITEMVALUE and ITEMVALUE.
	 */
	public static final String CUSTDATERANGE = "custdaterange";
	public static final String STDITEMID = "stditemid";
	public static final String CUSTNAME = "custname";
	public static final String CUSTVALUE = "custvalue";
    //选是否提供其他实体用
	public static final String ADVCONBARITEMAP4 = "advconbaritemap4";
	public static final String ADVCONBARITEMAP5 = "advconbaritemap5";
    //明细2基本信息面板
	public static final String ADVCONSUMMARYPANELAP2 = "advconsummarypanelap2";
    //明细2工具条
	public static final String ADVCONTOOLBARAP2 = "advcontoolbarap2";
    //分录
	public static final String ADVCONCHILDPANELAP2 = "advconchildpanelap2";
    //明细2列表
	public static final String ADVCONAP2 = "advconap2";
    //明细1申报期间起始/结束</br>标准项目启用期间
	public static final String ITEMSTARTDATE = "itemstartdate";
	/**
	 * Pairs with ITEMSTARTDATE above. Like DECLSTARTDATE/DECLENDDATE and EPSTARTDATE/EPENDDATE,
	 * the start and end of a range are two independent keys.
	 */
	public static final String ITEMENDDATE = "itemenddate";
    //明细1标准项目编号显示名称
	public static final String STDITEMVALUE  = "stditemvalue";
	public static final String SHOWNAME = "showname";
    //明细1申报数值
	public static final String TOTALAMOUNT = "totalamount";
    //发布组织
	public static final String ADMINORG = "adminorg";
	public static final String COMPANY = "company";
    //明细1标准项目
	public static final String OPENSCHEME = "openscheme";
	/**
	 * Distinct strings from GENDER, MARRIAGESTATUS and the read-only GENDER_TEXT and
	 * MARRIAGESTATUS_TEXT, so each of these keys is read and written on its own.
	 */
	public static final String GENDERVALUE = "gendervalue";
	public static final String MARRIAGESTATUSVALUE = "marriagestatusvalue";
    //Panel批量打印按钮Key
	public static final String BATCHPRINT = "donothing_batchprint";
	//只读字段：性别名称
	public static final String GENDER_TEXT = "gendertext";
	//只读字段：结婚状态名称
	public static final String MARRIAGESTATUS_TEXT = "marriagestatustext";
	//申报表名称
	public static final String DECLARATIONSCOPE = "declarationscope";
	public static final String DECLARATIONSCOPE_1 = "declarationscope1";
	//住址基本信息+住址明细
	public static final String PRDRESADDRESS = "prdresaddress";
	/**
	 * The suffix 1 and 2 variants are separate keys from PRDRESADDRESS, following the same
	 * numbering as the home panel keys below.
	 */
	public static final String PRDRESADDRESS_1 = "prdresaddress1";
	public static final String PRDRESADDRESS_2 = "prdresaddress2";
    //基本信息面板-住房持有时间等_home key
	public static final String PRDRESDATERANGE1 = "prdresdaterange1";
	/**
	 * The home panel keys come as six stems, each with suffixes 1 and 2, twelve keys in all.
	 * PRDRESTYPE has no unsuffixed key here; the unsuffixed type field is RESIDENCETYPE.
	 */
	public static final String PRDRESDATERANGE2 = "prdresdaterange2";
	public static final String PRDRESTYPE1 = "prdrestype1";
	public static final String PRDRESTYPE2 = "prdrestype2";
	public static final String RENDERTOLORD1 = "rendertolord1";
	public static final String RENDERTOLORD2 = "rendertolord2";
	public static final String RENDEETLORD1 = "rendeetlord1";
	public static final String RENDEETLORD2 = "rendeetlord2";
	public static final String RENDEETOER1 = "rendeetoer1";
	public static final String RENDEETOER2 = "rendeetoer2";
	public static final String RENDERTOEE1 = "rendertoee1";
	public static final String RENDERTOEE2 = "rendertoee2";
	//(TIN)/中国护照号码 
	public static final String PASSNOORADDRESS = "passnooraddress";
    //根据任务生成单据 
	public static final String OP_RETRIEVEDATA = "retrievedata";
    //明细1 Panel新增按钮
	public static final String BAR_ADDNEW = "tblnew";
	/**
	 * Dotted path joining HKTAXEMPLOYEE and EMPLOYEE. Both stems are repeated as literals, so
	 * either rename needs this string updated too.
	 */
	public static final String HKTAXEMPLOYEE_EMPLOYEE = "hktaxemployee.employee";
	//是否经过配置中转表
	public static final String CONSOBEFORECOMM = "consobeforecomm";
	public static final String EMPLOYERNUM = "employernum";
}
