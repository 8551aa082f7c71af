// Stand-in for the host's report view plug-in proxy: hands grid package-data events to the report's plug-ins
// (the stand-in packs no client data, so nothing is fired).
package kd.bos.report.plugin;

import kd.bos.form.events.PackageDataEvent;
import kd.bos.form.plugin.FormViewPluginProxy;

public class ReportViewPluginProxy extends FormViewPluginProxy {
    public void firePackageData(PackageDataEvent e) {
    }
}
