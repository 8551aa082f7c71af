// Stand-in for the host's property interface.
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {
    String getName();

    Object getValueFast(Object dataEntity);
}
