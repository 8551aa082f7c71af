// Stand-in for the host's query service: flat rows keyed by the select strings.
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import standin.Store;

public class QueryServiceHelper {
    public static DynamicObjectCollection query(String entityName, String fields, QFilter[] filters) {
        return Store.current().query(entityName, fields, filters, null);
    }

    public static DynamicObjectCollection query(String entityName, String fields, QFilter[] filters, String orderBy) {
        return Store.current().query(entityName, fields, filters, orderBy);
    }
}
