// Stand-in for the host's AfterOperationArgs: the rows of the running operation.
package kd.bos.entity.plugin.args;

import kd.bos.dataentity.entity.DynamicObject;
import standin.OperationArgs;

public class AfterOperationArgs extends OperationArgs {
    public AfterOperationArgs(String operationKey, DynamicObject[] dataEntities) {
        super(operationKey, dataEntities);
    }
}
