// Stand-in for the host's QueryEntityParseHelper: field nodes of an entity's header, under one node named after the entity.
package kd.bos.designer.query;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.tree.TreeNode;

public class QueryEntityParseHelper {
    /**
     * The header node of the main type (id = entity number, no parent in the list) followed by one node per header
     * field ("{entity.field}" with dynamic text, else "entity.field"); the pk only when asked for.
     */
    public static List<TreeNode> buildFldTreeNodes(QueryEntityTreeBuildParameter parameter, boolean showId) {
        MainEntityType type = parameter.getMainType();
        String entity = type.getName();
        List<TreeNode> nodes = new ArrayList<>();
        nodes.add(new TreeNode("", entity, type.getDisplayName().toString()));
        for (IDataEntityProperty p : type.getProperties()) {
            if (p instanceof EntryProp || ("id".equals(p.getName()) && !(showId || parameter.isIncludePKField()))) {
                continue;
            }
            String path = entity + "." + p.getName();
            nodes.add(new TreeNode(entity, parameter.isDynamicText() ? "{" + path + "}" : path, p.getDisplayName().toString()));
        }
        return nodes;
    }

    /** A root node "<entity><suffix>" holding the nodes of buildFldTreeNodes. */
    public static TreeNode buildBillTreeNodes(QueryEntityTreeBuildParameter parameter, boolean showId, String suffix) {
        MainEntityType type = parameter.getMainType();
        TreeNode root = new TreeNode("", type.getName() + suffix, type.getDisplayName().toString());
        List<TreeNode> nodes = buildFldTreeNodes(parameter, showId);
        TreeNode header = nodes.get(0);
        header.setParentid(root.getId());
        for (TreeNode n : nodes.subList(1, nodes.size())) {
            header.addChild(n);
        }
        root.addChild(header);
        return root;
    }
}
