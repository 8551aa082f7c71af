// Stand-in for the host's list plug-in base.
package kd.bos.list.plugin;

import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.plugin.AbstractFormPlugin;

public abstract class AbstractListPlugin extends AbstractFormPlugin {
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
    }
}
