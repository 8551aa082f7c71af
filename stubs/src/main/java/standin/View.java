// Part of the host stand-in: a form, bill or list view (IFormView). It creates the plug-ins named in the
// metadata, fires their events in the host's order, runs operations, opens child forms and host dialogs,
// and prints what the user would see (standin.Out).
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Label;
import kd.bos.form.control.Toolbar;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.form.field.events.AfterBindingDataEvent;
import kd.bos.form.field.events.BasedataEditListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;

/**
 * Builds a form or bill view from its metadata file. The constructor creates each plug-in listed
 * under the given key, plus the show parameter's custom plug-ins. start then fires initialize and
 * registerListener. Next it fires afterLoadData when a pk is given, or applies the metadata
 * defaults and fires afterCreateNewData for a new row. It then fires beforeBindData and
 * afterBindData, and last the basedata display events. getControl creates controls on first
 * request, from the declared metadata or from the entity's property, and keeps one per key.
 * invokeOperation lets plug-ins cancel, runs the operation, prints its errors and success, then
 * fires afterDoOperation. showForm stores each child view it opens in the static lastChild and
 * each host dialog in lastDialog, and showConfirm stores the waiting confirm in pendingConfirm;
 * each new call overwrites the last, and all output goes to Out.
 */
public class View implements IFormView, kd.bos.bill.IBillView {
    /** The project forms opened by the last steps, and the host dialogs and confirms awaiting an answer. */
    static View lastChild;
    static Object[] lastDialog;
    static Object[] pendingConfirm;

    protected final String formId;
    protected final JSONObject meta;
    protected final FormShowParameter param;
    protected final Model model;
    protected final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, String> cache = new LinkedHashMap<>();
    private final IPageCache pageCache = new IPageCache() {
        @Override
        public void put(String key, String value) {
            cache.put(key, value);
        }

        @Override
        public String get(String key) {
            return cache.get(key);
        }

        @Override
        public void remove(String key) {
            cache.remove(key);
        }
    };
    protected View parent;
    private Object returnData;
    private boolean closed;
    private OperationStatus status = OperationStatus.ADDNEW;

    protected View(String formId, FormShowParameter param, String entity, String pluginKey) {
        this.formId = formId;
        this.meta = Meta.file(formId);
        this.param = param;
        this.model = new Model(EntityMetadataCache.getDataEntityType(entity));
        JSONArray classes = meta.getJSONArray(pluginKey);
        if (classes != null) {
            for (int i = 0; i < classes.size(); i++) {
                addPlugin(classes.getString(i));
            }
        }
        for (String extra : param.getCustPlugins()) {
            addPlugin(extra);
        }
    }

    private void addPlugin(String className) {
        AbstractFormPlugin p = (AbstractFormPlugin) Plugins.create(className);
        p.setView(this);
        plugins.add(p);
        model.addDataModelChangeListener(p);
    }

    /** Opens a form or bill: initialize, registerListener, new data or load, beforeBindData, afterBindData. */
    public static View open(FormShowParameter param, View parent) {
        if ("report".equals(Meta.file(param.getFormId()).getString("kind"))) {
            return kd.bos.mvc.report.ReportView.open(param, parent);
        }
        View v = new View(param.getFormId(), param, param.getFormId(), "plugins");
        v.parent = parent;
        v.start();
        return v;
    }

    protected void start() {
        for (AbstractFormPlugin p : plugins) {
            p.initialize();
        }
        for (AbstractFormPlugin p : plugins) {
            p.registerListener(new EventObject(this));
        }
        Object pk = param instanceof BillShowParameter ? ((BillShowParameter) param).getPkId() : null;
        if (pk != null) {
            DynamicObject data = Store.current().load(model.getType().getName(), pk);
            if (data == null) {
                throw new IllegalArgumentException("No " + formId + " with pk " + pk);
            }
            model.setData(data);
            for (AbstractFormPlugin p : plugins) {
                p.afterLoadData(new EventObject(model));
            }
        } else {
            JSONObject defaults = meta.getJSONObject("defaults");
            if (defaults != null) {
                model.beginInit();
                for (String key : defaults.keySet()) {
                    model.setValue(key, defaults.get(key));
                }
                model.endInit();
            }
            for (AbstractFormPlugin p : plugins) {
                p.afterCreateNewData(new EventObject(model));
            }
        }
        for (AbstractFormPlugin p : plugins) {
            p.beforeBindData(new EventObject(this));
        }
        for (AbstractFormPlugin p : plugins) {
            p.afterBindData(new EventObject(this));
        }
        bindBasedata();
    }

    /** Fires afterBindingData on every basedata editor with listeners and shows the display text set. */
    public void bindBasedata() {
        for (Control c : new ArrayList<>(controls.values())) {
            if (!(c instanceof BasedataEdit) || ((BasedataEdit) c).getBasedataEditListeners().isEmpty()) {
                continue;
            }
            Object value = model.getDataEntity().containsProperty(c.getKey()) ? model.getDataEntity().get(c.getKey()) : null;
            List<Object> records = new ArrayList<>();
            if (value instanceof DynamicObject) {
                records.add(value);
            } else if (value instanceof List) {
                for (Object row : (List<?>) value) {
                    records.add(((DynamicObject) row).getDynamicObject("fbasedataid"));
                }
            }
            for (Object record : records) {
                AfterBindingDataEvent evt = new AfterBindingDataEvent(c, record);
                for (BasedataEditListener l : ((BasedataEdit) c).getBasedataEditListeners()) {
                    l.afterBindingData(evt);
                }
                if (evt.getDisplayProp() != null) {
                    Out.line("display " + c.getKey() + ": " + evt.getDisplayProp());
                }
            }
        }
    }

    public List<AbstractFormPlugin> getPlugins() {
        return plugins;
    }

    public Map<String, String> cacheValues() {
        return cache;
    }

    public boolean isClosed() {
        return closed;
    }

    public View parentView() {
        return parent;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    public Model model() {
        return model;
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return param;
    }

    @Override
    public String getEntityId() {
        return model.getType().getName();
    }

    @Override
    public String getFormId() {
        return formId;
    }

    @Override
    public IFormView getParentView() {
        return parent;
    }

    // ---- controls --------------------------------------------------------------------------------

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        Control c = controls.get(key);
        if (c == null) {
            c = createControl(key);
            if (c != null) {
                c.setKey(key);
                c.setView(this);
                controls.put(key, c);
            }
        }
        return (T) c;
    }

    /** A control for a listener: the declared or field control, or a plain one. */
    public Control controlFor(String key) {
        Control c = getControl(key);
        if (c == null) {
            c = new Control();
            c.setKey(key);
            c.setView(this);
            controls.put(key, c);
        }
        return c;
    }

    private Control createControl(String key) {
        JSONObject declared = meta.getJSONObject("controls");
        if (declared != null && declared.containsKey(key)) {
            Object d = declared.get(key);
            String type = d instanceof JSONObject ? ((JSONObject) d).getString("type") : String.valueOf(d);
            switch (type) {
                case "label":
                    return new Label();
                case "entrygrid":
                    return new EntryGrid();
                case "toolbar":
                    return new Toolbar();
                default:
                    return new Button();
            }
        }
        MainEntityType type = model.getType();
        DynamicProperty p = type.getProperty(key);
        String entry = null;
        if (p == null) {
            entry = model.entryOf(key);
            if (entry != null) {
                p = ((EntryProp) type.getProperty(entry)).getDynamicCollectionItemPropertyType().getProperty(key);
            }
        }
        if (p instanceof EntryProp) {
            return new EntryGrid();
        }
        if (p == null) {
            return null;
        }
        FieldEdit edit = p instanceof BasedataProp || p instanceof MulBasedataProp ? new BasedataEdit() : new TextEdit();
        edit.setEntryKey(entry);
        edit.setProperty(p);
        return edit;
    }

    /** The operation a declared button or toolbar item runs, if any. */
    public String boundOperation(String key) {
        JSONObject declared = meta.getJSONObject("controls");
        Object d = declared == null ? null : declared.get(key);
        return d instanceof JSONObject ? ((JSONObject) d).getString("op") : null;
    }

    // ---- messages --------------------------------------------------------------------------------

    @Override
    public void showTipNotification(String message) {
        Out.line("tip: " + message);
    }

    @Override
    public void showSuccessNotification(String message) {
        Out.line("success: " + message);
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmTypes types, ConfirmCallBackListener listener) {
        Out.line("confirm: " + message);
        pendingConfirm = new Object[]{this, listener};
    }

    @Override
    public void updateView() {
    }

    @Override
    public void updateView(String key) {
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
    }

    @Override
    public void setEnable(Boolean enable, String... keys) {
    }

    // ---- other forms -----------------------------------------------------------------------------

    @Override
    public void showForm(FormShowParameter parameter) {
        Map<String, Object> params = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : parameter.getCustomParams().entrySet()) {
            // custom parameters travel as JSON: a date arrives as its text
            Object v = e.getValue();
            params.put(e.getKey(), v instanceof Date ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) v) : v);
        }
        parameter.setCustomParams(params);
        String target = parameter instanceof ListShowParameter ? ((ListShowParameter) parameter).getBillFormId()
                : parameter.getFormId();
        StringBuilder line = new StringBuilder(parameter instanceof ListShowParameter ? "list " : "form ");
        line.append(target).append(" opened");
        if (!params.isEmpty()) {
            line.append(' ').append(params);
        }
        if (parameter instanceof ListShowParameter
                && !((ListShowParameter) parameter).getListFilterParameter().getQFilters().isEmpty()) {
            line.append(" filter ").append(((ListShowParameter) parameter).getListFilterParameter().getQFilters());
        }
        Out.line(line.toString());
        if (parameter.getCaption() != null) {
            Out.line("caption: " + parameter.getCaption());
        }
        if (!(parameter instanceof ListShowParameter) && Meta.isProjectForm(target)) {
            lastChild = open(parameter, this);
        } else if (parameter instanceof ListShowParameter && Meta.isProjectForm(target)) {
            lastChild = kd.bos.mvc.list.ListView.open((ListShowParameter) parameter, this);
        } else {
            lastDialog = new Object[]{this, parameter};
        }
    }

    @Override
    public void returnDataToParent(Object data) {
        this.returnData = data;
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        BeforeClosedEvent before = new BeforeClosedEvent(this);
        for (AbstractFormPlugin p : plugins) {
            p.beforeClosed(before);
        }
        if (before.isCancel()) {
            return;
        }
        closed = true;
        Out.line("closed " + formId);
        CloseCallBack callBack = param.getCloseCallBack();
        if (callBack != null && callBack.getPlugin() instanceof AbstractFormPlugin) {
            ((AbstractFormPlugin) callBack.getPlugin()).closedCallBack(
                    new ClosedCallBackEvent(this, callBack.getActionId(), returnData));
        }
    }

    // ---- operations ------------------------------------------------------------------------------

    @Override
    public OperationResult invokeOperation(String operateKey) {
        return invokeOperation(operateKey, OperateOption.create());
    }

    /** The rows an operation of this view runs on. */
    protected DynamicObject[] operationRows() {
        return new DynamicObject[]{model.getDataEntity()};
    }

    @Override
    public OperationResult invokeOperation(String operateKey, OperateOption option) {
        FormOperate operate = new FormOperate(operateKey, option == null ? OperateOption.create() : option);
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate);
        for (AbstractFormPlugin p : plugins) {
            p.beforeDoOperation(before);
        }
        if (before.isCancel()) {
            return null;
        }
        OperationResult result;
        try {
            result = Operations.run(operateKey, getEntityId(), operationRows(), operate.getOption());
        } catch (RuntimeException e) {
            Out.line("error: " + e.getMessage());
            result = new OperationResult();
            result.setSuccess(false);
            result.setMessage(e.getMessage());
        }
        for (OperateErrorInfo info : result.getAllErrorInfo()) {
            Out.line("error: " + info.getMessage());
        }
        if (result.isSuccess()) {
            Out.line("operation " + operateKey + ": success");
            if ("refresh".equals(operateKey)) {
                refresh();
            }
            if (param instanceof BillShowParameter && "save".equals(operateKey)) {
                ((BillShowParameter) param).setStatus(OperationStatus.EDIT);
            }
        }
        for (AbstractFormPlugin p : plugins) {
            p.afterDoOperation(new AfterDoOperationEventArgs(operate, operateKey, result));
        }
        return result;
    }

    /** The refresh operation: a view showing a stored row loads it again and binds it (the bind events). */
    private void refresh() {
        Object pk = model.getDataEntity().getPkValue();
        DynamicObject stored = pk == null ? null : Store.current().load(model.getType().getName(), pk);
        if (stored == null) {
            return;
        }
        model.setData(stored);
        for (AbstractFormPlugin p : plugins) {
            p.beforeBindData(new EventObject(this));
        }
        for (AbstractFormPlugin p : plugins) {
            p.afterBindData(new EventObject(this));
        }
    }

    @Override
    public void setBillStatus(kd.bos.bill.BillOperationStatus billStatus) {
        Out.line("bill status " + formId + ": " + billStatus.name().toLowerCase());
    }

    @Override
    public void setStatus(OperationStatus status) {
        this.status = status;
        if (param instanceof BillShowParameter) {
            ((BillShowParameter) param).setStatus(status);
        }
        Out.line("status " + formId + ": " + status.name().toLowerCase());
    }

    @Override
    public OperationStatus getStatus() {
        return param instanceof BillShowParameter ? ((BillShowParameter) param).getStatus() : status;
    }

    /** What a user sees of the model's header values and entry sizes. */
    public Map<String, String> snapshot() {
        Map<String, String> out = new LinkedHashMap<>();
        DynamicObject data = model.getDataEntity();
        for (IDataEntityProperty p : model.getType().getProperties()) {
            Object v = data.rawValues().get(p.getName());
            if (p instanceof EntryProp) {
                out.put(p.getName(), v == null ? "0 rows" : ((List<?>) v).size() + " rows");
            } else {
                out.put(p.getName(), Values.show(data.get(p.getName())));
            }
        }
        return out;
    }
}
