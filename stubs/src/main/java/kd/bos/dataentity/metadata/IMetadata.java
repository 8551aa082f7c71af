// Stand-in for the host's IMetadata: a piece of metadata (entity type or property) with a display name.
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.entity.LocaleString;

public interface IMetadata {
    LocaleString getDisplayName();
}
