// Stand-in for the host's MulComboProp: a field of metadata type "mulcombo".
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class MulComboProp extends DynamicProperty {
}
