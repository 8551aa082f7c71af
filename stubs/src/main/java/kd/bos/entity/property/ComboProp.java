// Stand-in for the host's ComboProp: a field of metadata type "combo".
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class ComboProp extends DynamicProperty {
}
