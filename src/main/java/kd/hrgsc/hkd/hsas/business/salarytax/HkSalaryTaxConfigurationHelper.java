/*
 * Opens modal forms for list and form plugins and builds per-assignment maps of the most recently
 * modified snapshot-detail records. The lookup methods first query a source entity for the
 * assignments that actually have matching rows and return an empty map when there are none. They
 * then query a detail entity restricted to those assignments and keep, for each assignment, the
 * record with the latest modifytime. SNRELDETAILMAP pairs each source entity with the relation
 * entity that getSnRelDetDetails reads. The map-taking getSnDetDetails overload merges into a
 * caller's map, so repeated calls accumulate results.
 */
package kd.hrgsc.hkd.hsas.business.salarytax;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.base.BaseShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.hrgsc.hkd.hsas.listplugin.salarytax.HkTaxDeclir56ListPlugin;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class HkSalaryTaxConfigurationHelper {

    /**
     * Keyed by source entity name, valued by relation entity name; an unmapped source makes get
     * return null as the entity name in getSnRelDetDetails.
     */
    public static Map<String, String> SNRELDETAILMAP = new HashMap<>();

    static {
        SNRELDETAILMAP.put("hrpi_hkmpfemployee", "hsbs_hkmpfemployesnrel");
        SNRELDETAILMAP.put("hrpi_hktaxemployee", "hsbs_taxemployeesnrel");
        SNRELDETAILMAP.put("hrpi_hkresdetail", "hsbs_hkresdetailsnrel");
    }

    /**
     * Shows formId modally with params as custom parameters; no close callback is registered, so
     * nothing is reported back to the plugin when the form closes.
     */
    public static void openBasicInformation(String formId, HkTaxDeclir56ListPlugin formPlugin,
                                                     Map<String , Object> params){
        BaseShowParameter baseShowParameter = new BaseShowParameter();
        baseShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        baseShowParameter.setFormId(formId);
        baseShowParameter.setCustomParams(params);
        formPlugin.getView().showForm(baseShowParameter);
    }

    /**
     * Registers a CloseCallBack on the plugin with actionId as its action id, so the plugin can
     * tell which form closed.
     */
    public static void openDynamicForm(String formId, AbstractFormPlugin formPlugin, Map<String , Object> params, String actionId){
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        formShowParameter.setFormId(formId);
        formShowParameter.setCustomParams(params);
        formShowParameter.setCloseCallBack(new CloseCallBack(formPlugin, actionId));
        formPlugin.getView().showForm(formShowParameter);
    }


    public static Map<Long,DynamicObject> getSnRelDetDetails(String srcEntity,Date startDate,Date endDate,
                                                                 Set<Long> assignMentSet) {
        List<QFilter> qFilterList = new ArrayList<>();
        // Overlap test: a record whose startdate is on or before endDate and whose enddate is on
        // or after startDate overlaps the window; a record running from one month before startDate
        // to one month after it matches.
        qFilterList.add(new QFilter("startdate", "<=", endDate));
        qFilterList.add(new QFilter("enddate", ">=", startDate));
        QFilter assignFilter = new QFilter("assignment", "in", assignMentSet);
        Map<Long, DynamicObject> sndetMap = new HashMap<>(16);
        SWCDataServiceHelper serviceHelper = new SWCDataServiceHelper(srcEntity);
        qFilterList.add(assignFilter);
        DynamicObjectCollection srcEntityObj = serviceHelper.queryOriginalCollection("assignment", qFilterList.toArray(new QFilter[0]));
        Set<Long> validAssign = srcEntityObj.stream().map(o -> o.getLong("assignment")).collect(Collectors.toSet());
        // Returning early skips the second query and avoids an "in" filter with an empty set.
        if (validAssign.isEmpty()) {
            return sndetMap;
        }
        QFilter snQFilter = new QFilter("snapdet.startdate", "<=", endDate);
        snQFilter.and("snapdet.enddate", ">=", startDate);
        snQFilter.and("snapdet.assignment", "in", validAssign);
        // Only relation rows flagged latest are read, and the overlap test is applied to the
        // snapshot detail dates.
        snQFilter.and("latest", "=", "1");
        SWCDataServiceHelper snDetServiceHelper = new SWCDataServiceHelper(SNRELDETAILMAP.get(srcEntity));
        DynamicObject[] taxEmployeeObjSnDet = snDetServiceHelper.load("snapid,snapdet", new QFilter[]{snQFilter});
        for (DynamicObject record : taxEmployeeObjSnDet) {
            Long assignmentId = record.getLong("snapdet.assignment.id");
            Date modifyTime = record.getDate("snapdet.modifytime");
            DynamicObject existing = sndetMap.get(assignmentId);
            Date existingDate = existing != null ? existing.getDate("snapdet.modifytime") : null;
            // The first record for an assignment is kept; it is replaced only by a record with a
            // non-null modifyTime strictly later than the stored one, or when the stored time is
            // null. With 10:00 stored, 11:00 replaces it, while an equal time or a null time does
            // not.
            if (existing == null || (modifyTime != null && (existingDate == null || modifyTime.after(existingDate)))) {
                sndetMap.put(assignmentId, record);
            }
        }
        return sndetMap;
    }


    /**
     * qfilter is applied to both the source and detail queries, so its fields must exist on both
     * entities; assignFilter constrains only the source query. The caller's list is copied and
     * never modified.
     */
    public static Map<Long,DynamicObject> getSnDetDetails(String selectProperties,String srcEntity, String snDetEntity, List<QFilter> qfilter, QFilter assignFilter) {
        Map<Long, DynamicObject> sndetMap = new HashMap<>(16);
        SWCDataServiceHelper serviceHelper = new SWCDataServiceHelper(srcEntity);
        List<QFilter> srcFilterList = new ArrayList<>(qfilter);
        srcFilterList.add(assignFilter);
        DynamicObjectCollection srcEntityObj = serviceHelper.queryOriginalCollection("assignment", srcFilterList.toArray(new QFilter[0]));
        Set<Long> validAssign = srcEntityObj.stream().map(o -> o.getLong("assignment")).collect(Collectors.toSet());
        if (validAssign.isEmpty()) {
            return sndetMap;
        }
        // The copy starts from qfilter, not srcFilterList, so the detail query is narrowed by
        // validAssign instead of assignFilter.
        List<QFilter> snDetFilterList = new ArrayList<>(qfilter);
        snDetFilterList.add(new QFilter("assignment", "in", validAssign));
        SWCDataServiceHelper snDetServiceHelper = new SWCDataServiceHelper(snDetEntity);
        // selectProperties must include assignment and modifytime, because the loop reads both.
        DynamicObjectCollection taxEmployeeObjSnDet = snDetServiceHelper.queryOriginalCollection(selectProperties, snDetFilterList.toArray(new QFilter[0]));
        for (DynamicObject record : taxEmployeeObjSnDet) {
            Long assignmentId = record.getLong("assignment");
            Date modifyTime = record.getDate("modifytime");
            DynamicObject existing = sndetMap.get(assignmentId);
            Date existingDate = existing != null ? existing.getDate("modifytime") : null;
            if (existing == null || (modifyTime != null && (existingDate == null || modifyTime.after(existingDate)))) {
                sndetMap.put(assignmentId, record);
            }
        }
        return sndetMap;
    }

    /**
     * Skips the source-entity check and mutates sndetMap. Existing entries compete with new
     * records under the same latest-modifytime rule, so across several calls the newest record per
     * assignment wins.
     */
    public static void getSnDetDetails(Map<Long,DynamicObject> sndetMap,String selectProperties,String snDetEntity,
                                                 List<QFilter> qfilter){
        SWCDataServiceHelper serviceHelper = new SWCDataServiceHelper(snDetEntity);
        DynamicObjectCollection collection = serviceHelper.queryOriginalCollection(selectProperties,qfilter.toArray(new QFilter[0]));
        for (DynamicObject record : collection) {
            Long assignmentId = record.getLong("assignment");
            Date modifyTime = record.getDate("modifytime");
            DynamicObject existing = sndetMap.get(assignmentId);
            Date existingDate = existing != null ? existing.getDate("modifytime") : null;
            if (existing == null || (modifyTime != null && (existingDate == null || modifyTime.after(existingDate)))) {
                sndetMap.put(assignmentId, record);
            }
        }
    }
}
