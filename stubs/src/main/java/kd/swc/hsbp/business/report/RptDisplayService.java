// Stand-in for the host's report display service: a report form's column tree, its default columns and column width,
// read from the report's metadata ("columns": nodes {field, name, type, width, fix, children}; "colWidth").
package kd.swc.hsbp.business.report;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.swc.hsbp.common.entity.RptDisplayColumnEntity;
import standin.Meta;

public class RptDisplayService {
    private static final int DEFAULT_WIDTH = 120;

    /** The non-item column tree of the report form. */
    public static List<RptDisplayColumnEntity> getRptDisplayColumnEntity(String formId) {
        return nodes(Meta.file(formId).getJSONArray("columns"), getDefaultColWidth(formId), false);
    }

    /** The columns a new display scheme starts with: the leaves marked "fix", in tree order. */
    public static List<RptDisplayColumnEntity> getFixColumns(String formId) {
        return nodes(Meta.file(formId).getJSONArray("columns"), getDefaultColWidth(formId), true);
    }

    public static int getDefaultColWidth(String formId) {
        Integer width = Meta.file(formId).getInteger("colWidth");
        return width == null ? DEFAULT_WIDTH : width;
    }

    private static List<RptDisplayColumnEntity> nodes(JSONArray array, int width, boolean fixLeaves) {
        List<RptDisplayColumnEntity> out = new ArrayList<>();
        for (int i = 0; array != null && i < array.size(); i++) {
            JSONObject n = array.getJSONObject(i);
            JSONArray children = n.getJSONArray("children");
            if (fixLeaves) {
                if (children != null) {
                    out.addAll(nodes(children, width, true));
                } else if (n.getBooleanValue("fix")) {
                    out.add(node(n, width));
                }
                continue;
            }
            RptDisplayColumnEntity e = node(n, width);
            if (children != null) {
                e.setChildren(nodes(children, width, false));
            }
            out.add(e);
        }
        return out;
    }

    private static RptDisplayColumnEntity node(JSONObject n, int width) {
        RptDisplayColumnEntity e = new RptDisplayColumnEntity();
        e.setFieldValue(n.getString("field"));
        e.setFieldName(n.getString("name"));
        e.setFieldAlias(n.getString("field"));
        e.setFieldType(n.getString("type"));
        e.setAlignment("default");
        e.setColumnWidth(n.containsKey("width") ? n.getIntValue("width") : width);
        return e;
    }
}
