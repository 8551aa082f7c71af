// Stand-in for the host's transaction handle: on close, a transaction marked for rollback restores the store as it was.
package kd.bos.db.tx;

import standin.Store;

public class TXHandle implements AutoCloseable {
    private final Object snapshot = Store.current().snapshot();
    private boolean rollback;

    public void markRollback() {
        rollback = true;
    }

    @Override
    public void close() {
        if (rollback) {
            Store.current().restore(snapshot);
        }
    }
}
