// Stand-in for the host's i18n text holder: the text, its resource id and project.
package kd.swc.hsbp.common.entity;

import kd.hr.hbp.common.model.MultiLangEnumBridge;

public class SWCI18NParam extends MultiLangEnumBridge {
    public SWCI18NParam(String text, String resId, String project) {
        super(text, resId, project);
    }
}
