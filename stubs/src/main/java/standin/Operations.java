// Part of the host stand-in: the operation pipeline. Op plug-ins come from the entity's metadata "operations";
// order: onPreparePropertys, onAddValidators, validators, beforeExecute, beginTransaction, the work (save,
// delete, enable, or none), endTransaction, afterExecute. A row with a validation error is left out.
package standin;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ValidateResult;

public final class Operations {
    private Operations() {
    }

    public static OperationResult run(String opKey, String entity, DynamicObject[] objs, OperateOption option) {
        OperateOption opt = option == null ? OperateOption.create() : option;
        MainEntityType type = EntityMetadataCache.getDataEntityType(entity);
        List<AbstractOperationServicePlugIn> plugins = new ArrayList<>();
        JSONObject ops = Meta.exists(entity) ? Meta.file(entity).getJSONObject("operations") : null;
        JSONArray classes = ops == null ? null : ops.getJSONArray(opKey);
        if (classes != null) {
            for (int i = 0; i < classes.size(); i++) {
                AbstractOperationServicePlugIn p = (AbstractOperationServicePlugIn) Plugins.create(classes.getString(i));
                p.initialize(type, opt, opKey);
                plugins.add(p);
            }
        }
        OperationResult result = new OperationResult();
        PreparePropertysEventArgs prepare = new PreparePropertysEventArgs();
        AddValidatorsEventArgs adding = new AddValidatorsEventArgs();
        for (AbstractOperationServicePlugIn p : plugins) {
            p.onPreparePropertys(prepare);
        }
        for (AbstractOperationServicePlugIn p : plugins) {
            p.onAddValidators(adding);
        }
        ExtendedDataEntity[] ext = new ExtendedDataEntity[objs.length];
        for (int i = 0; i < objs.length; i++) {
            ext[i] = new ExtendedDataEntity(objs[i], i);
        }
        boolean[] failed = new boolean[objs.length];
        for (AbstractValidator v : adding.getValidators()) {
            v.initialize(ext, opt, opKey);
            v.validate();
            ValidateResult vr = v.getValidateResult();
            if (!vr.getAllErrorInfo().isEmpty()) {
                result.getValidateResult().getValidateErrors().add(vr);
                for (OperateErrorInfo info : vr.getAllErrorInfo()) {
                    if (info.getPkValue() != null) {
                        result.getValidateResult().getErrorPkIds().add(info.getPkValue());
                    }
                }
                result.setSuccess(false);
            }
            for (int row : v.getFailedRows()) {
                failed[row] = true;
            }
        }
        List<DynamicObject> passed = new ArrayList<>();
        for (int i = 0; i < objs.length; i++) {
            if (!failed[i]) {
                passed.add(objs[i]);
            }
        }
        if (passed.isEmpty()) {
            result.setSuccess(false);
            return result;
        }
        DynamicObject[] rows = passed.toArray(new DynamicObject[0]);
        for (AbstractOperationServicePlugIn p : plugins) {
            p.beforeExecuteOperationTransaction(new BeforeOperationArgs(opKey, rows));
        }
        Object snapshot = Store.current().snapshot();
        try {
            for (AbstractOperationServicePlugIn p : plugins) {
                p.beginOperationTransaction(new BeginOperationTransactionArgs(opKey, rows));
            }
            for (DynamicObject o : rows) {
                if ("save".equals(opKey)) {
                    Store.current().save(o);
                } else if ("delete".equals(opKey)) {
                    Store.current().delete(entity, new kd.bos.orm.query.QFilter[]{
                        new kd.bos.orm.query.QFilter("id", "=", o.getPkValue())});
                } else if ("enable".equals(opKey) && o.containsProperty("enable")) {
                    // the host's enable operation: the record becomes enabled
                    o.set("enable", "1");
                    Store.current().save(o);
                }
            }
            for (AbstractOperationServicePlugIn p : plugins) {
                p.endOperationTransaction(new EndOperationTransactionArgs(opKey, rows));
            }
        } catch (RuntimeException e) {
            Store.current().restore(snapshot);
            throw e;
        }
        for (AbstractOperationServicePlugIn p : plugins) {
            p.afterExecuteOperationTransaction(new AfterOperationArgs(opKey, rows));
        }
        for (DynamicObject o : rows) {
            result.getSuccessPkIds().add(o.getPkValue());
        }
        return result;
    }
}
