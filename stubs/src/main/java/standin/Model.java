// Part of the host stand-in: the data model of a view (IDataModel). setValue converts pks of references to rows
// and fires propertyChanged to the listeners unless the model is between beginInit and endInit.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.IDataModelChangeListener;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;

public class Model extends kd.bos.entity.datamodel.AbstractFormDataModel implements IDataModel {
    private final MainEntityType type;
    private DynamicObject data;
    private final List<IDataModelChangeListener> listeners = new ArrayList<>();
    private final Map<String, Integer> currentRows = new HashMap<>();
    private int initDepth;
    private boolean changed;

    public Model(MainEntityType type) {
        this.type = type;
        this.data = new DynamicObject(type);
    }

    public MainEntityType getType() {
        return type;
    }

    public void setData(DynamicObject data) {
        this.data = data;
    }

    /** The entry holding a field, or null for a header field. */
    public String entryOf(String field) {
        if (type.getProperty(field) != null) {
            return null;
        }
        for (IDataEntityProperty p : type.getProperties()) {
            if (p instanceof EntryProp
                    && ((EntryProp) p).getDynamicCollectionItemPropertyType().getProperty(field) != null) {
                return p.getName();
            }
        }
        return null;
    }

    private DynamicObject target(String name, int row) {
        String entry = entryOf(name);
        return entry == null ? data : data.getDynamicObjectCollection(entry).get(row);
    }

    @Override
    public Object getValue(String name) {
        return getValue(name, entryOf(name) == null ? 0 : getEntryCurrentRowIndex(entryOf(name)));
    }

    @Override
    public Object getValue(String name, int row) {
        return target(name, row).get(name);
    }

    @Override
    public void setValue(String name, Object value) {
        String entry = entryOf(name);
        setValue(name, value, entry == null ? 0 : getEntryCurrentRowIndex(entry));
    }

    @Override
    public void setValue(String name, Object value, int row) {
        DynamicObject target = target(name, row);
        DynamicObjectType t = target.getDataEntityType();
        DynamicProperty prop = t.getProperty(name);
        Object newValue = value;
        if (prop instanceof BasedataProp && value != null && !(value instanceof DynamicObject)) {
            Object pk = Values.toPk(value);
            newValue = pk == null ? null : Store.current().reference(((BasedataProp) prop).getBaseEntityId(), pk);
        }
        Object old = target.get(name);
        target.set(name, newValue);
        changed = true;
        if (initDepth == 0 && !sameValue(old, target.get(name))) {
            PropertyChangedArgs args = new PropertyChangedArgs(prop,
                    new ChangeData[]{new ChangeData(row, target, target.get(name))});
            for (IDataModelChangeListener l : new ArrayList<>(listeners)) {
                l.propertyChanged(args);
            }
        }
    }

    private static boolean sameValue(Object a, Object b) {
        if (a instanceof Collection || b instanceof Collection) {
            return false;
        }
        return Store.equal(a, b);
    }

    @Override
    public DynamicObject getDataEntity() {
        return data;
    }

    @Override
    public DynamicObject getDataEntity(boolean includeEntry) {
        // includeEntry is ignored, so the same object comes back, entry rows included, for true or
        // false; the host's data model uses this flag to say whether entry rows are loaded into
        // the returned object.
        return data;
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return data.getDynamicObjectCollection(entryKey);
    }

    @Override
    public int createNewEntryRow(String entryKey) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        DynamicObject row = rows.addNew();
        row.set("id", Store.current().newId());
        currentRows.put(entryKey, rows.size() - 1);
        return rows.size() - 1;
    }

    /** A new row under the given parent row (pid = the parent's id), after the parent's other children. */
    @Override
    public int insertEntryRow(String entryKey, int parentRow) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        DynamicObject parent = rows.get(parentRow);
        int at = parentRow + 1;
        while (at < rows.size() && rows.get(at).getLong("pid") == parent.getLong("id")) {
            at++;
        }
        DynamicObject row = new DynamicObject(rows.getDynamicObjectType());
        row.set("id", Store.current().newId());
        if (row.containsProperty("pid")) {
            row.set("pid", parent.getLong("id"));
        }
        rows.add(at, row);
        currentRows.put(entryKey, at);
        return at;
    }

    @Override
    public int getEntryRowCount(String entryKey) {
        return getEntryEntity(entryKey).size();
    }

    @Override
    public int getEntryCurrentRowIndex(String entryKey) {
        return currentRows.getOrDefault(entryKey, 0);
    }

    public void setEntryCurrentRowIndex(String entryKey, int row) {
        currentRows.put(entryKey, row);
    }

    @Override
    public void deleteEntryRows(String entryKey, int[] rows) {
        DynamicObjectCollection coll = getEntryEntity(entryKey);
        int[] sorted = rows.clone();
        java.util.Arrays.sort(sorted);
        for (int i = sorted.length - 1; i >= 0; i--) {
            coll.remove(sorted[i]);
        }
    }

    @Override
    public void beginInit() {
        initDepth++;
    }

    @Override
    public void endInit() {
        initDepth = Math.max(0, initDepth - 1);
    }

    @Override
    public void setDataChanged(boolean changed) {
        this.changed = changed;
    }

    public boolean isDataChanged() {
        return changed;
    }

    @Override
    public void addDataModelChangeListener(IDataModelChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
