// Stand-in for the host's per-entity data service: loads, queries, counts, deletes and saves through the stand-in's store.
package kd.swc.hsbp.business.servicehelper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import standin.Store;

public class SWCDataServiceHelper {
    private final String entityName;

    public SWCDataServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(kd.bos.entity.EntityMetadataCache.getDataEntityType(entityName));
    }

    public DynamicObjectCollection queryOriginalCollection(String fields, QFilter[] filters) {
        return Store.current().query(entityName, fields, filters, null);
    }

    public DynamicObject queryOriginalOne(String fields, QFilter[] filters) {
        DynamicObjectCollection rows = queryOriginalCollection(fields, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public DynamicObject queryOriginalOne(String fields, Object pk) {
        return queryOriginalOne(fields, new QFilter[]{new QFilter("id", "=", pk)});
    }

    public DynamicObjectCollection queryColl(String fields, QFilter[] filters, String orderBy) {
        return Store.current().query(entityName, fields, filters, orderBy);
    }

    public DynamicObject queryOne(Object pk) {
        return Store.current().load(entityName, pk);
    }

    public DynamicObject loadSingle(Object pk) {
        return Store.current().load(entityName, pk);
    }

    public DynamicObject[] load(String fields, QFilter[] filters) {
        return Store.current().loadAll(entityName, filters).toArray(new DynamicObject[0]);
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return load("", filters);
    }

    public DynamicObject[] loadDynamicObjectArray(Object[] pks) {
        return load("", new QFilter[]{new QFilter("id", "in", pks)});
    }

    public boolean isExists(QFilter[] filters) {
        return !Store.current().rows(entityName, filters).isEmpty();
    }

    public int count(QFilter[] filters) {
        return Store.current().rows(entityName, filters).size();
    }

    public int deleteByFilter(QFilter[] filters) {
        return Store.current().delete(entityName, filters);
    }

    public Object updateOne(DynamicObject obj) {
        return Store.current().save(obj);
    }

    public void update(DynamicObject[] objs) {
        for (DynamicObject o : objs) {
            Store.current().save(o);
        }
    }

    static List<DynamicObject> all(String entity, QFilter[] filters) {
        return Store.current().loadAll(entity, filters);
    }
}
