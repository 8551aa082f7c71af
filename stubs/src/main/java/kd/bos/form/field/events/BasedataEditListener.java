// Stand-in for the host's basedata editor listener.
package kd.bos.form.field.events;

public interface BasedataEditListener {
    default void afterBindingData(AfterBindingDataEvent evt) {
    }
}
