// Stand-in for the host's salary-report form plug-in base: the report form's events; it listens to F7 selections.
package kd.swc.hsas.formplugin.web.report;

import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;

public class SalaryCiteBaseRptPlugin extends AbstractFormPlugin implements BeforeF7SelectListener {
    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
    }
}
