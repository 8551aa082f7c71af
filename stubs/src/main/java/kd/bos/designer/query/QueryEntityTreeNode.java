// Stand-in for the host's QueryEntityTreeNode: an entity chosen for a query field tree, with the joined entities below it.
package kd.bos.designer.query;

import java.util.List;

public class QueryEntityTreeNode {
    private String entityNumber;
    private String entityAlias;
    private QueryEntityTreeNode parent;
    private List<QueryEntityTreeNode> childList;

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public String getEntityAlias() {
        return entityAlias;
    }

    public void setEntityAlias(String entityAlias) {
        this.entityAlias = entityAlias;
    }

    public QueryEntityTreeNode getParent() {
        return parent;
    }

    public void setParent(QueryEntityTreeNode parent) {
        this.parent = parent;
    }

    public List<QueryEntityTreeNode> getChildList() {
        return childList;
    }

    public void setChildList(List<QueryEntityTreeNode> childList) {
        this.childList = childList;
    }
}
