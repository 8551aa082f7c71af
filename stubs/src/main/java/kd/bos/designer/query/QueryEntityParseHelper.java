// Stand-in for the host's QueryEntityParseHelper: field nodes of an entity's header, under one node named after the entity.
package kd.bos.designer.query;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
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
        return buildFldTreeNodes(type, type.getName(), parameter, showId);
    }

    /** The same nodes for any entity, its fields under "alias.field". */
    private static List<TreeNode> buildFldTreeNodes(MainEntityType type, String entity,
            QueryEntityTreeBuildParameter parameter, boolean showId) {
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

    /**
     * A root node "<entity><suffix>" holding the header node of buildFldTreeNodes, then one header node for each
     * entity joined below the chosen entities.
     */
    public static TreeNode buildBillTreeNodes(QueryEntityTreeBuildParameter parameter, boolean showId, String suffix) {
        MainEntityType type = parameter.getMainType();
        TreeNode root = new TreeNode("", type.getName() + suffix, type.getDisplayName().toString());
        root.addChild(header(buildFldTreeNodes(parameter, showId), root));
        for (QueryEntityTreeNode selected : parameter.getSelectedEntities()) {
            addJoinedHeaders(root, selected, parameter, showId);
        }
        return root;
    }

    private static void addJoinedHeaders(TreeNode root, QueryEntityTreeNode node, QueryEntityTreeBuildParameter parameter,
            boolean showId) {
        if (node.getChildList() == null) {
            return;
        }
        for (QueryEntityTreeNode joined : node.getChildList()) {
            MainEntityType type = EntityMetadataCache.getDataEntityType(joined.getEntityNumber());
            root.addChild(header(buildFldTreeNodes(type, joined.getEntityAlias(), parameter, showId), root));
            addJoinedHeaders(root, joined, parameter, showId);
        }
    }

    /** The first node, holding the others, placed under the root. */
    private static TreeNode header(List<TreeNode> nodes, TreeNode root) {
        TreeNode header = nodes.get(0);
        header.setParentid(root.getId());
        for (TreeNode n : nodes.subList(1, nodes.size())) {
            header.addChild(n);
        }
        return header;
    }
}
