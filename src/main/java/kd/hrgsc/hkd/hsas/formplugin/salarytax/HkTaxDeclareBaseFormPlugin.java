/*
 * Drives the "retrievedata" toolbar action on a tax declaration bill. Before the click, it checks
 * that employee, employer, declaration type and both dates are filled, and cancels the click with
 * a tip if any is missing. After the click, it asks for Yes/No confirmation, and only Yes reaches
 * recalculateSalaryItems. That method finds calculation-person records whose period overlaps the
 * declaration range, sums their salary results per item, and rebuilds the hsas_hktaxdeclrcditem
 * entry from the item list of the plan loaded for the declaration type. Saving also sets the
 * option variable "formsave" to "true".
 */
package kd.hrgsc.hkd.hsas.formplugin.salarytax;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.util.CollectionUtils;
import kd.hrgsc.hkd.hsas.business.salarytax.HkSalarTaxQueryHelper;
import kd.hrgsc.hkd.hsas.constant.salarytax.HkTaxDeclirbaseConstants;
import kd.sdk.swc.hsas.business.helper.HSASPayrollServiceHelper;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

import org.apache.commons.lang3.StringUtils;

/**
 * 申报基础数据
 **/
public class HkTaxDeclareBaseFormPlugin extends AbstractBillPlugIn implements HkTaxDeclirbaseConstants {

    private final static Log logger = LogFactory.getLog(HkTaxDeclareBaseFormPlugin.class);

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Registers item-click handling on the advcontoolbarap toolbar, so beforeItemClick and
        // itemClick receive its item keys such as retrievedata.
        this.addItemClickListeners("advcontoolbarap");
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate source = (FormOperate) args.getSource();
        String operateKey = source.getOperateKey();
        switch (operateKey) {
            case "save":
                OperateOption option = source.getOption();
                // Only the save operation gets this variable; other operations pass through
                // untouched, and the value is the string "true", not a boolean.
                option.setVariableValue("formsave", "true");
                break;
            default:
                break;
        }

    }

    @Override
    public void beforeItemClick(BeforeItemClickEvent evt) {
        super.beforeItemClick(evt);
        String itemKey = evt.getItemKey();
        switch (itemKey) {
            case "retrievedata":
                // Validation runs in the before-click event, so a cancelled event stops itemClick
                // and the confirmation dialog from ever appearing.
                retrieveDataValidator(evt);
                break;
            default:
                break;
        }
    }

    /**
     * 重新取数校验
     *
     * @param evt
     * @Return void
     */
    private void retrieveDataValidator(BeforeItemClickEvent evt) {
        IDataModel model = getModel();
        DynamicObject taxEmployee = (DynamicObject) model.getValue("hktaxemployee");
        DynamicObject taxEmployer = (DynamicObject) model.getValue("hktaxemployer");
        // These checks let recalculateSalaryItems use the employee, employer and dates without
        // null checks; they stop at the first missing value, so only one tip is shown per click.
        if (taxEmployee == null || taxEmployer == null) {
            getView().showTipNotification(ResManager.loadKDString("雇主和雇员不能为空，请先选择雇主和雇员。", "HkTaxDeclareBaseFormPlugin_02", "hrgsc-hsas-opplugin"));
            evt.setCancel(true);
            return;
        }

        String decltype = (String) model.getValue("decltype");
        if (decltype == null) {
            getView().showTipNotification(ResManager.loadKDString("申报类型不能为空。", "HkTaxDeclareBaseFormPlugin_03", "hrgsc-hsas-opplugin"));
            evt.setCancel(true);
            return;
        }

        Date declstartdate = (Date) model.getValue("declstartdate");
        Date declenddate = (Date) model.getValue("declenddate");
        if (declstartdate == null || declenddate == null) {
            getView().showTipNotification(ResManager.loadKDString("起始日期和截止日期不能为空。", "HkTaxDeclareBaseFormPlugin_04", "hrgsc-hsas-opplugin"));
            evt.setCancel(true);
            return;
        }
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String itemKey = evt.getItemKey();
        switch (itemKey) {
            case "retrievedata":
                isRetrieveData();
                break;
            default:
                break;
        }
    }

    /**
     * 重新取数确认
     *
     * @Return void
     */
    private void isRetrieveData() {
        ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener("retrievedata", this);
        String confirmTip = ResManager.loadKDString("确定需要重新取数？", "HkTaxDeclareBaseFormPlugin_01", "hrgsc-hsas-formplugin");
        getView().showConfirm(confirmTip, MessageBoxOptions.YesNo, ConfirmTypes.Default, confirmCallBacks);
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent evt) {
        super.confirmCallBack(evt);
        // Both the callback id and a Yes result are required; answering No or closing the box
        // leaves the entry rows and total unchanged.
        if (StringUtils.equals(evt.getCallBackId(), "retrievedata") && evt.getResult() == MessageBoxResult.Yes) {
            recalculateSalaryItems();
        }
    }

    private void recalculateSalaryItems() {
        IDataModel model = getModel();
        DynamicObject taxEmployee = (DynamicObject) model.getValue("hktaxemployee");
        DynamicObject taxEmployer = (DynamicObject) model.getValue("hktaxemployer");
        String decltype = (String) model.getValue("decltype");
        Date declstartdate = (Date) model.getValue("declstartdate");
        Date declenddate = (Date) model.getValue("declenddate");
        // The employee id behind the tax employee is the filter key for the calculation-person
        // query.
        long employeeId = taxEmployee.getLong("employee.id");

        DynamicObjectCollection calPersonCollection = getCalPersonObjects(declstartdate, declenddate, employeeId, taxEmployer);
        // On an empty result the method returns after logging, so existing entry rows and the
        // total amount are kept as they were.
        if (CollectionUtils.isEmpty(calPersonCollection)) {
            logger.info("重新取数获取到的数据为空！");
            return;
        }
        Set<Long> calPersonIds = calPersonCollection.stream().map(obj -> obj.getLong("id")).collect(Collectors.toSet());
        DynamicObject taxConPlan = HkSalarTaxQueryHelper.loadTaxConPlan(decltype);
        List<Long> salaryItemIdList = new ArrayList<>();
        Map<Long, List<Long>> salaryItemIdMap = new HashMap<>();
        // The helper fills both containers, which are used below as follows: salaryItemIdList
        // gives the item ids that become top-level rows, and salaryItemIdMap maps an item id to
        // child ids inserted after that row.
        HkSalarTaxQueryHelper.getSalaryItemCollect(taxConPlan, salaryItemIdMap, salaryItemIdList);

        Map<Long, Map<Long, Object>> salaryResult = HSASPayrollServiceHelper
            .getSalaryResult(new ArrayList<>(calPersonIds), new ArrayList<>(salaryItemIdList));
        // Holds running totals per salary item, summed over all matched calculation persons. For
        // example, if item 5 is 100 for one person and 250.50 for another, the entry is 350.50.
        Map<Long, BigDecimal> summedSalaryResult = new HashMap<>(salaryItemIdList.size());
        Date startDate = null;
        Date endDate = null;
        for (DynamicObject calPerson : calPersonCollection) {
            Map<Long, Object> salaryResultItem = salaryResult.get(calPerson.getLong("id"));
            if (salaryResultItem != null) {
                salaryResultItem.forEach((itemId, amount) -> {
                    BigDecimal currentAmount = summedSalaryResult.getOrDefault(itemId, BigDecimal.ZERO);
                    // Non-BigDecimal amounts are converted through their string form and null
                    // counts as zero; a non-numeric string would throw NumberFormatException.
                    BigDecimal addAmount = amount instanceof BigDecimal ? (BigDecimal) amount
                        : (amount != null ? new BigDecimal(amount.toString()) : BigDecimal.ZERO);
                    summedSalaryResult.put(itemId, currentAmount.add(addAmount));

                });
            }
            Date start = calPerson.getDate("calperiod.startdate");
            Date end = calPerson.getDate("calperiod.enddate");
            // Keeps the earliest period start and latest period end across persons; a person
            // missing either date is left out of the range, but that person's amounts are still
            // summed above.
            if (start != null && end != null) {
                if (startDate == null || (start.compareTo(startDate) < 0)) {
                    startDate = start;
                }
                if (endDate == null || (end.compareTo(endDate) > 0)) {
                    endDate = end;
                }
            }
        }
        // All existing rows are cleared first, so retrieving again replaces the entry rather than
        // appending duplicates.
        deleteEntryRows("hsas_hktaxdeclrcditem");
        for (Long itemId : salaryItemIdList) {
            int newEntryRow = this.getModel().createNewEntryRow("hsas_hktaxdeclrcditem");
            model.setValue("stditemid", itemId, newEntryRow);
            // An item absent from every result gets null here rather than zero, and every
            // top-level row shares the same overall start and end dates.
            model.setValue("stditemvalue", summedSalaryResult.get(itemId), newEntryRow);
            model.setValue("itemstartdate", startDate, newEntryRow);
            model.setValue("itemenddate", endDate, newEntryRow);
            List<Long> childItemIds = salaryItemIdMap.get(itemId);
            if (childItemIds != null) {
                for (Long childItemId : childItemIds) {
                    // Child rows are inserted relative to the parent row index and only get
                    // stditemid; they carry no value or dates.
                    int insertIndex = this.getModel().insertEntryRow("hsas_hktaxdeclrcditem", newEntryRow);
                    model.setValue("stditemid", childItemId, insertIndex);
                }
            }
        }

        // The total adds every item held in summedSalaryResult, which is filled from whatever item
        // ids the payroll result returned; an empty map gives zero.
        BigDecimal total = summedSalaryResult.values().stream().reduce(BigDecimal.ZERO, BigDecimal::add);
        this.getModel().setValue("totalamount", total);
    }

    /**
     * 获取薪资核算人员
     *
     * @param declstartdate 申报起始日期
     * @param declenddate   申报截至日期
     * @param employeeId    雇员id
     * @param taxEmployer   雇主
     * @Return kd.bos.dataentity.entity.DynamicObjectCollection
     */
    private static DynamicObjectCollection getCalPersonObjects(Date declstartdate, Date declenddate, long employeeId, DynamicObject taxEmployer) {
        // Selects this employee's calculation persons under this employer whose period overlaps
        // the declaration range: period start on or before declaration end, and period end on or
        // after declaration start. For example, a declaration covering months 4–6 matches a period
        // of months 6–7 but not months 7–8.
        List<QFilter> calPersonFilters = new ArrayList<>();
        calPersonFilters.add(new QFilter("taxemployeesndet.employee", "=", employeeId));
        calPersonFilters.add(new QFilter(String.join(".", "taxemployeesndet", "hktaxemployer"), "=", taxEmployer.getPkValue()));
        calPersonFilters.add(new QFilter("calperiod.startdate", "<=", declenddate));
        calPersonFilters.add(new QFilter("calperiod.enddate", ">=", declstartdate));
        SWCDataServiceHelper serviceHelper = new SWCDataServiceHelper("hsas_calperson");
        String selectFields = String.join(",", "id", "calperiod.startdate", "calperiod.enddate");
        // Only id and the two period dates are fetched, which is all recalculateSalaryItems reads
        // from each record.
        return serviceHelper.queryColl(selectFields, calPersonFilters.toArray(new QFilter[]{}), "");
    }

    public void deleteEntryRows(String rowKey) {
        // The count comes from rowKey, and the index array 0..count-1 covers every row; a count of
        // zero passes an empty array.
        int entryRowCount = this.getModel().getEntryRowCount(rowKey);
        this.getModel().deleteEntryRows("hsas_hktaxdeclrcditem", IntStream.range(0, entryRowCount).toArray());
    }

}
