// Stand-in for the host's IconProp: a field kind the field pickers type as text; no metadata type makes one here.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class IconProp extends DynamicProperty {
}
