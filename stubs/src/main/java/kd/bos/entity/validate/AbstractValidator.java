// Stand-in for the host's AbstractValidator: checks the rows of an operation; rows given an error are not processed.
package kd.bos.entity.validate;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperateErrorInfo;

public abstract class AbstractValidator {
    protected ExtendedDataEntity[] dataEntities;
    private OperateOption option;
    private String operateKey;
    private final ValidateResult validateResult = new ValidateResult();
    private final Set<Integer> failedRows = new HashSet<>();

    public void initialize(ExtendedDataEntity[] dataEntities, OperateOption option, String operateKey) {
        this.dataEntities = dataEntities;
        this.option = option;
        this.operateKey = operateKey;
    }

    public Set<String> preparePropertys() {
        return new HashSet<>();
    }

    public abstract void validate();

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public OperateOption getOption() {
        return option;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        validateResult.getAllErrorInfo().add(new OperateErrorInfo(message, dataEntity.getBillPkId()));
        failedRows.add(dataEntity.getDataEntityIndex());
    }

    public ValidateResult getValidateResult() {
        return validateResult;
    }

    public Set<Integer> getFailedRows() {
        return failedRows;
    }
}
