/*
 * Blocks deletion of declaration tasks that already have audited base data. For each task it takes
 * the task-to-base filters from HkSalarTaxQueryHelper, adds billstatus C, and flags the task when
 * any hsas_hktaxdeclirbase row matches.
 */
package kd.hrgsc.hkd.hsas.opplugin.salarytax.validators;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.hrgsc.hkd.hsas.business.salarytax.HkSalarTaxQueryHelper;
import kd.hrgsc.hkd.hsas.constant.salarytax.HkTaxTaskPromptConstants;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * @Description 报税任务删除校验
 */
public class HkTaxDeclTaskDeleteValidator extends AbstractValidator implements HkTaxTaskPromptConstants {

    @Override
    public void validate() {
        // 删除时
        validateStatus();
    }

    /**
     * 存在已审核的报税基础数据时不允许删除
     */
    private void validateStatus() {
        ExtendedDataEntity[] dataEntities = getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            List<QFilter> queryFilterList = HkSalarTaxQueryHelper.getTaskToBaseFilterList(dataEntity.getDataEntity());
            // The list from the helper is appended to, so it has to be a mutable list. Each task
            // costs one existence query.
            queryFilterList.add(new QFilter("billstatus", "=", "C"));
            SWCDataServiceHelper taxBaseHelper = new SWCDataServiceHelper("hsas_hktaxdeclirbase");
            if (taxBaseHelper.isExists(queryFilterList.toArray(new QFilter[0]))) {
                // 不能删除已审核数据！
                addErrorMessage(dataEntity, ResManager.loadKDString("不能删除已审核数据！", "HkTaxDeclTaskDeleteValidator_01", "hrgsc-hsas-opplugin", new Object[0]));
            }
        }
    }
}
