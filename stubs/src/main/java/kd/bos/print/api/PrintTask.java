// Stand-in for the host's print task: which form, template and records to print.
package kd.bos.print.api;

import java.util.ArrayList;
import java.util.List;

public class PrintTask {
    private String formId;
    private String tplId;
    private List<Object> pkIds = new ArrayList<>();

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getTplId() {
        return tplId;
    }

    public void setTplId(String tplId) {
        this.tplId = tplId;
    }

    /** The kind of record printed; the print engine reads the template's entity instead. */
    public void setPrintType(String printType) {
    }

    public List<Object> getPkIds() {
        return pkIds;
    }

    public void setPkIds(List<Object> pkIds) {
        this.pkIds = pkIds;
    }
}
