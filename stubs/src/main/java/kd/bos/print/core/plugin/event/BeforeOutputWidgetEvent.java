// Stand-in for the host's print event fired before a widget is output; the plug-in may replace the printed value.
package kd.bos.print.core.plugin.event;

import kd.bos.print.core.data.field.Field;

public class BeforeOutputWidgetEvent<T> {
    private final String widgetKey;
    private Field outputValue;

    public BeforeOutputWidgetEvent(String widgetKey, Field outputValue) {
        this.widgetKey = widgetKey;
        this.outputValue = outputValue;
    }

    public String getWidgetKey() {
        return widgetKey;
    }

    public Field getOutputValue() {
        return outputValue;
    }

    public void setOutputValue(Field outputValue) {
        this.outputValue = outputValue;
    }
}
