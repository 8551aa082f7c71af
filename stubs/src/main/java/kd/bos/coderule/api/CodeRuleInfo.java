// Stand-in for the host's code rule: the entity whose numbers it gives.
package kd.bos.coderule.api;

public class CodeRuleInfo {
    private final String entity;

    public CodeRuleInfo(String entity) {
        this.entity = entity;
    }

    public String getEntity() {
        return entity;
    }
}
