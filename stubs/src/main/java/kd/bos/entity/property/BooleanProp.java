// Stand-in for the host's BooleanProp: a field of metadata type "boolean".
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class BooleanProp extends DynamicProperty {
}
