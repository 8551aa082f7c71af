/*
 * Runs the save operation for declaration tasks. It registers HkTaxDeclTaskSaveValidator and loads
 * all full-index fields plus the listed task fields. Inside the transaction it sets each task's
 * deadline through HkTaxSchemeHelper. After the transaction it starts an asynchronous task for
 * each saved record, using the newType option.
 */
package kd.hrgsc.hkd.hsas.opplugin.salarytax;

import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hrgsc.hkd.hsas.business.salarytax.HkSalarTaxAsyncTask;
import kd.hrgsc.hkd.hsas.business.salarytax.HkTaxSchemeHelper;
import kd.hrgsc.hkd.hsas.constant.salarytax.HkTaxTaskPromptConstants;
import kd.hrgsc.hkd.hsas.opplugin.salarytax.validators.HkTaxDeclTaskSaveValidator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @desc: 保存申报任务
 */
public class HkTaxDeclTaskSaveOpPlugin extends AbstractOperationServicePlugIn {

    private static final Logger logger = LoggerFactory.getLogger(HkTaxDeclTaskSaveOpPlugin.class);

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        e.addValidator(new HkTaxDeclTaskSaveValidator());
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        List<String> fieldKeys = e.getFieldKeys();
        // The bill entity's full-index fields are added in bulk before the individual keys, so a
        // key may appear in the list twice.
        fieldKeys.addAll(this.billEntityType.getFullIndexFields());
        e.getFieldKeys().add("decltype");
        e.getFieldKeys().add("id");
        e.getFieldKeys().add("hktaxemployer");
        e.getFieldKeys().add("decldate");
        e.getFieldKeys().add("adminorgs");
        e.getFieldKeys().add("hktaxemployee");
        e.getFieldKeys().add("payrollgrps");
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        DynamicObject[] dataEntities = e.getDataEntities();
        // setDeadDateValue runs at the start of the transaction, so the deadline it sets is part
        // of the record being saved.
        for (DynamicObject dataEntity : dataEntities) {
            // 设置截止日期
            HkTaxSchemeHelper.setDeadDateValue(dataEntity);
        }
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        super.afterExecuteOperationTransaction(e);
        DynamicObject[] dataEntities = e.getDataEntities();
        OperateOption option = this.getOption();
        // newType falls back to "2" when the caller sets no newType option, and the same value
        // goes to every record.
        String newType = option.getVariableValue( "newType", HkTaxTaskPromptConstants.VALUE_ADD);
        for (DynamicObject dataEntity : dataEntities) {
            // This runs after the save transaction, so each task is started with the id of a saved
            // record.
            HkSalarTaxAsyncTask.startTask(dataEntity.getLong("id"), newType);
        }

    }
}
