// Stand-in for the host's IBasedataField: a field referring to another entity, with that entity's type.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public interface IBasedataField {
    DynamicObjectType getComplexType();
}
