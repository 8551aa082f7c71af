// Stand-in for the host's business-data service: new objects and loads from the stand-in's store.
package kd.bos.servicehelper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import standin.Store;

public class BusinessDataServiceHelper {
    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entityName));
    }

    public static DynamicObject loadSingle(Object pk, String entityName) {
        return Store.current().load(entityName, pk);
    }

    /**
     * The fields list is ignored, so the whole stored object comes back; the host loads only the
     * named properties.
     */
    public static DynamicObject loadSingle(Object pk, String entityName, String fields) {
        return Store.current().load(entityName, pk);
    }

    public static DynamicObject loadSingle(String entityName, QFilter[] filters) {
        List<DynamicObject> all = Store.current().loadAll(entityName, filters);
        return all.isEmpty() ? null : all.get(0);
    }

    public static DynamicObject loadSingle(String entityName, String fields, QFilter[] filters) {
        return loadSingle(entityName, filters);
    }

    /**
     * No cache here: each call reads the store afresh.
     */
    public static DynamicObject loadSingleFromCache(String entityName, QFilter[] filters) {
        return loadSingle(entityName, filters);
    }

    public static DynamicObject loadSingleFromCache(String entityName, String fields, QFilter[] filters) {
        return loadSingle(entityName, filters);
    }

    /** References given as x_id values resolve when read (DynamicObject reads them from the store), so nothing to fill here. */
    public static void loadRefence(DynamicObject[] objs, DynamicObjectType type) {
    }

    public static DynamicObject[] load(String entityName, String fields, QFilter[] filters) {
        return Store.current().loadAll(entityName, filters).toArray(new DynamicObject[0]);
    }

    public static DynamicObject[] load(Object[] pks, DynamicObjectType type) {
        return load(type.getName(), "", new QFilter[]{new QFilter("id", "in", pks)});
    }
}
