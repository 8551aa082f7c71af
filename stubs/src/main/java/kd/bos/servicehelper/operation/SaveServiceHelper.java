// Stand-in for the host's save service: writes objects to the stand-in's store without the operation pipeline.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import standin.Store;

public class SaveServiceHelper {
    public static void update(DynamicObject obj) {
        Store.current().save(obj);
    }

    public static void update(DynamicObject[] objs) {
        for (DynamicObject o : objs) {
            Store.current().save(o);
        }
    }

    public static Object[] save(DynamicObject[] objs) {
        Object[] ids = new Object[objs.length];
        for (int i = 0; i < objs.length; i++) {
            ids[i] = Store.current().save(objs[i]);
        }
        return ids;
    }
}
