// Stand-in for the host's package-data event: a grid row being packed for the client (not fired by the stand-in).
package kd.bos.form.events;

import java.util.EventObject;

public class PackageDataEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    public PackageDataEvent(Object source) {
        super(source);
    }
}
