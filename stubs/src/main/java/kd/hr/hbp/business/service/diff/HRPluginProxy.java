// Stand-in for the host's extension-point proxy: calls a registered extension, if there is one.
package kd.hr.hbp.business.service.diff;

import java.util.function.Function;

public class HRPluginProxy<T> {
    private final T extension;

    public HRPluginProxy(T extension) {
        this.extension = extension;
    }

    /** Calls the function on the registered extension; nothing when none is registered. */
    public <R> R callReplaceIfPresent(Function<T, R> call) {
        return extension == null ? null : call.apply(extension);
    }
}
