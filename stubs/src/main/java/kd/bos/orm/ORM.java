// Stand-in for the host's ORM: hands out new unique ids from the stand-in's store.
package kd.bos.orm;

import kd.bos.dataentity.metadata.IDataEntityType;
import standin.Store;

public class ORM {
    public static ORM create() {
        return new ORM();
    }

    public long genLongId(IDataEntityType type) {
        return Store.current().newId();
    }

    public long genLongId(String entityName) {
        return Store.current().newId();
    }
}
