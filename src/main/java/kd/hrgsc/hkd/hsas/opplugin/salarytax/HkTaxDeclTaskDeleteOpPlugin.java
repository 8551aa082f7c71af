/*
 * Runs the delete operation for declaration tasks. It loads the task fields, registers
 * HkTaxDeclTaskDeleteValidator and sets ignorerefentityids to five declaration entities. Inside
 * the transaction, each task first has its matching hsas_hktaxdeclirbase rows recounted through
 * HkSalarTaxQueryHelper. The task is then passed by id to
 * HkSalarTaxAsyncTask.deleteBillAndCancelTask.
 */
package kd.hrgsc.hkd.hsas.opplugin.salarytax;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.hrgsc.hkd.hsas.business.salarytax.HkSalarTaxAsyncTask;
import kd.hrgsc.hkd.hsas.business.salarytax.HkSalarTaxQueryHelper;
import kd.hrgsc.hkd.hsas.constant.salarytax.HkTaxDeclTaskConstant;
import kd.hrgsc.hkd.hsas.opplugin.salarytax.validators.HkTaxDeclTaskDeleteValidator;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * @desc: 删除申报任务
 */
public class HkTaxDeclTaskDeleteOpPlugin extends AbstractOperationServicePlugIn implements HkTaxDeclTaskConstant {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        // The keys listed here are loaded with each task before the validator and
        // beginOperationTransaction read it.
        e.getFieldKeys().add("hktaxemployer");
        e.getFieldKeys().add("decldate");
        e.getFieldKeys().add("declstartdate");
        e.getFieldKeys().add("declenddate");
        e.getFieldKeys().add("payrollgrps");
        e.getFieldKeys().add("adminorgs");
        e.getFieldKeys().add("decltype");
        e.getFieldKeys().add("hktaxemployee");
        e.getFieldKeys().add("businessstatus");
        e.getFieldKeys().add("peoplenumber");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        e.addValidator(new HkTaxDeclTaskDeleteValidator());
        // The value is one comma-separated string with no spaces, naming hsas_hktaxdeclirbase and
        // the 56B, 56E, 56F and 56G entities.
        this.getOption().setVariableValue("ignorerefentityids",
                "hsas_hktaxdeclirbase,hsas_hktaxdeclir56b,hsas_hktaxdeclir56e,hsas_hktaxdeclir56f,hsas_hktaxdeclir56g");
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        DynamicObject[] dataEntities = e.getDataEntities();
        for (DynamicObject dataEntity : dataEntities) {
            // For each task, the recount in updateData runs before deleteBillAndCancelTask for the
            // same id, and both run inside the operation transaction.
            updateData(dataEntity);
            HkSalarTaxAsyncTask.deleteBillAndCancelTask(dataEntity.getLong("id"));
        }
    }

    private void updateData(DynamicObject dataEntity) {
        // The filters come from the task record. The base rows they match are loaded with only the
        // fields named below, and each row is passed to updateCount, so an empty match updates
        // nothing.
        List<QFilter> queryFilterList = HkSalarTaxQueryHelper.getTaskToBaseFilterList(dataEntity);
        SWCDataServiceHelper taxBaseHelper = new SWCDataServiceHelper("hsas_hktaxdeclirbase");
        String field = "hktaxemployer,payrollgrps,adminorg,hktaxemployee,decltype,declstartdate,declenddate";
        DynamicObject[] load = taxBaseHelper.load(field, queryFilterList.toArray(new QFilter[0]));
        for (DynamicObject row : load) {
            HkSalarTaxQueryHelper.updateCount(row);
        }
    }

}
