// Stand-in for the host's property interface.
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty extends IMetadata {
    String getName();

    Object getValueFast(Object dataEntity);

    /** The display name (from the metadata's "labels"), or null. */
    default kd.bos.dataentity.entity.LocaleString getDisplayName() {
        return null;
    }

    /** The stored column name, or null for a field that is not stored. */
    default String getAlias() {
        return null;
    }
}
