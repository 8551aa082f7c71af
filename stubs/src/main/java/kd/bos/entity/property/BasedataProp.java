// Stand-in for the host's BasedataProp: a reference to a row of another entity, kept as its pk until read.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import standin.Values;

public class BasedataProp extends DynamicProperty implements IBasedataField {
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

    @Override
    public DynamicObjectType getComplexType() {
        return EntityMetadataCache.getDataEntityType(baseEntityId);
    }

    public DynamicObjectType getDynamicComplexPropertyType() {
        return getComplexType();
    }

    /** Whether another property refers to the same entity. */
    public boolean isFromSampleMaster(kd.bos.dataentity.metadata.IDataEntityProperty other) {
        return other instanceof BasedataProp && baseEntityId.equals(((BasedataProp) other).getBaseEntityId());
    }

    @Override
    public Object convert(Object value) {
        return Values.toPk(value);
    }
}
