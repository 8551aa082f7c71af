// Stand-in for the host's BasedataProp: a reference to a row of another entity, kept as its pk until read.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import standin.Values;

public class BasedataProp extends DynamicProperty {
    private String baseEntityId;

    public void setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }

    public String getBaseEntityId() {
        return baseEntityId;
    }

    @Override
    public boolean isReference() {
        return true;
    }

    @Override
    public String refEntity() {
        return baseEntityId;
    }

    public DynamicObjectType getComplexType() {
        return EntityMetadataCache.getDataEntityType(baseEntityId);
    }

    @Override
    public Object convert(Object value) {
        return Values.toPk(value);
    }
}
