// Stand-in for the host's multilingual enum text.
package kd.bos.dataentity.resource.promptenum;

import kd.bos.dataentity.resource.ResManager;

public class MultiLangEnumBridge {
    private final String text;
    private final String resId;
    private final String project;

    public MultiLangEnumBridge(String text, String resId, String project) {
        this.text = text;
        this.resId = resId;
        this.project = project;
    }

    public String loadKDString() {
        return ResManager.loadKDString(text, resId, project);
    }

    @Override
    public String toString() {
        return loadKDString();
    }
}
