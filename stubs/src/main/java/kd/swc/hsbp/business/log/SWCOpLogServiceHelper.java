// Stand-in for the host's operation log: the entry is shown as a line.
package kd.swc.hsbp.business.log;

import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;
import kd.bos.form.IFormView;
import standin.Out;

public class SWCOpLogServiceHelper {
    public static void addOpLog(IFormView view, String opKey, MultiLangEnumBridge opName, String billNo,
            MultiLangEnumBridge opDesc) {
        Out.line("op log: " + opName + " " + (opDesc == null ? "" : opDesc.toString()));
    }
}
