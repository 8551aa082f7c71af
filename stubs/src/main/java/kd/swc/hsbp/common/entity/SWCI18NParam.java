// Stand-in for the host's i18n text holder: the text, its resource id and project.
package kd.swc.hsbp.common.entity;

import kd.bos.dataentity.resource.ResManager;

public class SWCI18NParam {
    private final String text;
    private final String resId;
    private final String project;

    public SWCI18NParam(String text, String resId, String project) {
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
