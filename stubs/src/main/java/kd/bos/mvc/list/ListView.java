// Stand-in for the host's list view: the rows of a bill form under the list's filters, the user's selection,
// and the list plug-ins ("listPlugins" in the metadata).
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.Control;
import kd.bos.list.BillList;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import standin.Out;
import standin.Store;
import standin.Values;
import standin.View;

public class ListView extends View implements IListView {
    private final List<Object> selected = new ArrayList<>();
    private Object currentRow;

    protected ListView(ListShowParameter param) {
        super(param.getBillFormId(), param, param.getBillFormId(), "listPlugins");
    }

    public static ListView open(ListShowParameter param, View parent) {
        ListView v = new ListView(param);
        v.parent = parent;
        v.startList();
        return v;
    }

    private void startList() {
        for (AbstractFormPlugin p : plugins) {
            p.initialize();
        }
        for (AbstractFormPlugin p : plugins) {
            p.registerListener(new EventObject(this));
        }
        List<Object> ids = new ArrayList<>();
        for (DynamicObject row : rows()) {
            ids.add(row.getPkValue());
        }
        Out.line("rows " + getBillFormId() + ": " + ids);
    }

    /** The rows the list shows. */
    public List<DynamicObject> rows() {
        List<QFilter> filters = ((ListShowParameter) param).getListFilterParameter().getQFilters();
        return Store.current().loadAll(getBillFormId(), filters.toArray(new QFilter[0]));
    }

    @Override
    public String getBillFormId() {
        return ((ListShowParameter) param).getBillFormId();
    }

    public List<Object> getSelected() {
        return selected;
    }

    public void select(List<Object> pks) {
        selected.clear();
        for (Object pk : pks) {
            selected.add(Values.toPk(pk));
        }
    }

    public Object getCurrentRow() {
        return currentRow;
    }

    public void setCurrentRow(Object pk) {
        currentRow = Values.toPk(pk);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        if ("billlistap".equals(key)) {
            BillList list = new BillList();
            list.setKey(key);
            list.setEntityId(getBillFormId());
            list.setBillFormId(getBillFormId());
            list.setView(this);
            return (T) list;
        }
        return super.getControl(key);
    }

    @Override
    protected DynamicObject[] operationRows() {
        List<DynamicObject> rows = new ArrayList<>();
        for (Object pk : selected) {
            rows.add(Store.current().load(getBillFormId(), pk));
        }
        return rows.toArray(new DynamicObject[0]);
    }
}
