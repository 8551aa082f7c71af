// Stand-in for the host's operation service: runs an entity's operation pipeline (standin.Operations) without a form.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import standin.Operations;

public class OperationServiceHelper {
    public static OperationResult executeOperate(String operationKey, String entityNumber, DynamicObject[] dataEntities,
            OperateOption option) {
        return Operations.run(operationKey, entityNumber, dataEntities, option);
    }
}
