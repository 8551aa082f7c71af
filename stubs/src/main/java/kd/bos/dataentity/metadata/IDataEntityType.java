// Stand-in for the host's entity-type interface.
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public interface IDataEntityType extends IMetadata {
    String getName();

    DataEntityPropertyCollection getProperties();

    /** The display name (the metadata's "name"), or null. */
    default kd.bos.dataentity.entity.LocaleString getDisplayName() {
        return null;
    }
}
