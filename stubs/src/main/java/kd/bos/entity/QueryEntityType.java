// Stand-in for the host's QueryEntityType: a main entity joined with other entities (metadata "main" and "joins").
package kd.bos.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QueryEntityType extends MainEntityType {
    private String entityName;
    /** alias -> {entity, on, to} */
    private final Map<String, String[]> joins = new LinkedHashMap<>();

    public QueryEntityType(String name) {
        super(name);
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    /** The alias of the main entity, which is its entity number. */
    public String getEntityAlias() {
        return entityName;
    }

    public void addJoin(String alias, String entity, String on, String to) {
        joins.put(alias, new String[]{entity, on, to});
    }

    public Map<String, String[]> getJoins() {
        return joins;
    }

    public List<MainEntityType> getAllJoinEntityType() {
        List<MainEntityType> types = new ArrayList<>();
        for (String[] join : joins.values()) {
            types.add(EntityMetadataCache.getDataEntityType(join[0]));
        }
        return types;
    }
}
