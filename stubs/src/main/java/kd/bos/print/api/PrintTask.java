// Stand-in for the host's print task: which form, template and records to print.
package kd.bos.print.api;

import java.util.ArrayList;
import java.util.List;

public class PrintTask {
    private String formId;
    private String tplId;
    private String printType;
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

    public String getPrintType() {
        return printType;
    }

    public void setPrintType(String printType) {
        this.printType = printType;
    }

    public List<Object> getPkIds() {
        return pkIds;
    }

    public void setPkIds(List<Object> pkIds) {
        this.pkIds = pkIds;
    }
}
