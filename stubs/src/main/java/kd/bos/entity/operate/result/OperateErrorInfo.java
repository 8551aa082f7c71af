// Stand-in for the host's OperateErrorInfo: one error message of an operation, with the row's pk.
package kd.bos.entity.operate.result;

public class OperateErrorInfo {
    private final String message;
    private final Object pkValue;

    public OperateErrorInfo(String message, Object pkValue) {
        this.message = message;
        this.pkValue = pkValue;
    }

    public String getMessage() {
        return message;
    }

    public Object getPkValue() {
        return pkValue;
    }

    @Override
    public String toString() {
        return message;
    }
}
