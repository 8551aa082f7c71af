/*
 * Supplies the static routines that print plugins use to prepare IR56-series print data and
 * rewrite widget output. loadData runs first and registers the declaration, spouse, entry/resign
 * and child-entry date fields on the main data source and two of its child sources, so later
 * handlers can read those keys. After loading, sortEntryBySeqNo, setItemDate and
 * setItemDateIfPositive reshape the "hsas_hktaxdeclrcditem" rows in place, adding derived
 * "itemdate" and "itemvalue" text fields. The handle* methods answer BeforeOutputWidgetEvent by
 * building text from row fields and calling setOutputValue. Dates are converted to LocalDate in
 * the JVM default zone, and a boolean flag switches from a fixed pattern to the current user's
 * format from IInteService.
 */
package kd.hrgsc.hkd.hsas.business.salarytax;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kd.bos.context.RequestContext;
import kd.bos.inte.api.IInteService;
import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.data.datasource.MainDataSource;
import kd.bos.print.core.data.datasource.PrtDataSource;
import kd.bos.print.core.data.field.CollectionField;
import kd.bos.print.core.data.field.DecimalField;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.TextField;
import kd.bos.print.core.plugin.event.BeforeOutputWidgetEvent;
import kd.bos.service.ServiceFactory;
import kd.bos.util.StringUtils;

import org.apache.commons.lang3.ObjectUtils;

/**
 * Holds no state; every member is static, so calls share nothing but the request context that
 * getUserDateFormat reads.
 */
public class IR56SeriesPrintHelper {

    public static final String PATTERN_DD_MMM_YYYY = "dd MMM yyyy";
    /**
     * A single "d" prints days 1–9 without a leading zero, e.g. "1 January 2019"; "MMMM" gives the
     * full month name in the formatter's locale.
     */
    public static final String PATTERN_DD_MMMM_YYYY = "d MMMM yyyy";
    public static final String PATTERN_DD_MM_YYYY = "dd/MM/yyyy";
    public static final String PATTERN_YYYY_MM_DD = "yyyy-MM-dd";

    /**
     * Looks up the date pattern configured for the current request's user, so it needs a live
     * RequestContext; every flag-enabled formatter calls it again rather than caching the result.
     */
    public static String getUserDateFormat(){
       IInteService service = ServiceFactory.getService(IInteService.class);
       return service.getDateFormat(RequestContext.get().getCurrUserId());
    }

    /**
     * Acts only when dsName equals srcSourceKey, i.e. for the main source; for any other source
     * nothing is added, and a null srcSourceKey would throw on equals.
     */
    public static void loadData(String srcSourceKey, String dsName, PrtDataSource dataSource) {
        // 根据数据源加载所需字段
        if (srcSourceKey.equals(dsName)) {
            dataSource.addField("declstartdate");
            dataSource.addField("declenddate");

            // The cast assumes the source named srcSourceKey is a MainDataSource; any other type
            // would fail with ClassCastException here.
            List<PrtDataSource> childrenDs = ((MainDataSource) dataSource).getChildrenDs();

            for (PrtDataSource childrenD : childrenDs) {
                // Child sources are matched by the qualified name "<srcSourceKey>.<entity>", e.g.
                // key "k" gives "k.hsas_hktaxdeclrcdresi", which supplies the residence start/end
                // dates read by handleResidenceDateRange.
                if ((srcSourceKey + "." + "hsas_hktaxdeclrcdresi").equals(childrenD.getDsName())) {
                    childrenD.addField("startdateofplace");
                    childrenD.addField("enddateofplace");
                }
                if ((srcSourceKey + "." + "hsas_hktaxdeclrcditem").equals(childrenD.getDsName())) {
                    childrenD.addField("itemstartdate");
                    childrenD.addField("itemenddate");
                }
            }
            dataSource.addField("spousehkidno");
            dataSource.addField("spouseppnoissuedby");
            dataSource.addField("declitem");
            dataSource.addField("entrydate");
            dataSource.addField("resigndate");
        }
    }

    /**
     * Adds a derived "itemdate" text field to every "hsas_hktaxdeclrcditem" row, e.g. 1 Apr 2019
     * and 31 Mar 2020 with "dd/MM/yyyy" give "01/04/2019-31/03/2020" with no spaces around the
     * dash.
     */
    public static void setItemDate(DataRowSet dataRowSet, String dateFormat) {
        CollectionField taxDecItem = dataRowSet.getCollectionField("hsas_hktaxdeclrcditem");
        List<DataRowSet> value = taxDecItem.getValue();
        for (DataRowSet rowSet : value) {
            Object itemStartDate = rowSet.getField("itemstartdate").getValue();
            Object itemEndDate = rowSet.getField("itemenddate").getValue();
            TextField itemDateField = new TextField();
            // Both dates are required; if either is empty the row gets an empty text field instead
            // of a half range.
            if (ObjectUtils.isNotEmpty(itemStartDate) && ObjectUtils.isNotEmpty(itemEndDate)) {
                String startDate = formatDate((Date) itemStartDate, dateFormat);
                String endDate = formatDate((Date) itemEndDate, dateFormat);
                itemDateField.setValue(startDate + "-" + endDate);
            }
            // Put unconditionally so every row carries the "itemdate" key, blank or not.
            rowSet.put("itemdate", itemDateField);
        }
    }

    /**
     * Get the output TextField value
     *
     * @param dataRowSet
     * @param tagStr
     * @return
     */
    public static String getOutPutTextValue(DataRowSet dataRowSet, String tagStr) {
        // A null row set yields "" rather than an exception; otherwise the field is assumed to
        // exist and be a TextField.
        if (dataRowSet == null) {
            return "";
        }
        TextField tagStrField = (TextField) dataRowSet.getField(tagStr);
        return tagStrField.getValue();
    }

    /**
     * Get the output TextField value (index is 1-based)
     *
     * @param dataRowSet
     * @param tagStr
     * @param index
     * @return
     */
    public static String getOutPutTextValue(DataRowSet dataRowSet, String collectionStr, String tagStr, int index) {
        // Index 1 selects the first row; an index larger than the row count, or an empty
        // collection, yields "".
        List<DataRowSet> residenceItems = getResidenceItems(dataRowSet, collectionStr);
        if (!residenceItems.isEmpty() && residenceItems.size() >= index) {
            return ((TextField) residenceItems.get(index - 1).getField(tagStr)).getValue();
        }
        return "";
    }

    /**
     * Get the output TextField DisplayVal (index is 1-based)
     *
     * @param dataRowSet
     * @param tagStr
     * @param index
     * @return
     */
    public static TextField getOutPutTextDisplay(DataRowSet dataRowSet, String collectionStr, String tagStr, int index) {
        List<DataRowSet> residenceItems = getResidenceItems(dataRowSet, collectionStr);
        if (!residenceItems.isEmpty() && residenceItems.size() >= index) {
            TextField field = ((TextField) residenceItems.get(index - 1).getField(tagStr));
            // The field taken from the row is given its display value and returned, so the widget
            // prints the display text instead of the stored value.
            field.setValue(field.getDisplayVal());
            return field;
        }
        // An empty TextField is returned when the row is out of range, so the widget prints blank.
        return new TextField();
    }

    /**
     * Get the output DecimalField value (index is 1-based)
     *
     * @param dataRowSet
     * @param tagStr
     * @param index
     * @return
     */
    public static DecimalField getOutPutDecimalFieldValue(DataRowSet dataRowSet, String collectionStr, String tagStr, int index) {
        List<DataRowSet> residenceItems = getResidenceItems(dataRowSet, collectionStr);
        if (!residenceItems.isEmpty() && residenceItems.size() >= index) {
            return (DecimalField) residenceItems.get(index - 1).getField(tagStr);
        }
        // Same range rule as the text getters; an out-of-range index yields an empty DecimalField.
        return new DecimalField();
    }

    /**
     * Get the output Tag value of date input, and concatenate it into a string by pattern mode
     *
     * @param dataRowSet
     * @param collectionStr
     * @param fromDateStr
     * @param toDateStr
     * @param index
     * @param format
     * @return
     */
    public static String getOutPutDateIntervalToString(DataRowSet dataRowSet, String collectionStr, String fromDateStr, String toDateStr, int index, String format) {
        // Each missing date becomes an empty string but the dash is kept, e.g. "dd MMM yyyy" with
        // only a start of 1 Apr 2019 gives "01 Apr 2019 - " (note the trailing space).
        List<DataRowSet> residenceItems = getResidenceItems(dataRowSet, collectionStr);
        if (!residenceItems.isEmpty() && residenceItems.size() >= index) {
            DataRowSet dataRowSetItem = residenceItems.get(index - 1);
            String declStartDateStr = "";
            String declEndDateStr = "";
            Object fromDateField = dataRowSetItem.getField(fromDateStr).getValue();
            Object toDateField = dataRowSetItem.getField(toDateStr).getValue();
            // Locale.ENGLISH makes month names English whatever the server locale is.
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern(format, Locale.ENGLISH);
            if (!ObjectUtils.isEmpty(fromDateField)) {
                // The calendar day is taken in the JVM default time zone.
                LocalDate startLocalDate = ((Date) fromDateField).toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
                declStartDateStr = startLocalDate.format(formatter);
            }
            if (!ObjectUtils.isEmpty(toDateField)) {
                LocalDate toDate = ((Date) toDateField).toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
                declEndDateStr = toDate.format(formatter);
            }
            return String.join(" ", declStartDateStr, "-", declEndDateStr);
        }
        return "";
    }

    /**
     * Handle the date range from the start date and end date print field in English format
     *
     * @param evt
     * @param dataRowSet
     * @param decStartDate
     * @param decEndDate
     * @param isInternationalize
     */
    public static void handleDateScope(BeforeOutputWidgetEvent<?> evt, DataRowSet dataRowSet, String decStartDate, String decEndDate, boolean isInternationalize) {
        // When the row set is null or either date is empty, the output value is left unchanged, so
        // the template's own value prints.
        if (dataRowSet == null) {
            return;
        }
        Object startField = dataRowSet.getField(decStartDate).getValue();
        Object endField = dataRowSet.getField(decEndDate).getValue();
        if (ObjectUtils.isEmpty(startField) || ObjectUtils.isEmpty(endField)) {
            return;
        }
        String text = buildDateScopeText((Date) startField, (Date) endField, isInternationalize);
        evt.setOutputValue(new TextField(text));
    }

    /**
     * Build and return a date range string using a date pattern in English or numeric form
     *
     * @param startDate
     * @param endDate
     * @param pattern
     * @return
     */
    public static String buildDateScopeText(Date startDate, Date endDate, boolean pattern) {
        // Defaults to "yyyy-MM-dd", e.g. "2019-04-01 to 2020-03-31"; a true flag switches to the
        // user's configured pattern.
        String dateFormat = PATTERN_YYYY_MM_DD;
        if(pattern){
            dateFormat = getUserDateFormat();
        }
        String startDateStr = formatEnglishDate(startDate, dateFormat);
        String endDateStr = formatEnglishDate(endDate, dateFormat);
        return String.join(" ", startDateStr, "to", endDateStr);
    }

    /**
     * Never returns null: a missing row set, collection or value list all become an empty
     * immutable list, so callers need only a size check.
     */
    private static List<DataRowSet> getResidenceItems(DataRowSet dataRowSet, String collectionFieldStr) {
        if (dataRowSet == null) {
            return Collections.emptyList();
        }
        CollectionField collectionField = dataRowSet.getCollectionField(collectionFieldStr);
        if (collectionField == null){
            return Collections.emptyList();
        }
        List<DataRowSet> value = collectionField.getValue();
        return value != null ? value : Collections.emptyList();
    }

    /**
     * Handle the declaration date range from the declaration start and end print field in English format
     *
     * @param evt
     * @param dataRowSet
     */
    public static void handleDeclarationRange(BeforeOutputWidgetEvent<?> evt, DataRowSet dataRowSet) {
        if (dataRowSet == null) {
            return;
        }
        // The field keys are fixed to the declaration dates that loadData registers on the main
        // source.
        String text = getDeclarationRangeText(dataRowSet, "declstartdate", "declenddate");
        evt.setOutputValue(new TextField(text));
    }

    /**
     * Handle the declaration date range from the start and end print field in English format
     *
     * @param evt
     * @param dataRowSet
     * @param decStartDate
     * @param decEndDate
     * @param isInternationalize
     */
    public static void handleDeclarationScope(BeforeOutputWidgetEvent<?> evt, DataRowSet dataRowSet, String decStartDate, String decEndDate, boolean isInternationalize) {
        if (dataRowSet == null) {
            return;
        }
        String text = getDeclarationScopeText(dataRowSet, decStartDate, decEndDate, isInternationalize);
        evt.setOutputValue(new TextField(text));
    }

    /**
     * Handle boolean field conversion and print output
     *
     * @param fieldKey
     * @param trueValue
     * @param falseValue
     */
    public static void handleBooleanField(BeforeOutputWidgetEvent<?> evt, DataRowSet dataRowSet, String fieldKey, String trueValue, String falseValue) {
        if (dataRowSet == null) {
            return;
        }
        // Output is always replaced, with falseValue when the field is not "true".
        String result = convertBooleanField(dataRowSet, fieldKey, trueValue, falseValue);
        evt.setOutputValue(new TextField(result));
    }

    /**
     * Handle boolean field conversion and print output to number form
     *
     * @param fieldKey
     */
    public static void handleBooleanToNumber(BeforeOutputWidgetEvent<?> evt, DataRowSet dataRowSet, String fieldKey) {
        handleBooleanField(evt, dataRowSet, fieldKey, "1", "0");
    }

    /**
     * Handle residence address and print output
     *
     * @param index
     */
    public static void handleResidenceAddress(BeforeOutputWidgetEvent<?> evt, DataRowSet dataRowSet, int index) {
        // Reads "fresidenceaddr" from the residence child collection; an out-of-range index prints
        // an empty string.
        String outPutTextValue = getOutPutTextValue(dataRowSet, "hsas_hktaxdeclrcdresi", "fresidenceaddr", index);
        evt.setOutputValue(new TextField(outPutTextValue));
    }

    /**
     * Handle residence type and print output
     *
     * @param index
     */
    public static void handleResidenceType(BeforeOutputWidgetEvent<?> evt, DataRowSet dataRowSet, int index) {
        evt.setOutputValue(getOutPutTextDisplay(dataRowSet, "hsas_hktaxdeclrcdresi", "residencetype", index));
    }

    /**
     * Handle residence date range and print output
     *
     * @param index
     * @param pattern
     */
    public static void handleResidenceDateRange(BeforeOutputWidgetEvent<?> evt, DataRowSet dataRowSet, int index, boolean pattern) {
        // The fixed default here is "yyyy-MM-dd"; unlike buildDateScopeText, the separator is " -
        // " and a missing date is allowed.
        String dateFormat = PATTERN_YYYY_MM_DD;
        if(pattern){
            dateFormat = getUserDateFormat();
        }
        String text = getOutPutDateIntervalToString(dataRowSet, "hsas_hktaxdeclrcdresi", "startdateofplace", "enddateofplace", index, dateFormat);
        evt.setOutputValue(new TextField(text));
    }

    /**
     * Handle DecimalField and print output
     *
     * @param fieldKey
     * @param index
     */
    public static void handleDecimalField(BeforeOutputWidgetEvent<?> evt, DataRowSet dataRowSet, String fieldKey, int index) {
        // The collection is always "hsas_hktaxdeclrcdresi", whatever fieldKey names.
        DecimalField decimalField = getOutPutDecimalFieldValue(dataRowSet, "hsas_hktaxdeclrcdresi", fieldKey, index);
        evt.setOutputValue(decimalField);
    }

    /**
     * Handle date field and print output
     *
     * @param dateKey
     */
    public static void handleDateField(BeforeOutputWidgetEvent<?> evt, DataRowSet dataRowSet, String dateKey, boolean isPattern) {
        // Output stays unchanged when the date is empty; the default pattern is "d MMMM yyyy", and
        // month names are English whatever the JVM default locale is.
        Field signdateField = dataRowSet.getField(dateKey);
        Object signDateValue = signdateField.getValue();
        String dateFormat = PATTERN_DD_MMMM_YYYY;
        if(isPattern){
            dateFormat = getUserDateFormat();
        }
        if (ObjectUtils.isNotEmpty(signDateValue)) {
            String signDate = formatEnglishDate((Date) signDateValue, dateFormat);
            TextField textField = new TextField(signDate);
            evt.setOutputValue(textField);
        }
    }

    /**
     * Formats a date to English form
     *
     * @param date    The date to format. If null, returns an empty string
     * @param pattern The date pattern to use for formatting
     * @return Returns a formatted date string, or an empty string if the date is null
     */
    public static String formatEnglishDate(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        // Converts through the JVM default time zone before formatting, so only the date part is
        // used.
        LocalDate localDate = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        return localDate.format(DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH));
    }

    /**
     * Formats a date using the default locale
     *
     * @param date    The date to format. If null, returns an empty string
     * @param pattern The date pattern to use for formatting
     * @return Returns a formatted date string, or an empty string if the date is null
     */
    public static String formatDate(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        LocalDate localDate = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        // No locale is passed, so text fields such as month names follow the JVM's default
        // formatting locale.
        return localDate.format(DateTimeFormatter.ofPattern(pattern));
    }

    /**
     * Build the date range of English expression for the start and end dates using a PATTERN_DD_MMMM_YYYY
     * @param startDate The start date
     * @param endDate   The end date
     * @return The date range string in English format, for example: FOR THE YEAR FROM 1 January 2019 To 31 December 2019
     */
    public static String buildDeclarationRangeText(Date startDate, Date endDate) {
        String startDateStr = formatEnglishDate(startDate, PATTERN_DD_MMMM_YYYY);
        String endDateStr = formatEnglishDate(endDate, PATTERN_DD_MMMM_YYYY);

        // Unlike the scope builders, the second joiner is "To" with a capital T.
        return String.join(" ", "FOR THE YEAR FROM", startDateStr, "To", endDateStr);
    }

    /**
     * Build and return a date range string using a date pattern in English or numeric form
     *
     * @param startDate
     * @param endDate
     * @param pattern
     * @return
     */
    public static String buildDeclarationScopeText(Date startDate, Date endDate, boolean pattern) {
        // The default here is "d MMMM yyyy", and the result ends with a spaced colon, e.g. "1
        // April 2019 to 31 March 2020 :".
        String dateFormat = PATTERN_DD_MMMM_YYYY;
        if(pattern){
            dateFormat = getUserDateFormat();
        }
        String startDateStr = formatEnglishDate(startDate, dateFormat);
        String endDateStr = formatEnglishDate(endDate, dateFormat);
        return String.join(" ", startDateStr, "to", endDateStr, ":");
    }

    public static String getDeclarationRangeText(DataRowSet dataRowSet, String startDateField, String endDateField) {
        if (dataRowSet == null) {
            return "";
        }
        Object startField = dataRowSet.getField(startDateField).getValue();
        Object endField = dataRowSet.getField(endDateField).getValue();
        // Both dates must be present; a half-filled range gives "" rather than partial text.
        if (ObjectUtils.isEmpty(startField) || ObjectUtils.isEmpty(endField)) {
            return "";
        }
        return buildDeclarationRangeText((Date) startField, (Date) endField);
    }

    public static String getDeclarationScopeText(DataRowSet dataRowSet, String startDateField, String endDateField, boolean isInternationalize) {
        if (dataRowSet == null) {
            return "";
        }
        Object startField = dataRowSet.getField(startDateField).getValue();
        Object endField = dataRowSet.getField(endDateField).getValue();
        if (ObjectUtils.isEmpty(startField) || ObjectUtils.isEmpty(endField)) {
            return "";
        }
        // The flag is passed through to select the user's date pattern instead of the fixed
        // English one.
        return buildDeclarationScopeText((Date) startField, (Date) endField, isInternationalize);
    }

    public static String convertBooleanField(DataRowSet dataRowSet, String fieldKey, String trueValue, String falseValue) {
        String outPutTextValue = getOutPutTextValue(dataRowSet, fieldKey);
        // Only the exact string "true" maps to trueValue; null, "", "false" or "TRUE" all give
        // falseValue.
        return "true".equals(outPutTextValue) ? trueValue : falseValue;
    }

    public static String convertBooleanToNumber(DataRowSet dataRowSet, String fieldKey) {
        // Returns the same "1"/"0" text that handleBooleanToNumber prints, for callers that need
        // the string itself.
        return convertBooleanField(dataRowSet, fieldKey, "1", "0");
    }

    /**
     * Handle the spouse's HKID number, falling back to the spouse's passport number and place of issue
     */
    public static void handlePassNoOrAddress(BeforeOutputWidgetEvent<?> evt, DataRowSet dataRowSet) {
        //HKID number of the spouse
        String outPutTextValue = getOutPutTextValue(dataRowSet, "spousehkidno");
        // The passport field is read only when the HKID field is empty.
        if (StringUtils.isEmpty(outPutTextValue)) {
            //passport number and place of issue of the spouse
            outPutTextValue = getOutPutTextValue(dataRowSet, "spouseppnoissuedby");
        }
        // If both spouse fields are empty, the output is left unchanged.
        if (StringUtils.isNotEmpty(outPutTextValue)) {
            evt.setOutputValue(new TextField(outPutTextValue));
        }
    }

    /**
     * Filter item data and print output(stdItemValue > 0 -> output "****")
     *
     * @param dataRowSet
     */
    public static void setItemDateIfPositive(DataRowSet dataRowSet) {
        if (dataRowSet == null) {
            return;
        }
        CollectionField taxDecItem = dataRowSet.getCollectionField("hsas_hktaxdeclrcditem");
        if (taxDecItem == null) {
            return;
        }
        List<DataRowSet> value = taxDecItem.getValue();
        if (value == null) {
            return;
        }
        for (DataRowSet rowSet : value) {
            // A missing "stditemvalue" field or a null value counts as not positive.
            DecimalField itemValueField = (DecimalField) rowSet.getField("stditemvalue");
            BigDecimal itemValue = itemValueField != null ? itemValueField.getValue() : null;
            TextField newItemValueField = new TextField();

            // Only strictly positive values are masked, e.g. 1500.00 gives "****" while 0 or -20
            // give an empty text field.
            if (itemValue != null && itemValue.compareTo(BigDecimal.ZERO) > 0) {
                newItemValueField.setValue("****");
            }

            // Every row gets "itemvalue", so the template never sees a missing key.
            rowSet.put("itemvalue", newItemValueField);
        }
    }

    /**
     * Sort entry by Seq
     *
     * @param dataRowSet
     */
    public static void sortEntryBySeqNo(DataRowSet dataRowSet) {
        if (dataRowSet == null) {
            return;
        }
        CollectionField itemCollection = dataRowSet.getCollectionField("hsas_hktaxdeclrcditem");
        if (itemCollection == null) {
            return;
        }
        List<DataRowSet> items = itemCollection.getValue();
        // With zero or one row there is nothing to order.
        if (items == null || items.size() <= 1) {
            return;
        }
        // Sorts the list held by the collection in place, with rows whose "seq" is null moved to
        // the end; non-null seq values are assumed to be Numbers.
        items.sort((firstRow, secondRow) -> {
            Object firstSeqValue = firstRow.getField("seq").getValue();
            Object secondSeqValue = secondRow.getField("seq").getValue();

            if (firstSeqValue == null && secondSeqValue == null) {
                return 0;
            }
            if (firstSeqValue == null) {
                return 1;
            }
            if (secondSeqValue == null) {
                return -1;
            }
            // Compares numerically as longs, so seq 3 sorts before 10, unlike text order.
            return Long.compare(((Number) firstSeqValue).longValue(), ((Number) secondSeqValue).longValue());
        });
    }

    /**
     * Handle number field and print output
     */
    public static void handleNumber(BeforeOutputWidgetEvent evt, DataRowSet dataRowSet) {
            // outputs the part of the employer number after the first "-", otherwise ""
            String employerNumber = getOutPutTextValue(dataRowSet, "hktaxemployer.number");
            String number = "";
            // Keeps everything after the first dash, e.g. "123-45678" gives "45678" and "A-B-C"
            // gives "B-C"; with no dash an empty string is printed.
            if(employerNumber!=null && employerNumber.contains("-")) {
                number = employerNumber.substring(employerNumber.indexOf("-") + 1);
            }
            evt.setOutputValue(new TextField(number));
    }
}
