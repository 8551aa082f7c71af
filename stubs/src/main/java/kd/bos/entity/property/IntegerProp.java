// Stand-in for the host's IntegerProp: a field of metadata type "integer".
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class IntegerProp extends DynamicProperty {
}
