// Stand-in for the host's IFieldHandle: a field property that knows whether it is a system field.
package kd.bos.entity.property;

public interface IFieldHandle {
    boolean isSysField();
}
