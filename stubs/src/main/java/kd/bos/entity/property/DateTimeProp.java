// Stand-in for the host's DateTimeProp: a field of metadata type "date".
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class DateTimeProp extends DynamicProperty {
}
