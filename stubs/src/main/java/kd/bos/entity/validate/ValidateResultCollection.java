// Stand-in for the host's ValidateResultCollection: every validator's result of one operation.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ValidateResultCollection {
    private final List<ValidateResult> validateErrors = new ArrayList<>();
    private final Set<Object> errorPkIds = new LinkedHashSet<>();

    public List<ValidateResult> getValidateErrors() {
        return validateErrors;
    }

    public Set<Object> getErrorPkIds() {
        return errorPkIds;
    }

    public boolean isSuccess() {
        return validateErrors.stream().allMatch(v -> v.getAllErrorInfo().isEmpty());
    }
}
