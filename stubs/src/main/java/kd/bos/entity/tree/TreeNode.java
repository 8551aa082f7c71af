// Stand-in for the host's TreeNode: a node of a picker tree (id, parent id, text, children); serialised as JSON for the picker form.
package kd.bos.entity.tree;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.annotation.JSONField;

public class TreeNode {
    private String parentid;
    private String id;
    private String text;
    private List<TreeNode> children;
    private boolean isOpened;

    public TreeNode(String parentId, String id, String text) {
        this.parentid = parentId;
        this.id = id;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public String getText() {
        return text;
    }

    /** The child nodes, or null for a node that never had any. */
    public List<TreeNode> getChildren() {
        return children;
    }

    public void setChildren(List<TreeNode> children) {
        this.children = children;
    }

    public void addChild(TreeNode child) {
        if (children == null) {
            children = new ArrayList<>();
        }
        children.add(child);
    }

    public void addChildren(List<TreeNode> nodes) {
        if (children == null) {
            children = new ArrayList<>();
        }
        children.addAll(nodes);
    }

    /** Removes the direct child with this id. */
    public void deleteChildNode(String childId) {
        if (children != null) {
            children.removeIf(c -> c.getId().equals(childId));
        }
    }

    @JSONField(name = "isParent")
    public boolean isParent() {
        return children != null && !children.isEmpty();
    }

    @JSONField(name = "isOpened")
    public boolean isOpened() {
        return isOpened;
    }

    public void setIsOpened(boolean isOpened) {
        this.isOpened = isOpened;
    }
}
