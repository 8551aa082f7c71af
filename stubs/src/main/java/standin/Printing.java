// Part of the host stand-in: the print engine. It prints records with a print template (metadata kind "print").
// Template: "entity", "plugin", "widgets" (in document order, "key" or "key=field path" for a widget bound to a field
// of the main data source), "grids" ({"<widget>": {"ds": "<entity>.<entryKey>", "cells": [field keys of row 0]}})
// and "sources" ({"<dsName>": [fields the template binds besides the widgets and grids]}).
// Order: beforeLoadData for the main data source and then each child (one per entry), the load, afterLoadData with
// all main rows, then per record: beforeOutputWidget for each widget (a BeforeOutputGridEvent for grids), one
// "widget: value" line each, then each grid's rows (beforeOutputRow before each).
package standin;

import java.math.BigDecimal;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.EntryProp;
import kd.bos.inte.api.IInteService;
import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.data.datasource.MainDataSource;
import kd.bos.print.core.data.datasource.PrtDataSource;
import kd.bos.print.core.data.field.CollectionField;
import kd.bos.print.core.data.field.DateTimeField;
import kd.bos.print.core.data.field.DecimalField;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.TextField;
import kd.bos.print.core.plugin.AbstractPrintPlugin;
import kd.bos.print.core.plugin.event.AfterLoadDataEvent;
import kd.bos.print.core.plugin.event.BeforeLoadDataEvent;
import kd.bos.print.core.plugin.event.BeforeOutputGridEvent;
import kd.bos.print.core.plugin.event.BeforeOutputRowEvent;
import kd.bos.print.core.plugin.event.BeforeOutputWidgetEvent;
import kd.bos.print.core.plugin.event.bo.PWGridBo;
import kd.bos.print.core.plugin.event.bo.PWGridCellBo;
import kd.bos.print.core.plugin.event.bo.PWGridRowBo;
import kd.bos.print.core.plugin.event.bo.PluginDataVisitorBo;
import kd.bos.service.ServiceFactory;

public final class Printing {
    private Printing() {
    }

    /** Prints the records with the template, one "widget: value" line each, then the grid rows. */
    public static void print(String templateId, List<Object> pks) {
        JSONObject tpl = Meta.file(templateId);
        String entity = tpl.getString("entity");
        DynamicObjectType type = Meta.type(entity);
        AbstractPrintPlugin plugin = tpl.containsKey("plugin") ? (AbstractPrintPlugin) Plugins.create(tpl.getString("plugin"))
                : new AbstractPrintPlugin() { };
        MainDataSource main = new MainDataSource(entity);
        Map<String, PrtDataSource> sources = new LinkedHashMap<>();
        sources.put(entity, main);
        for (IDataEntityProperty p : type.getProperties()) {
            if (p instanceof EntryProp) {
                PrtDataSource child = new PrtDataSource(entity + "." + p.getName());
                main.getChildrenDs().add(child);
                sources.put(child.getDsName(), child);
            }
        }
        // the fields the template binds
        List<String[]> widgets = new ArrayList<>();
        for (Object w : tpl.getJSONArray("widgets")) {
            String[] kv = w.toString().split("=", 2);
            widgets.add(new String[]{kv[0].trim(), kv.length > 1 ? kv[1].trim() : ""});
            if (kv.length > 1) {
                main.addField(kv[1].trim());
            }
        }
        JSONObject grids = tpl.containsKey("grids") ? tpl.getJSONObject("grids") : new JSONObject();
        for (String g : grids.keySet()) {
            JSONObject grid = grids.getJSONObject(g);
            for (Object cell : grid.getJSONArray("cells")) {
                if (!cell.toString().isEmpty()) {
                    sources.get(grid.getString("ds")).addField(cell.toString());
                }
            }
        }
        JSONObject bound = tpl.containsKey("sources") ? tpl.getJSONObject("sources") : new JSONObject();
        for (String ds : bound.keySet()) {
            for (Object f : bound.getJSONArray(ds)) {
                sources.get(ds).addField(f.toString());
            }
        }
        for (PrtDataSource ds : sources.values()) {
            plugin.beforeLoadData(new BeforeLoadDataEvent(ds));
        }
        // the load
        List<Object> printed = new ArrayList<>();
        List<DataRowSet> rowSets = new ArrayList<>();
        for (Object pk : pks) {
            DynamicObject bill = Store.current().load(entity, pk);
            if (bill == null) {
                continue;
            }
            DataRowSet row = load(bill, type, main, captions(entity, null));
            for (PrtDataSource child : main.getChildrenDs()) {
                String entry = child.getDsName().substring(entity.length() + 1);
                DynamicObjectType rowType = ((EntryProp) type.getProperty(entry)).getDynamicCollectionItemPropertyType();
                CollectionField rows = new CollectionField();
                for (DynamicObject r : bill.getDynamicObjectCollection(entry)) {
                    rows.getValue().add(load(r, rowType, child, captions(entity, entry)));
                }
                row.put(entry, rows);
            }
            printed.add(bill.getPkValue());
            rowSets.add(row);
        }
        plugin.afterLoadData(new AfterLoadDataEvent(rowSets));
        // the output
        String format = ServiceFactory.getService(IInteService.class).getDateFormat(RequestContext.get().getCurrUserId());
        for (int i = 0; i < rowSets.size(); i++) {
            DataRowSet row = rowSets.get(i);
            Out.line("document " + templateId + ": " + entity + " " + printed.get(i));
            plugin.setDataVisitor(entity, new PluginDataVisitorBo(row));
            List<PWGridBo> outGrids = new ArrayList<>();
            for (String[] w : widgets) {
                Field value = w[1].isEmpty() ? new TextField() : row.getField(w[1]);
                BeforeOutputWidgetEvent<?> evt;
                if (grids.containsKey(w[0])) {
                    PWGridBo grid = grid(w[0], grids.getJSONObject(w[0]));
                    outGrids.add(grid);
                    evt = new BeforeOutputGridEvent(w[0], value, grid);
                } else {
                    evt = new BeforeOutputWidgetEvent<Object>(w[0], value);
                }
                plugin.beforeOutputWidget(evt);
                if (!grids.containsKey(w[0])) {
                    Out.line(w[0] + ": " + text(evt.getOutputValue(), format));
                }
            }
            for (PWGridBo grid : outGrids) {
                String ds = grids.getJSONObject(grid.getKey()).getString("ds");
                CollectionField rows = row.getCollectionField(ds.substring(entity.length() + 1));
                int n = 0;
                for (DataRowSet r : rows.getValue()) {
                    plugin.setDataVisitor(ds, new PluginDataVisitorBo(r));
                    plugin.beforeOutputRow(new BeforeOutputRowEvent(grid));
                    List<String> cells = new ArrayList<>();
                    for (PWGridCellBo cell : grid.getRow(0).getRowCell()) {
                        DataRowSet from = ds.equals(cell.getDsPath()) ? r : entity.equals(cell.getDsPath()) ? row : null;
                        boolean shown = from != null && cell.getFieldKey() != null && !cell.getFieldKey().isEmpty();
                        cells.add(shown ? text(from.getField(cell.getFieldKey()), format) : "");
                    }
                    Out.line(grid.getKey() + " row " + (++n) + ": " + String.join(" | ", cells));
                }
                plugin.setDataVisitor(ds, null);
            }
            plugin.setDataVisitor(entity, null);
        }
    }

    private static PWGridBo grid(String key, JSONObject def) {
        PWGridBo grid = new PWGridBo(key);
        PWGridRowBo row = new PWGridRowBo();
        for (Object cell : def.getJSONArray("cells")) {
            row.getRowCell().add(new PWGridCellBo(def.getString("ds"), cell.toString()));
        }
        grid.getRows().add(row);
        return grid;
    }

    /** A data row holding the source's fields that the entity has (others are left out). */
    private static DataRowSet load(DynamicObject obj, DynamicObjectType type, PrtDataSource ds, JSONObject captions) {
        DataRowSet row = new DataRowSet();
        for (String key : ds.getFields()) {
            DynamicProperty p = property(type, key);
            if (p == null) {
                continue;
            }
            Object v = obj.get(key);
            String kind = p.getKind();
            if ("decimal".equals(kind) || "integer".equals(kind) || "long".equals(kind)) {
                row.put(key, new DecimalField(Values.toDecimal(v)));
            } else if ("date".equals(kind)) {
                row.put(key, new DateTimeField(Values.toDate(v)));
            } else {
                if (v instanceof DynamicObject) {
                    DynamicObject ref = (DynamicObject) v;
                    Object name = ref.containsProperty("name") ? ref.get("name") : null;
                    v = name != null ? name : Values.show(ref);
                }
                TextField text = new TextField(Values.text(v));
                JSONObject items = captions == null ? null : captions.getJSONObject(key);
                if (items != null && v != null) {
                    text.setDisplayVal(items.getString(Values.text(v)));
                }
                row.put(key, text);
            }
        }
        return row;
    }

    /** The property a (dotted) field path names, or null. */
    private static DynamicProperty property(DynamicObjectType type, String path) {
        DynamicProperty p = null;
        DynamicObjectType t = type;
        for (String seg : path.split("\\.")) {
            p = t == null ? null : t.getProperty(seg);
            if (p == null) {
                return null;
            }
            t = p.isReference() ? Meta.type(p.refEntity()) : null;
        }
        return p;
    }

    /** Combo captions of the entity (or of one of its entries): metadata "combos": {"<field>": {"<value>": "<caption>"}}. */
    private static JSONObject captions(String entity, String entry) {
        JSONObject f = Meta.file(entity);
        if (!f.containsKey("fields") && !f.containsKey("entries") && f.containsKey("table")) {
            f = Meta.file(f.getString("table"));
        }
        if (entry != null) {
            JSONObject entries = f.getJSONObject("entries");
            f = entries == null ? null : entries.getJSONObject(entry);
        }
        return f == null ? null : f.getJSONObject("combos");
    }

    private static String text(Field f, String format) {
        Object v = f == null ? null : f.getValue();
        if (v == null) {
            return "";
        }
        if (v instanceof BigDecimal) {
            return ((BigDecimal) v).toPlainString();
        }
        if (v instanceof Date) {
            return ((Date) v).toInstant().atZone(ZoneId.systemDefault()).toLocalDate().format(DateTimeFormatter.ofPattern(format));
        }
        return v.toString();
    }
}
