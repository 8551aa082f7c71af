/*
 * Drives a settings dialog. After binding data it hides four tab pages and, through the hideNav
 * metadata, the tab bar of tabap. A click on btnok returns the key btnok to the parent view. The
 * click listener registered in registerListener is what lets beforeClick receive that click.
 */
package kd.hrgsc.hkd.hsas.listplugin.salarytax;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.plugin.AbstractFormPlugin;

import org.apache.commons.lang3.StringUtils;

public class TaxBasePrintSettingPlugin extends AbstractFormPlugin {
    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        this.addClickListeners(new String[]{"btnok"});
    }

    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);
        this.getView().setVisible(Boolean.FALSE, new String[]{"tabpageap4", "tabpageap1", "tabpageap2","tabpageap"});
        Map<String, Object> map = new HashMap<>();
        map.put("hideNav", Boolean.TRUE);
        this.getView().updateControlMetadata("tabap", map);
    }

    @Override
    public void beforeClick(BeforeClickEvent evt) {
        super.beforeClick(evt);
        Control control = (Control)evt.getSource();
        String controlKey = control.getKey();
        // The key match ignores case; only the confirm button returns data, and the form itself is
        // not closed here.
        if (StringUtils.equalsIgnoreCase(controlKey, "btnok")) {
            this.getView().returnDataToParent(controlKey);
        }

    }
}
