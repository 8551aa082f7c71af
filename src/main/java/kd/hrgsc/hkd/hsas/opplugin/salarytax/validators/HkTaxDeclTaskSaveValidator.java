/*
 * Checks declaration tasks on save. It looks up an audited, enabled scheme for the declaration
 * type, asks the type's strategy whether any payroll task data falls under the task's filters,
 * and, when the option newType is "1", rejects tasks that already have audited base data. Errors
 * are attached per entity, and an entity that fails one check skips the later ones.
 */
package kd.hrgsc.hkd.hsas.opplugin.salarytax.validators;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hrgsc.hkd.hsas.business.salarytax.HkSalarTaxQueryHelper;
import kd.hrgsc.hkd.hsas.common.salarytax.AbstractHkTaxDeclareStrategy;
import kd.hrgsc.hkd.hsas.common.salarytax.HkTaxDeclareStrategyFactory;
import kd.hrgsc.hkd.hsas.constant.salarytax.HkTaxTaskPromptConstants;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * @Description 报税任务保存校验
 */
public class HkTaxDeclTaskSaveValidator extends AbstractValidator implements HkTaxTaskPromptConstants {

    private static final Log logger = LogFactory.getLog(HkTaxDeclTaskSaveValidator.class);

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = getDataEntities();
        // The batch must hold at least one entity. Only the first entity's decltype drives the
        // scheme lookup and the strategy choice, and every other entity is checked against that
        // same type.
        ExtendedDataEntity dataObj = dataEntities[0];
        DynamicObject data = dataObj.getDataEntity();
        OperateOption option = getOption();
        // With no such variable the value is empty, so the history check below runs only when the
        // caller passes exactly "1".
        String newType = option.getVariableValue("newType", "");

        String decType = data.getString("decltype");
        QFilter qFilter = new QFilter("decltype", "=", decType);
        qFilter.and("status", "=", "C");
        // 方案的启用状态，启用为1
        qFilter.and("enable", "=", "1");
        SWCDataServiceHelper taxDecSchemeHelper = new SWCDataServiceHelper("hsas_hktaxdeclsch");
        // One lookup for the whole batch; a null result means no scheme of this type is both
        // audited (C) and enabled (1).
        DynamicObject taxConPlanObject = taxDecSchemeHelper.queryOriginalOne("id", qFilter.toArray());

        for (ExtendedDataEntity dataEntity : dataEntities) {
            // A missing scheme fails every entity in the batch with the same message.
            if (taxConPlanObject == null) {
                // 未找到启用且审核的申报方案，请先维护配置方案！
                addErrorMessage(dataEntity, ResManager.loadKDString("未找到启用且审核的申报方案，请先维护配置方案！", "HkTaxDeclTaskSaveValidator_01", "hrgsc-hsas-opplugin", new Object[0]));
                continue;
            }
            DynamicObject taskData = dataEntity.getDataEntity();
            AbstractHkTaxDeclareStrategy strategy = HkTaxDeclareStrategyFactory.getStrategy(decType);
            List<QFilter> queryBaseFilterList = strategy.getQueryBaseFilterList(taskData);
            // The strategy groups the payroll data it finds under its base filters. An empty map
            // means nothing matched, so the task is rejected before the history check.
            Map<String, List<DynamicObject>> calPersonGroupMap = strategy.getCalPersonGroup(queryBaseFilterList, taskData);
            if (calPersonGroupMap.isEmpty()) {
                // 当前条件下无符合申报要求的薪资核算任务数据，请检查雇主信息是否满足申报条件。
                addErrorMessage(dataEntity, ResManager.loadKDString("当前条件下无符合申报要求的薪资核算任务数据，请检查雇主信息是否满足申报条件。", "HkTaxDeclTaskSaveValidator_04", "hrgsc-hsas-opplugin", new Object[0]));
                continue;
            }
            // The history check uses the shared task-to-base filters plus billstatus C, the same
            // test the delete validator applies.
            if (VALUE_NEW.equals(newType)) {
                List<QFilter> queryFilterList = HkSalarTaxQueryHelper.getTaskToBaseFilterList(taskData);
                queryFilterList.add(new QFilter("billstatus", "=", "C"));
                SWCDataServiceHelper taxBaseHelper = new SWCDataServiceHelper("hsas_hktaxdeclirbase");
                boolean taxBaseExists = taxBaseHelper.isExists(queryFilterList.toArray(new QFilter[0]));
                if (taxBaseExists) {
                    // 存在已审核的历史数据，无法删除。
                    addErrorMessage(dataEntity, ResManager.loadKDString("存在已审核的历史数据，无法删除。", "HkTaxDeclTaskSaveValidator_03", "hrgsc-hsas-opplugin", new Object[0]));
                }
            }
        }
    }

}
