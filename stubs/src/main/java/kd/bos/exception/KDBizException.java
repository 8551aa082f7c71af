// Stand-in for the host's business exception; its message is shown to the user.
package kd.bos.exception;

public class KDBizException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public KDBizException(String message) {
        super(message);
    }

    public KDBizException(Throwable cause, ErrorCode code, Object... args) {
        super(code.getMessage(), cause);
    }

    public KDBizException(ErrorCode code, Object... args) {
        super(code.getMessage());
    }
}
