// Stand-in for the host's EntryType: the row type of an entry.
package kd.bos.entity;

public class EntryType extends EntityType {
    public EntryType(String name) {
        super(name);
    }
}
