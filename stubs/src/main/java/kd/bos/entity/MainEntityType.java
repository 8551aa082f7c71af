// Stand-in for the host's MainEntityType: the type of a form, bill or basedata, built from its metadata file.
package kd.bos.entity;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class MainEntityType extends EntityType {
    public MainEntityType(String name) {
        super(name);
    }

    public List<String> getFullIndexFields() {
        List<String> names = new ArrayList<>();
        for (IDataEntityProperty p : getProperties()) {
            names.add(p.getName());
        }
        return names;
    }
}
