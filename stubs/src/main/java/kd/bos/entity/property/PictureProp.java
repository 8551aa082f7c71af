// Stand-in for the host's PictureProp: a field of metadata type "picture".
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class PictureProp extends DynamicProperty {
}
