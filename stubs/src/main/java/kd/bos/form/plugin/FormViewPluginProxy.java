// Stand-in for the host's view plug-in proxy: the service through which a view fires its plug-ins' events.
package kd.bos.form.plugin;

public class FormViewPluginProxy {
}
