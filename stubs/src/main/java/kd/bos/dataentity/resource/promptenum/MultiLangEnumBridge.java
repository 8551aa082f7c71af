// Stand-in for the host's multilingual enum text (the same as the HR one).
package kd.bos.dataentity.resource.promptenum;

public class MultiLangEnumBridge extends kd.hr.hbp.common.model.MultiLangEnumBridge {
    public MultiLangEnumBridge(String text, String resId, String project) {
        super(text, resId, project);
    }
}
