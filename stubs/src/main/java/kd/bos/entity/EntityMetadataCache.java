// Stand-in for the host's metadata cache: types come from the metadata files (standin.Meta).
package kd.bos.entity;

import standin.Meta;

public class EntityMetadataCache {
    public static MainEntityType getDataEntityType(String entityNumber) {
        return Meta.type(entityNumber);
    }
}
