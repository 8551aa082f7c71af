// Stand-in for the host's report view: a report form (metadata kind "report") whose model is the filter panel; its
// grid "reportlistap" runs the query plug-in ("queryPlugin"), and plug-ins may replace that grid in onGetControl.
package kd.bos.mvc.report;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.form.FormShowParameter;
import kd.bos.form.container.FormRoot;
import kd.bos.form.control.Control;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.report.ReportList;
import kd.bos.report.plugin.ReportViewPluginProxy;
import standin.View;

public class ReportView extends View {
    private static final String GRID = "reportlistap";
    private static final AtomicInteger PAGES = new AtomicInteger();

    private final String pageId;
    private ReportList designed;
    private ReportList grid;

    protected ReportView(FormShowParameter param) {
        super(param.getFormId(), param, param.getFormId(), "plugins");
        this.pageId = param.getFormId() + "_page" + PAGES.incrementAndGet();
    }

    public static ReportView open(FormShowParameter param, View parent) {
        ReportView v = new ReportView(param);
        v.parent = parent;
        v.start();
        return v;
    }

    public String getPageId() {
        return pageId;
    }

    /** The grid as the designer placed it, running the report's query plug-in. */
    private ReportList designed() {
        if (designed == null) {
            designed = new ReportList();
            designed.setKey(GRID);
            designed.setView(this);
            designed.setReportPluginClassName(meta.getString("queryPlugin"));
        }
        return designed;
    }

    public ReportList getReportList() {
        return getControl(GRID);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        if (!GRID.equals(key)) {
            return super.getControl(key);
        }
        if (grid == null) {
            OnGetControlArgs args = new OnGetControlArgs(this, key, designed());
            for (AbstractFormPlugin p : new ArrayList<>(plugins)) {
                p.onGetControl(args);
            }
            grid = (ReportList) args.getControl();
        }
        return (T) grid;
    }

    @Override
    public FormRoot getRootControl() {
        return new FormRoot(Collections.singletonList(designed()));
    }

    /**
     * Every requested type is answered with a new ReportViewPluginProxy, so asking for any other
     * service type throws ClassCastException; the host's view returns the service registered for
     * the requested type.
     */
    @Override
    public <T> T getService(Class<T> type) {
        return type.cast(new ReportViewPluginProxy());
    }
}
