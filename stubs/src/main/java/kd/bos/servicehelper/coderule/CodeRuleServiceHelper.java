// Stand-in for the host's code-rule service: "<entity>-000001", ... from the count of stored rows, so a number may repeat after a delete.
package kd.bos.servicehelper.coderule;

import kd.bos.coderule.api.CodeRuleInfo;
import kd.bos.dataentity.entity.DynamicObject;
import standin.Store;

public class CodeRuleServiceHelper {
    public static CodeRuleInfo getCodeRule(String entity, DynamicObject dataEntity, String orgId) {
        return new CodeRuleInfo(entity);
    }

    /** The next number: one more than the count of stored rows of the rule's entity (or the object's). */
    public static String getNumber(CodeRuleInfo rule, DynamicObject dataEntity) {
        String entity = rule != null ? rule.getEntity() : dataEntity.getDataEntityType().getName();
        int next = Store.current().rows(entity, null).size() + 1;
        return String.format("%s-%06d", entity, next);
    }
}
