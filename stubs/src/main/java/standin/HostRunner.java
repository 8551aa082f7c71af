// The runner: does the host's part for a scenario (see README). It seeds the store, opens forms and lists,
// fires the events a user's clicks would fire, and prints what the user would see, one line each.
package standin;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.exception.KDBizException;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.fileservice.FileItem;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.control.events.UploadListener;
import kd.bos.entity.property.BasedataProp;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;

public final class HostRunner {
    private View current;

    private HostRunner() {
    }

    public static void main(String[] args) throws Exception {
        for (String file : args) {
            String json = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
            for (String line : run(json)) {
                System.out.println(line);
            }
        }
        System.exit(0);
    }

    /** Runs a scenario and returns the lines a user would see. */
    public static synchronized List<String> run(String json) {
        Background.waitAll();
        Store.reset();
        Out.take();
        View.lastChild = null;
        View.lastDialog = null;
        View.pendingConfirm = null;
        JSONObject scenario = JSON.parseObject(json, Feature.OrderedField);
        RequestContext.setGlobal(new RequestContext(scenario.containsKey("user") ? scenario.getLongValue("user") : 1L));
        JSONObject data = scenario.getJSONObject("data");
        if (data != null) {
            for (String entity : data.keySet()) {
                Store.current().seed(entity, data.getJSONArray(entity));
            }
        }
        List<String> lines = new ArrayList<>();
        HostRunner runner = new HostRunner();
        JSONArray steps = scenario.getJSONArray("steps");
        for (int i = 0; i < steps.size(); i++) {
            JSONObject step = steps.getJSONObject(i);
            lines.add("> " + step.toJSONString());
            View before = runner.current;
            Map<String, String> snapshot = before == null ? null : before.snapshot();
            try {
                runner.step(step);
            } catch (KDBizException e) {
                Out.line("error: " + e.getMessage());
            } catch (RuntimeException e) {
                Out.line("exception: " + e);
                if (System.getProperty("standin.trace") != null) {
                    e.printStackTrace();
                }
            }
            lines.addAll(Out.take());
            if (before != null && before == runner.current && !before.isClosed()) {
                lines.addAll(changes(snapshot, before.snapshot(), step.getString("set")));
            }
        }
        Background.waitAll();
        return lines;
    }

    private static List<String> changes(Map<String, String> before, Map<String, String> after, String skip) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, String> e : after.entrySet()) {
            if (!e.getKey().equals(skip) && !e.getValue().equals(before.get(e.getKey()))) {
                out.add("value " + e.getKey() + " = " + e.getValue());
            }
        }
        return out;
    }

    private void step(JSONObject s) {
        if (s.containsKey("open")) {
            open(s);
        } else if (s.containsKey("list")) {
            ListShowParameter p = new ListShowParameter();
            p.setBillFormId(s.getString("list"));
            // a list opened from the menu carries its bill's name as caption
            p.setCaption(Meta.file(s.getString("list")).getString("name"));
            ListView list = ListView.open(p, null);
            if (s.containsKey("select")) {
                list.select(new ArrayList<>(s.getJSONArray("select")));
            }
            current = list;
        } else if (s.containsKey("select") && s.containsKey("entry")) {
            // rows selected in an entry grid; the first one becomes the entry's current row
            int[] rows = s.getJSONArray("select").stream().mapToInt(o -> ((Number) o).intValue()).toArray();
            ((kd.bos.form.control.EntryGrid) current.getControl(s.getString("entry"))).selectRows(rows);
            current.model().setEntryCurrentRowIndex(s.getString("entry"), rows.length == 0 ? 0 : rows[0]);
        } else if (s.containsKey("select")) {
            ((ListView) current).select(new ArrayList<>(s.getJSONArray("select")));
        } else if (s.containsKey("hyperlink")) {
            ListView list = (ListView) current;
            list.setCurrentRow(s.get("pk"));
            // The row index is always 0 here, whereas the host passes the index of the row that
            // was clicked. The row itself is marked only by setCurrentRow with the step's pk.
            HyperLinkClickArgs args = new HyperLinkClickArgs(list, s.getString("hyperlink"), 0);
            for (AbstractFormPlugin p : list.getPlugins()) {
                if (p instanceof AbstractListPlugin) {
                    ((AbstractListPlugin) p).billListHyperLinkClick(args);
                }
            }
        } else if (s.containsKey("set")) {
            if (s.containsKey("row")) {
                current.model().setValue(s.getString("set"), s.get("value"), s.getIntValue("row"));
            } else {
                current.model().setValue(s.getString("set"), s.get("value"));
            }
        } else if (s.containsKey("click")) {
            click(s.getString("click"));
        } else if (s.containsKey("item")) {
            item(s.getString("item"), s.getString("toolbar"), s.getString("op"));
        } else if (s.containsKey("operate")) {
            OperateOption option = OperateOption.create();
            JSONObject o = s.getJSONObject("option");
            if (o != null) {
                for (String k : o.keySet()) {
                    option.setVariableValue(k, o.getString(k));
                }
            }
            current.invokeOperation(s.getString("operate"), option);
        } else if (s.containsKey("confirm")) {
            confirm("yes".equalsIgnoreCase(s.getString("confirm")));
        } else if (s.containsKey("reply")) {
            reply(s.get("reply"));
        } else if (s.containsKey("child")) {
            if (View.lastChild == null) {
                throw new IllegalStateException("no form was opened");
            }
            current = View.lastChild;
            View.lastChild = null;
        } else if (s.containsKey("close")) {
            View closing = current;
            closing.close();
            if (closing.isClosed()) {
                current = closing.parentView();
            }
        } else if (s.containsKey("f7")) {
            f7(s.getString("f7"));
        } else if (s.containsKey("upload")) {
            upload(s.getString("upload"), s.getString("file"));
        } else if (s.containsKey("call")) {
            call(s.getString("call"), s.getJSONArray("args"));
        } else if (s.containsKey("wait")) {
            for (String failure : Background.waitAll()) {
                Out.line("background error: " + failure);
            }
        } else if (s.containsKey("show")) {
            show(s.getString("show"), s.getString("fields"));
        } else if (s.containsKey("report")) {
            current = Reports.report(current, s);
        } else if (s.containsKey("scheme")) {
            Reports.scheme(current, s.getString("scheme"));
        } else if (s.containsKey("print")) {
            Printing.print(s.getString("print"), new ArrayList<>(s.getJSONArray("pks")));
        } else {
            throw new IllegalArgumentException("unknown step " + s);
        }
    }

    private void open(JSONObject s) {
        BillShowParameter p = new BillShowParameter();
        p.setFormId(s.getString("open"));
        if (s.containsKey("pk")) {
            p.setPkId(s.get("pk"));
            p.setStatus("view".equals(s.getString("status")) ? OperationStatus.VIEW : OperationStatus.EDIT);
        }
        JSONObject params = s.getJSONObject("params");
        if (params != null) {
            p.setCustomParams(params);
        }
        Out.line("form " + p.getFormId() + " opened" + (params == null ? "" : " " + params));
        current = View.open(p, s.getBooleanValue("parent") ? current : null);
        Model fresh = new Model(current.model().getType());
        if (s.containsKey("pk")) {
            // a stored row: the values the plug-ins changed while it loaded
            fresh.setData(Store.current().load(current.model().getType().getName(), s.get("pk")));
        }
        Map<String, String> now = current.snapshot();
        for (Map.Entry<String, String> e : now.entrySet()) {
            String was = Values.show(fresh.getDataEntity().get(e.getKey()));
            boolean entry = e.getValue().endsWith(" rows");
            if (!entry && !e.getValue().equals(was) && !"id".equals(e.getKey())) {
                Out.line("value " + e.getKey() + " = " + e.getValue());
            }
        }
    }

    private void click(String key) {
        Control control = current.controlFor(key);
        BeforeClickEvent before = new BeforeClickEvent(control);
        for (ClickListener l : new ArrayList<>(control.getClickListeners())) {
            l.beforeClick(before);
        }
        if (before.isCancel()) {
            return;
        }
        for (ClickListener l : new ArrayList<>(control.getClickListeners())) {
            l.click(new EventObject(control));
        }
        String op = current.boundOperation(key);
        if (op != null) {
            current.invokeOperation(op);
        }
    }

    private void item(String itemKey, String toolbar, String op) {
        Control bar = current.controlFor(toolbar == null ? "toolbarap" : toolbar);
        BeforeItemClickEvent before = new BeforeItemClickEvent(bar, itemKey, op);
        for (AbstractFormPlugin p : current.getPlugins()) {
            p.beforeItemClick(before);
        }
        if (before.isCancel()) {
            return;
        }
        for (AbstractFormPlugin p : current.getPlugins()) {
            p.itemClick(new ItemClickEvent(bar, itemKey, op));
        }
        if (op != null) {
            current.invokeOperation(op);
        }
    }

    /** An F7 click on a basedata field: beforeF7Select of its listeners, then the filters of the list it opens. */
    private void f7(String field) {
        BasedataEdit edit = (BasedataEdit) current.controlFor(field);
        ListShowParameter list = new ListShowParameter();
        list.setBillFormId(edit.getProperty() instanceof kd.bos.entity.property.MulBasedataProp
                ? ((kd.bos.entity.property.MulBasedataProp) edit.getProperty()).getBaseEntityId()
                : ((BasedataProp) edit.getProperty()).getBaseEntityId());
        BeforeF7SelectEvent evt = new BeforeF7SelectEvent(edit, edit.getProperty(), list, 0);
        for (BeforeF7SelectListener l : new ArrayList<>(edit.getBeforeF7SelectListeners())) {
            l.beforeF7Select(evt);
        }
        List<QFilter> filters = new ArrayList<>(list.getListFilterParameter().getQFilters());
        filters.addAll(evt.getCustomQFilters());
        // The host would next show the list so the user can pick from it. Here nothing opens: the
        // step ends after printing either "cancelled" or the list's form id and its filters, with
        // the list parameter's own filters first and the listeners' custom filters after them.
        Out.line("f7 " + field + (evt.isCancel() ? " cancelled" : " list " + list.getBillFormId() + " filter " + filters));
    }

    /** A file uploaded through a control: kept by the attachment file service, its path told to the upload listeners. */
    private void upload(String key, String file) {
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(Paths.get(file));
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        String name = Paths.get(file).getFileName().toString();
        String path = FileServiceFactory.getAttachmentFileService().upload(
                new FileItem(name, "tempfile/upload/" + name, new java.io.ByteArrayInputStream(bytes)));
        Out.line("uploaded " + path);
        Button button = (Button) current.controlFor(key);
        UploadEvent evt = new UploadEvent(button, new Object[]{path});
        for (UploadListener l : new ArrayList<>(button.getUploadListeners())) {
            l.upload(evt);
        }
    }

    private void confirm(boolean yes) {
        Object[] pending = View.pendingConfirm;
        View.pendingConfirm = null;
        ConfirmCallBackListener l = (ConfirmCallBackListener) pending[1];
        ((AbstractFormPlugin) l.getPlugin()).confirmCallBack(
                new MessageBoxClosedEvent(pending[0], l.getCallBackId(), yes ? MessageBoxResult.Yes : MessageBoxResult.No));
    }

    private void reply(Object data) {
        Object[] dialog = View.lastDialog;
        View.lastDialog = null;
        FormShowParameter p = (FormShowParameter) dialog[1];
        CloseCallBack callBack = p.getCloseCallBack();
        Out.line("closed " + (p instanceof ListShowParameter ? ((ListShowParameter) p).getBillFormId() : p.getFormId()));
        if (p instanceof ListShowParameter && data instanceof JSONObject && ((JSONObject) data).containsKey("selected")) {
            // a list (F7) returns the chosen rows, each with its pk, number and name
            kd.bos.entity.datamodel.ListSelectedRowCollection rows = new kd.bos.entity.datamodel.ListSelectedRowCollection();
            for (Object pk : ((JSONObject) data).getJSONArray("selected")) {
                kd.bos.dataentity.entity.DynamicObject row = Store.current().reference(((ListShowParameter) p).getBillFormId(), Values.toPk(pk));
                rows.add(new kd.bos.entity.datamodel.ListSelectedRow(row.getPkValue(), row.getString("number"), row.getString("name")));
            }
            data = rows;
        }
        if (callBack != null) {
            ((AbstractFormPlugin) callBack.getPlugin()).closedCallBack(
                    new ClosedCallBackEvent(dialog[0], callBack.getActionId(), data));
        }
    }

    private void call(String target, JSONArray args) {
        String[] parts = target.split("#");
        try {
            Class<?> type = Class.forName(parts[0]);
            int n = args == null ? 0 : args.size();
            for (Method m : type.getMethods()) {
                if (m.getName().equals(parts[1]) && m.getParameterCount() == n) {
                    Object[] values = new Object[n];
                    for (int i = 0; i < n; i++) {
                        values[i] = convert(args.get(i), m.getParameterTypes()[i]);
                    }
                    Object result = m.invoke(null, values);
                    Out.line("result: " + (result instanceof Map || result instanceof List ? JSON.toJSONString(result)
                            : Values.show(result)));
                    return;
                }
            }
            throw new IllegalArgumentException("no method " + target + " with " + n + " arguments");
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new IllegalStateException(String.valueOf(e.getCause()), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object convert(Object v, Class<?> type) {
        if (v == null) {
            return null;
        }
        if (type == Date.class) {
            return Values.toDate(v);
        }
        if (type == Long.class || type == long.class) {
            return Values.toLong(v);
        }
        if (type == Integer.class || type == int.class) {
            return Values.toLong(v).intValue();
        }
        if (type == BigDecimal.class) {
            return Values.toDecimal(v);
        }
        if (type == String.class) {
            return String.valueOf(v);
        }
        return v;
    }

    private void show(String entity, String fields) {
        Store store = Store.current();
        for (Map<String, Object> raw : store.rows(entity, null)) {
            StringBuilder sb = new StringBuilder("row " + entity + " " + raw.get("id") + ":");
            for (String f : fields.split(",")) {
                List<Object> values = store.resolve(Meta.type(entity), raw, f.trim());
                List<String> each = new ArrayList<>();
                values.forEach(v -> each.add(Values.show(v)));
                String shown = each.size() == 1 ? each.get(0) : each.toString();
                sb.append(' ').append(f.trim()).append('=').append(shown);
            }
            Out.line(sb.toString());
        }
    }
}
