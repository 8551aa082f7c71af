/*
 * Carries the settings for one task that reads a spreadsheet and queries data. The query entity,
 * selected fields, salary item ids and three mappings come in through the constructor, while the
 * sheet position, title columns and file name are set afterwards through setters. Two fixed lists
 * on the class mark field paths that get special handling and field paths that are split, and
 * callers test a path with the static checks. An instance does no work beyond holding values and
 * returning a fixed sort string.
 */
package kd.hrgsc.hkd.hsas.common.to;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class MpfDecTaskTo {
    /**
     * Left at 0, like sheetIndex, unless its setter is called, because the constructor does not
     * set it.
     */
    private int dataStartRow;
    private int sheetIndex;
    /**
     * titleColStart, titleColEnd and fileName stay null until their setters run.
     */
    private String titleColStart;
    private String titleColEnd;
    private String queryEntityCode;
    private String filePath;
    private String fileName;
    private List<String> selectField;
    private List<Long> salaryItemId;
    private Map<String, String> fieldMapping;
    private Map<String, DynamicObject> customMapping;
    private Map<String, String> salaryItemMapping;


    /**
     * 构造函数接收必要参数
     */
    public MpfDecTaskTo(String queryEntityCode,String filePath, List<String> selectField, List<Long> salaryItemId,
                        Map<String, String> fieldMapping, Map<String, DynamicObject> customMapping, Map<String, String> salaryItemMapping) {
        // The lists and maps are stored as the references passed in, so later changes the caller
        // makes through those objects show up here.
        this.filePath = filePath;
        this.queryEntityCode = queryEntityCode;
        this.selectField = selectField;
        this.salaryItemId = salaryItemId;
        this.fieldMapping = fieldMapping;
        this.customMapping = customMapping;
        this.salaryItemMapping = salaryItemMapping;
    }

    public List<String> getSelectField() {
        return selectField;
    }

    public void setSelectField(List<String> selectField) {
        this.selectField = selectField;
    }

    public List<Long> getSalaryItemId() {
        return salaryItemId;
    }

    public void setSalaryItemId(List<Long> salaryItemId) {
        this.salaryItemId = salaryItemId;
    }

    public Map<String, String> getFieldMapping() {
        return fieldMapping;
    }

    public void setFieldMapping(Map<String, String> fieldMapping) {
        this.fieldMapping = fieldMapping;
    }

    public Map<String, DynamicObject> getCustomMapping() {
        return customMapping;
    }

    public void setCustomMapping(Map<String, DynamicObject> customMapping) {
        this.customMapping = customMapping;
    }

    public Map<String, String> getSalaryItemMapping() {
        return salaryItemMapping;
    }

    public void setSalaryItemMapping(Map<String, String> salaryItemMapping) {
        this.salaryItemMapping = salaryItemMapping;
    }

    public String getQueryEntityCode() {
        return queryEntityCode;
    }

    public void setQueryEntityCode(String queryEntityCode) {
        this.queryEntityCode = queryEntityCode;
    }

    public int getDataStartRow() {
        return dataStartRow;
    }

    public void setDataStartRow(int dataStartRow) {
        this.dataStartRow = dataStartRow;
    }

    public int getSheetIndex() {
        return sheetIndex;
    }

    public void setSheetIndex(int sheetIndex) {
        this.sheetIndex = sheetIndex;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getTitleColStart() {
        return titleColStart;
    }

    public void setTitleColStart(String titleColStart) {
        this.titleColStart = titleColStart;
    }

    public String getTitleColEnd() {
        return titleColEnd;
    }

    public void setTitleColEnd(String titleColEnd) {
        this.titleColEnd = titleColEnd;
    }

    /**
     * Always returns the same constant, whatever this task holds; the text is a comma-separated
     * sort clause of three keys, each descending.
     */
    public String getOrderByStr() {
        // 创建时间最新 + 人员最大ID + 业务数据最大ID
        return "createtime DESC,hsbs_employee.id DESC,id DESC";
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    // --- 特殊字段处理：固定字段配置 ---
    private static List<String> specialFieldList = Collections.unmodifiableList(Arrays.asList(
            "hsbs_percre.credentialstype.number",
            "hsbs_employee.gender.number",
            "hsbs_percontact.mobile"
    ));

    /**
     * Matches the full path exactly, case included; a null argument returns false because the list
     * holds no null.
     */
    public static boolean isSpecialField(String field) {
        return specialFieldList.contains(field);
    }

    // --- 拆分字段列表：需要拆分的字段 ---
    private static List<String> splitFieldList = Collections.singletonList(
            "hsbs_percontact.mobile"
    );

    /**
     * The mobile path appears in both lists, so it counts as special and is also split.
     */
    public static boolean isSplitField(String field) {
        return splitFieldList.contains(field);
    }
}
