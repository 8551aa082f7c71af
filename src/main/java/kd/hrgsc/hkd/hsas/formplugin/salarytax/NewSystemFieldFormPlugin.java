/*
 * Form plugin for a dialog that picks fields of an entity object and returns them to the parent
 * form. afterCreateNewData pre-fills "entityobject" from a caller parameter, and clicking
 * "fieldname" opens a field tree picker for that entity. The picker's JSON reply reaches
 * closedCallBack, which runs setQueryFields: each leaf node is turned into an alias, a display
 * name and a type code (getRowInfo, findProperty and the cached or rebuilt property map), and
 * the results are appended to the comma-separated "fieldname" and "fieldnumber" values. "btnok"
 * packs those model values into a SystemFieldsTo, returns it to the parent and closes the view.
 */
package kd.hrgsc.hkd.hsas.formplugin.salarytax;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.QueryEntityType;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.property.AdminDivisionProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.IconProp;
import kd.bos.entity.property.MulComboProp;
import kd.bos.entity.property.PictureProp;
import kd.bos.entity.property.TextProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.util.JSONUtils;
import kd.bos.util.StringUtils;
import kd.hrgsc.hkd.hsas.business.salarytax.OpenChoiceFieldHelper;
import kd.hrgsc.hkd.hsas.common.to.SystemFieldsTo;
import kd.swc.hsbp.common.enums.ConditionFieldTypeEnum;
import kd.swc.hsbp.common.util.SWCStringUtils;

public class NewSystemFieldFormPlugin extends AbstractFormPlugin {

    private static final Log logger = LogFactory.getLog(NewSystemFieldFormPlugin.class);

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners(new String[]{"fieldname"});//字段选择
        this.addClickListeners(new String[]{"btnok"});//确定按钮
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        // A missing or empty "entityObject" parameter leaves the entity object blank; otherwise
        // the bos_entityobject whose number equals the parameter is loaded and set.
        super.afterCreateNewData(e);
        FormShowParameter parameter = this.getView().getFormShowParameter();
        Object declTableType = parameter.getCustomParam("entityObject");
        if (!ObjectUtils.isEmpty(declTableType)) {
            DynamicObject entityObject = BusinessDataServiceHelper.loadSingle("bos_entityobject", new QFilter[]{new QFilter("number", "=", declTableType)});
            this.getModel().setValue("entityobject", entityObject);
        }

    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        FormShowParameter parameter = this.getView().getFormShowParameter();
        String key = ((Control) evt.getSource()).getKey();
        if ("fieldname".equals(key)) {//字段
            // The "field" parameter must be a Collection, or the cast fails; copying it into a set
            // merges duplicate entries before they go to the picker.
            Object fieldParam = parameter.getCustomParam("field");
            Set<Object> selectedFields = new HashSet<>();
            if (fieldParam != null) {
                selectedFields.addAll((Collection<?>) parameter.getCustomParam("field"));
            }

            DynamicObject dataEntity = this.getModel().getDataEntity();
            DynamicObject queryObj = dataEntity.getDynamicObject("entityobject");
            IFormView view = this.getView();
            // The picker is opened with the control key as its action id, and closedCallBack
            // matches that same id, "fieldname", when the picker returns.
            OpenChoiceFieldHelper.openFieldTreeAddForm(key, selectedFields, queryObj, view, this, "请先选择实体名称。");
        } else if ("btnok".equals(key)) {//确认
            // If "hktaxdeclschent" is missing, the entry becomes an empty string, so the returned
            // object never carries a null entry.
            String customParam = parameter.getCustomParam("hktaxdeclschent") == null ?""
                    :(String)parameter.getCustomParam("hktaxdeclschent");
            SystemFieldsTo systemFieldsTo = new SystemFieldsTo();
            IDataModel iDataModel = this.getModel();
            DynamicObject dataEntity = iDataModel.getDataEntity();
            systemFieldsTo.setEntry(customParam);
            systemFieldsTo.setEntityobject(dataEntity.getDynamicObject("entityobject"));
            systemFieldsTo.setFieldname(dataEntity.getString("fieldname"));
            systemFieldsTo.setFieldnumber(dataEntity.getString("fieldnumber"));
            // displaynameone is filled from the same "fieldname" text as fieldname, so both hold
            // the joined display names.
            systemFieldsTo.setDisplaynameone(dataEntity.getString("fieldname"));
            // Data is handed to the parent before the view closes, so the parent receives it in
            // its own close callback.
            this.getView().returnDataToParent(systemFieldsTo);
            this.getView().close();
        }

    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        // Only the field picker's reply is handled; its return data is the JSON array string of
        // the chosen tree nodes, and passing true makes bare "id" leaves be dropped.
        String actionId = closedCallBackEvent.getActionId();
        Object returnData = closedCallBackEvent.getReturnData();
        if (actionId.equals("fieldname")) {
            this.setQueryFields((String) returnData, "fieldname", true);
        }

    }

    /**
     * Nothing happens when no fields came back. Otherwise rows are built into a TableValueSetter
     * that is never bound to a grid here; setFieldNameValue only reads it to extend the fieldname
     * and fieldnumber text.
     */
    private void setQueryFields(String fields, String actionId, boolean isFilterBaseData) {
        if (!SWCStringUtils.isEmpty(fields)) {
            // With the action id "fieldname", this is always 0, so rows get the field, fieldname
            // and datatype columns.
            int entryType = this.assembleEntryType(actionId);
            Map<String, Map<String, String>> propertyMap = this.assemblePropertyMap();
            Map<String, String> propertyClassMap = propertyMap.get("codeMap");
            String currentValue = (String) this.getModel().getValue(actionId);
            // The numbering start only matters for condition rows (type 1).
            int numberIndex = 1;
            if (entryType == 1) {
                numberIndex = this.assembleConditionNumberIndex(currentValue);
            }

            List<String> fieldList = new ArrayList(0);
            DynamicObject object = this.getModel().getDataEntity();
            // The selected entity object's id is what getRowInfo resolves as the main entity.
            String queryId = object.getString(String.join(".", "entityobject", "id"));
            AbstractFormDataModel model = (AbstractFormDataModel) this.getModel();
            // Values are set directly on the data entity while the model is in init mode, so both
            // fields are refreshed explicitly with updateView before endInit.
            model.beginInit();
            // initSetterField declares the columns; every addRow must supply values in exactly
            // that order.
            TableValueSetter setter = new TableValueSetter(new String[0]);
            this.initSetterField(entryType, setter, false);
            // index is passed by value and stays 0 for every row.
            int index = 0;
            if (SWCStringUtils.equals("fieldname", actionId)) {
                this.assembleMultiEntryRowData(false,fields, queryId, fieldList, isFilterBaseData, entryType, propertyClassMap, numberIndex, setter, index);
            }

            this.setFieldNameValue(setter);
            this.getView().updateView("fieldname");
            this.getView().updateView("fieldnumber");
            model.endInit();
        }
    }

    /**
     * Maps an action id to a row layout: 1 for "relationentity", 2 for "fetchsortentry", and 0 for
     * anything else.
     */
    private int assembleEntryType(String actionId) {
        if (SWCStringUtils.equals(actionId, "relationentity")) {
            return 1;
        } else {
            return SWCStringUtils.equals(actionId, "fetchsortentry") ? 2 : 0;
        }
    }

    /**
     * Column order per layout is type 0 (field, fieldname, datatype, plus sumtype when summing),
     * type 1 (conditionnumber, filterfield, filterfieldname, filterdatatype), and type 2
     * (sortfield, sortfieldname). assembleSingleEntryRowData adds values in the same order.
     */
    private void initSetterField(int entryType, TableValueSetter setter, boolean sumFetch) {
        if (entryType == 0) {
            setter.addField("field", new Object[0]);
            setter.addField("fieldname", new Object[0]);
            setter.addField("datatype", new Object[0]);
            if (sumFetch) {
                setter.addField("sumtype", new Object[0]);
            }
        } else if (entryType == 1) {
            setter.addField("conditionnumber", new Object[0]);
            setter.addField("filterfield", new Object[0]);
            setter.addField("filterfieldname", new Object[0]);
            setter.addField("filterdatatype", new Object[0]);
        } else {
            setter.addField("sortfield", new Object[0]);
            setter.addField("sortfieldname", new Object[0]);
        }

    }

    // 将选中字段的名称、编码追加到 fieldname、fieldnumber 中
    private void setFieldNameValue(TableValueSetter values) {
        // Values that are new are collected in two buffers, names from the "fieldname" column and
        // aliases from the "field" column, and then joined onto the current text.
        DynamicObject dataEntity = this.getModel().getDataEntity();
        String fieldName = (String) this.getModel().getValue("fieldname");
        String fieldNumber = (String) this.getModel().getValue("fieldnumber");
        StringBuilder bufferName = new StringBuilder();
        StringBuilder bufferNumber = new StringBuilder();
        int count = values.getCount();

        for (int i = 0; i < count; ++i) {
            String[] setterFields;
            int fieldCount = (setterFields = values.getFields()).length;

            // 只有在字段编码中不包含该字段时，才追加
            for (int j = 0; j < fieldCount; ++j) {
                String field = setterFields[j];
                // A row whose alias is already one of the current aliases contributes nothing, so
                // names and aliases stay paired by position.
                if (!Arrays.asList(fieldNumber.split(",")).contains(String.valueOf(values.get("field", i)))) {
                    switch (field) {
                        case "fieldname":
                            bufferName.append(values.get(field, i)).append(",");
                            break;
                        case "field":
                            bufferNumber.append(values.get(field, i)).append(",");
                        default:
                            break;
                    }
                }
            }
        }

        // Only a non-empty name buffer triggers a write, and the trailing comma is dropped. For
        // example, "名称"/"name" plus a new row ("number", "编码") gives "名称,编码" and "name,number".
        if (bufferName.length() > 0) {
            if (StringUtils.isNotEmpty(fieldName)) {
                dataEntity.set("fieldname", fieldName + "," + bufferName.deleteCharAt(bufferName.length() - 1));
                dataEntity.set("fieldnumber", fieldNumber + "," + bufferNumber.deleteCharAt(bufferNumber.length() - 1));
            } else {
                dataEntity.set("fieldname", bufferName.deleteCharAt(bufferName.length() - 1));
                dataEntity.set("fieldnumber", bufferNumber.deleteCharAt(bufferNumber.length() - 1));
            }

        }
    }

    /**
     * {"id":"salaryitemname{bos_basedata,sacc_salaryitem}",
     *  "text":"薪酬项目{bos_basedata,sacc_salaryitem}",
     *   "children":[
     *   	{"id":"salaryitemname{bos_basedata,sacc_salaryitem}.number","text":"编码","children":null,"isParent":false,"isRoot":false,"level":-1,"statId":0,"fuzzyMatch":false},
     *   	{"id":"salaryitemname{bos_basedata,sacc_salaryitem}.name","text":"名称","children":null,"isParent":false,"isRoot":false,"level":-1,"statId":0,"fuzzyMatch":false},
     *   	{"id":"salaryitemname{bos_basedata,sacc_salaryitem}.id","text":"ID","children":null,"isParent":false,"isRoot":false,"level":-1,"statId":0,"fuzzyMatch":false},
     *   	{"id":"salaryitemname{bos_basedata,sacc_salaryitem}.status","text":"状态","children":null,"isParent":false,"isRoot":false,"level":-1,"statId":0,"fuzzyMatch":false},
     *   	{"id":"salaryitemname{bos_basedata,sacc_salaryitem}.creator","text":"创建人","children":null,"isParent":false,"isRoot":false,"level":-1,"statId":0,"fuzzyMatch":false},
     *   	{"id":"salaryitemname{bos_basedata,sacc_salaryitem}.createtime","text":"创建日期","children":null,"isParent":false,"isRoot":false,"level":-1,"statId":0,"fuzzyMatch":false},
     *   	{"id":"salaryitemname{bos_basedata,sacc_salaryitem}.modifier","text":"修改人","children":null,"isParent":false,"isRoot":false,"level":-1,"statId":0,"fuzzyMatch":false},
     *   	{"id":"salaryitemname{bos_basedata,sacc_salaryitem}.modifytime","text":"修改日期","children":null,"isParent":false,"isRoot":false,"level":-1,"statId":0,"fuzzyMatch":false},
     *   	{"id":"salaryitemname{bos_basedata,sacc_salaryitem}.boid","text":"BOID","children":null,"isParent":false,"isRoot":false,"level":-1,"statId":0,"fuzzyMatch":false},
     *   	{"id":"salaryitemname{bos_basedata,sacc_salaryitem}.enable","text":"禁用","children":null,"isParent":false,"isRoot":false,"level":-1,"statId":0,"fuzzyMatch":false},
     *   	{"id":"salaryitemname{bos_basedata,sacc_salaryitem}.auditor","text":"审核人","children":null,"isParent":false,"isRoot":false,"level":-1,"statId":0,"fuzzyMatch":false},
     *   	{"id":"salaryitemname{bos_basedata,sacc_salaryitem}.audittime","text":"审核日期","children":null,"isParent":false,"isRoot":false,"level":-1,"statId":0,"fuzzyMatch":false}]}
     */
    private void assembleMultiEntryRowData(boolean sumFetch, String fields, String queryId, List<String> fieldList, boolean isFilterBaseData, int entryType, Map<String, String> propertyClassMap, int numberIndex, TableValueSetter setter, int index) {
        // Only leaf nodes become rows. Parent nodes, such as the base data node in the javadoc
        // example, are skipped because their children carry the actual fields.
        JSONArray array = JSONArray.parseArray(fields);
        for (Object obj : array) {
            JSONObject jsonObj = (JSONObject) obj;
            // Braces are replaced by spaces and only the outer whitespace is trimmed, so any text
            // between braces stays inside the name.
            String fullFieldName = jsonObj.getString("id").replace('{', ' ').replace('}', ' ').trim();
            if (!(Boolean) jsonObj.get("isParent")) {
                assembleSingleEntryRowData(sumFetch,fullFieldName, queryId, fieldList, isFilterBaseData, entryType, propertyClassMap, numberIndex, setter, index);
            }
        }
    }

    private Map<String, String> getRowInfo(String fullFieldName, String queryId, List<String> fieldList, boolean isFilterBaseData) {
        // The dotted path decides the parts. For more than one segment, the first segment is taken
        // as the entity. With three segments, the middle one is a base data or entry property and
        // the last is its field. With four, the last two form a nested field.
        String[] fieldName = fullFieldName.split("\\.");
        String entityAlias = null;
        String entityNumber = null;
        String displayName = "";
        if (fieldName.length > 1) {
            entityAlias = fieldName[0];
            entityNumber = fieldName[0];
        }

        String fieldBaseData = "";
        String fieldValue;
        if (fieldName.length == 0) {
            fieldValue = fullFieldName;
        } else if (fieldName.length == 3) {
            fieldBaseData = fieldName[fieldName.length - 2];
            fieldValue = fieldName[fieldName.length - 1];
        } else if (fieldName.length == 4) {
            fieldBaseData = fieldName[fieldName.length - 3];
            fieldValue = fieldName[fieldName.length - 2] + "." + fieldName[fieldName.length - 1];
        } else {
            // One, two or five or more segments use only the last segment. A plain "id" is
            // rejected when base data filtering is on.
            fieldValue = fieldName[fieldName.length - 1];
            if (SWCStringUtils.equals(fieldValue, "id") && isFilterBaseData) {
                return null;
            }
        }

        // Any field whose name contains "billhead", in any case, is never offered.
        if (fieldValue.toLowerCase().contains("billhead")) {
            return null;
        } else {
            boolean isMainEntityField = false;
            MainEntityType mainEntity = EntityMetadataCache.getDataEntityType(queryId);
            // A query entity is replaced by the entity it is built on, so the name comparison
            // below uses the real main entity.
            if (mainEntity instanceof QueryEntityType) {
                mainEntity = EntityMetadataCache.getDataEntityType(((QueryEntityType) mainEntity).getEntityName());
            }

            String mainEntityName = mainEntity.getName();
            String fieldAlias;
            // Fields of the main entity lose their entity prefix: "main.org.name" becomes the
            // alias "org.name". Fields of other entities keep the full path.
            if (null != entityAlias && entityAlias.equals(mainEntityName)) {
                StringBuilder fieldValues = new StringBuilder(fieldName[1]);
                for (int i = 2; i < fieldName.length; ++i) {
                    fieldValues.append('.');
                    fieldValues.append(fieldName[i]);
                }

                fieldAlias = String.valueOf(fieldValues);
                isMainEntityField = true;
            } else {
                fieldAlias = fullFieldName;
            }

            if (!SWCStringUtils.isEmpty(entityNumber)) {
                IDataEntityType dataEntityType = EntityMetadataCache.getDataEntityType(entityNumber);
                DataEntityPropertyCollection properties = dataEntityType.getProperties();
                String entityName = dataEntityType.getDisplayName().toString();
                String baseName = "";
                boolean isBaseData = false;
                // A match on the base data segment wins and ends the loop, with the name resolved
                // one level down through findProperty. A direct match on fieldValue sets the
                // name but keeps scanning.
                for (IDataEntityProperty dtProp : properties) {
                    if (dtProp.getName().equals(fieldBaseData)) {
                        if (dtProp.getDisplayName() != null) {
                            baseName = dtProp.getDisplayName().toString();
                        } else {
                            baseName = dtProp.getAlias();
                        }

                        displayName = this.findProperty(fieldValue, dtProp);
                        break;
                    }

                    if (dtProp.getName().equals(fieldValue)) {
                        if (dtProp instanceof BasedataProp) {
                            isBaseData = true;
                        }

                        if (dtProp.getDisplayName() != null) {
                            displayName = dtProp.getDisplayName().toString();
                        } else {
                            displayName = dtProp.getAlias();
                        }
                    }
                }

                // Display names are built outward: for example, "Org.Name", and "Entity.Org.Name"
                // when the field is not on the main entity.
                if (!SWCStringUtils.isEmpty(baseName)) {
                    displayName = baseName + "." + displayName;
                }

                if (!isMainEntityField) {
                    displayName = entityName + "." + displayName;
                }
            }

            // Aliases already in fieldList are skipped.
            if (fieldList.contains(fieldAlias)) {
                return null;
            }
            Map<String, String> rowMap = new HashMap<>(2);
            rowMap.put("fieldAlias", fieldAlias);
            rowMap.put("displayName", displayName);
            return rowMap;
        }
    }

    /**
     * Looks fieldValue up inside a base data type or entry item type, using the display name or,
     * if none, the alias. A value like "dept.name" is resolved through the nested base data "dept"
     * to "Dept.Name". When nothing matches, or the property is of another kind, an empty string is
     * returned.
     */
    private String findProperty(String fieldValue, IDataEntityProperty dtProp) {
        String displayName = "";
        DataEntityPropertyCollection properties = null;
        BasedataProp bdProp;
        if (dtProp instanceof BasedataProp) {
            bdProp = (BasedataProp) dtProp;
            MainEntityType bdType = (MainEntityType) bdProp.getComplexType();
            properties = bdType.getProperties();
        } else if (dtProp instanceof EntryProp) {
            EntryProp entryProp = (EntryProp) dtProp;
            IDataEntityType entryEntitytype = entryProp.getItemType();
            properties = entryEntitytype.getProperties();
        }

        if (properties != null) {
            String[] fieldValueArray = fieldValue.split("\\.");
            String baseDataProp = fieldValueArray[0];

            for (IDataEntityProperty baseProp : properties) {
                if (fieldValueArray.length > 1 && baseProp instanceof BasedataProp && baseProp.getName().equals(baseDataProp)) {
                    bdProp = (BasedataProp) baseProp;
                    String baseDataPropVal = fieldValueArray[1];
                    MainEntityType bdType = (MainEntityType) bdProp.getComplexType();

                    for (IDataEntityProperty endBaseProp : bdType.getProperties()) {
                        if (endBaseProp.getName().equals(baseDataPropVal)) {
                            displayName = bdProp.getDisplayName() == null ? bdProp.getAlias() : bdProp.getDisplayName().toString();
                            String propDisplayName = endBaseProp.getDisplayName() == null ? endBaseProp.getAlias() : endBaseProp.getDisplayName().toString();
                            displayName = displayName + "." + propDisplayName;
                            return displayName;
                        }
                    }
                } else if (baseProp.getName().equals(fieldValue)) {
                    if (baseProp.getDisplayName() != null) {
                        displayName = baseProp.getDisplayName().toString();
                    } else {
                        displayName = baseProp.getAlias();
                    }
                    return displayName;
                }
            }
        }

        return displayName;
    }

    /**
     * Returns true when the node is skipped (getRowInfo rejected it or its type is unknown) and
     * false when a row was added. Every row's values follow the column order set by
     * initSetterField for the same entryType.
     */
    private boolean assembleSingleEntryRowData(boolean sumFetch,String fullFieldName, String queryId,
                                               List<String> fieldList, boolean isFilterBaseData,
                                               int entryType, Map<String, String> propertyClassMap,
                                               int numberIndex, TableValueSetter setter, int index) {

        Map<String, String> rowMap = this.getRowInfo(fullFieldName, queryId, fieldList, isFilterBaseData);
        if (rowMap == null) {
            return true;
        } else {
            String fieldAlias = rowMap.get("fieldAlias");
            String displayName = rowMap.get("displayName");
            if (entryType != 2) {
                String dataType;
                // Base data ids are typed through their parent key: "org.id" looks up "org", which
                // getPropertyClassMap records with the ID type code.
                if (fieldAlias.endsWith(".id")) {
                    dataType = propertyClassMap.get(fieldAlias.substring(0, fieldAlias.length() - 3));
                } else {
                    dataType = propertyClassMap.get(fieldAlias);
                }

                // Fields that have no type in the property map are left out, because their layout
                // needs a data type.
                if (SWCStringUtils.isEmpty(dataType)) {
                    return true;
                }

                if (entryType == 1) {
                    // The post-increment only changes this call's copy of numberIndex.
                    String conditionNumber = this.assembleConditionNumber(numberIndex++);
                    setter.addRow(new Object[]{conditionNumber, fieldAlias, displayName, dataType});
                } else {
                    // For plain field rows, enum types are reported as text.
                    if (SWCStringUtils.equals(dataType, ConditionFieldTypeEnum.TYPE_ENUM.getCode())) {
                        dataType = ConditionFieldTypeEnum.TYPE_TEXT.getCode();
                    }
                    // When summing, numeric fields get sum type "1" and all others "2".
                    if (sumFetch){
                        if (!SWCStringUtils.equals(dataType, ConditionFieldTypeEnum.TYPE_NUM.getCode())) {
                            setter.addRow(new Object[]{fieldAlias, displayName, dataType,"2"});
                        } else {
                            setter.addRow(new Object[]{fieldAlias, displayName, dataType,"1"});
                        }
                    }else {
                        setter.addRow(new Object[]{fieldAlias, displayName, dataType});
                    }
                }
            } else {
                setter.addRow(new Object[]{fieldAlias, displayName});
            }

            // For type 0 rows, the source entity, enum and field cells at the given row index are
            // disabled.
            if (entryType == 0) {
                this.getView().setEnable(Boolean.FALSE, index, new String[]{"srcentity", "srcenum", "srcfield"});
            }

            return false;
        }
    }

    private String assembleConditionNumber(int numberIndex) {
        // Pads to two digits: 3 gives "T03" and 12 gives "T12".
        String indexStr = numberIndex < 10 ? "0" + numberIndex : numberIndex + "";
        return "T" + indexStr;
    }

    /**
     * Returns 1 whether or not currentValue is empty.
     */
    private int assembleConditionNumberIndex(String currentValue) {
        int index = 1;
        if (StringUtils.isEmpty(currentValue)) {
            return index;
        }

        return index;
    }

    /**
     * 获取页面关联实体字段信息
     */
    private Map<String, Map<String, String>> assemblePropertyMap() {
        // Returns the maps built by getPropertyClassMap: "codeMap" holds type codes, "nameMap"
        // holds display paths and "sourceMap" holds base data sources.
        Map<String, Map<String, String>> propertyMap = new HashMap<>(16);
        try {
            // A parse failure is logged and the empty map kept, which makes the code below rebuild
            // the maps.
            propertyMap = (Map<String, Map<String, String>>) JSONUtils.cast(getPageCache().get("propertyMapStr"), Map.class);
        } catch (Exception e) {
            logger.error(e);
        }
        if (propertyMap.isEmpty()) {
            DynamicObject baseObject = this.getModel().getDataEntity();
            // The rebuild reads the selected "entityobject" reference from the data entity and
            // builds the maps from all entities of that metadata.
            DynamicObject queryObj = (DynamicObject) baseObject.get("entityobject");
            String queryPK = queryObj.getString("id");
            MainEntityType mainEntity = EntityMetadataCache.getDataEntityType(queryPK);
            propertyMap = getPropertyClassMap(mainEntity.getAllEntities());
        }
        return propertyMap;
    }

    /**
     * Builds the three lookup maps over the header and every entry of an entity. Entry fields are
     * keyed with the entry's key and a dot, and header fields are not prefixed, so
     * "entryentity.amount" and "billno" can sit side by side.
     */
    public static Map<String, Map<String, String>> getPropertyClassMap(Map<String, EntityType> entityTypes) {

        Map<String, Map<String, String>> dataMap = new HashMap<>(2);

        // The three inner maps are created up front, so callers can read each key without a null
        // check even when the collection is empty.
        Map<String, String> propertyClassMap = dataMap.computeIfAbsent("codeMap", codeMap -> new HashMap(16));
        Map<String, String> propertyNameMap = dataMap.computeIfAbsent("nameMap", nameMap -> new HashMap(16));
        Map<String, String> sourceMap = dataMap.computeIfAbsent("sourceMap", nameMap -> new HashMap(16));

        for (Map.Entry<String, EntityType> entry : entityTypes.entrySet()) {
            String key = entry.getKey();
            EntityType entityType = entry.getValue();
            Map<String, IDataEntityProperty> fields = entityType.getFields();
            String prefix = entityType instanceof EntryType ? key + "." : "";

            // "id" is registered as an ID-type field on every pass; the repeated puts store the
            // same value.
            propertyClassMap.put("id", ConditionFieldTypeEnum.TYPE_ID.getCode());
            propertyNameMap.put("id", ConditionFieldTypeEnum.TYPE_ID.getCode());
            List<IDataEntityProperty> propertyList = new ArrayList(fields.values());
            doGetPropertyClassMap(propertyClassMap, propertyNameMap, prefix, propertyList, "", sourceMap);
        }
        return dataMap;
    }

    /**
     * Recursive walk that fills the maps from a property list. Keys carry prefix, and names carry
     * namePrefix. Property kinds not listed here are left out of the maps.
     */
    public static void doGetPropertyClassMap(Map<String, String> propertyClassMap, Map<String, String> propertyNameMap,
                                             String prefix, List<IDataEntityProperty> properties, String namePrefix,
                                             Map<String, String> sourceMap) {
        for (IDataEntityProperty property : properties) {
            // Multi-select combo properties get no entry, so they never receive a data type.
            if (property instanceof MulComboProp) {
                continue;
            } else if (property instanceof TextProp || property instanceof PictureProp || property instanceof
                    IconProp || property instanceof AdminDivisionProp) {
                propertyClassMap.put(prefix + property.getName(), ConditionFieldTypeEnum.TYPE_TEXT.getCode());
                propertyNameMap.put(prefix + property.getName(), namePrefix + property.getDisplayName());
            } else if (property instanceof ComboProp || property instanceof BooleanProp) {
                propertyClassMap.put(prefix + property.getName(), ConditionFieldTypeEnum.TYPE_ENUM.getCode());
                propertyNameMap.put(prefix + property.getName(), namePrefix + property.getDisplayName());
            } else if (property instanceof DateTimeProp) {
                propertyClassMap.put(prefix + property.getName(), ConditionFieldTypeEnum.TYPE_DATE.getCode());
                propertyNameMap.put(prefix + property.getName(), namePrefix + property.getDisplayName());
            } else if (property instanceof DecimalProp) {
                // A decimal named "boid" is typed as an ID; every other decimal is numeric.
                if (SWCStringUtils.equals("boid", property.getName())) {
                    propertyClassMap.put(prefix + property.getName(), ConditionFieldTypeEnum.TYPE_ID.getCode());
                    propertyNameMap.put(prefix + property.getName(), namePrefix + property.getDisplayName());
                } else {
                    propertyClassMap.put(prefix + property.getName(), ConditionFieldTypeEnum.TYPE_NUM.getCode());
                    propertyNameMap.put(prefix + property.getName(), namePrefix + property.getDisplayName());
                }
            } else if (property instanceof BasedataProp) {
                // Base data is recorded as an ID whose name entry is "id". Its ".id" key in
                // sourceMap points to the base entity. Its own fields are then added one level
                // deeper, e.g. "org.name" named "Org.Name".
                DataEntityPropertyCollection childProperties = ((BasedataProp) property).getDynamicComplexPropertyType().getProperties();
                List<IDataEntityProperty> childPropertyList = new ArrayList<IDataEntityProperty>(childProperties);
                String baseEntityId = ((BasedataProp) property).getBaseEntityId();
                propertyClassMap.put(prefix + property.getName(), ConditionFieldTypeEnum.TYPE_ID.getCode());
                propertyNameMap.put(prefix + property.getName(), "id");
                sourceMap.put(prefix + property.getName() + ".id", baseEntityId);
                doGetPropertyClassMap(propertyClassMap, propertyNameMap, prefix + property.getName() + ".", childPropertyList,
                        namePrefix + property.getDisplayName() + ".", sourceMap);
            }
        }
    }
}
