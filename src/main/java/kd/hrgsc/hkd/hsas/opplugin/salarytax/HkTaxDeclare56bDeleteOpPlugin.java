/*
 * Keeps counts in step when 56B declaration rows are deleted. It loads the fields that identify
 * each row's employer, payroll groups, organisation, employee, type and period. At the end of the
 * transaction it passes each deleted row to HkSalarTaxQueryHelper.updateCount.
 */
package kd.hrgsc.hkd.hsas.opplugin.salarytax;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.hrgsc.hkd.hsas.business.salarytax.HkSalarTaxQueryHelper;
import kd.hrgsc.hkd.hsas.constant.salarytax.HkTaxDeclirbaseConstants;

/**
 * 申报数据表56B 报表删除插件
 */
public class HkTaxDeclare56bDeleteOpPlugin extends AbstractOperationServicePlugIn implements HkTaxDeclirbaseConstants {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        List<String> fieldKeys = e.getFieldKeys();

        // 主表
        fieldKeys.add("hktaxemployer");
        // These match the fields that HkTaxDeclTaskDeleteOpPlugin loads from hsas_hktaxdeclirbase
        // before it calls updateCount on the same helper.
        fieldKeys.add("payrollgrps");
        fieldKeys.add("adminorg");
        fieldKeys.add("hktaxemployee");
        fieldKeys.add("decltype");
        fieldKeys.add("declstartdate");
        fieldKeys.add("declenddate");
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        super.endOperationTransaction(e);
        // The count update runs only when the operation key is exactly "delete", and any other
        // operation passes through unchanged.
        if (StringUtils.equals(e.getOperationKey(), "delete")) {
            DynamicObject[] dataEntities = e.getDataEntities();
            for (DynamicObject dataEntity : dataEntities) {
                HkSalarTaxQueryHelper.updateCount(dataEntity);
            }
        }
    }
}
