// Stand-in for the host's print job: its tasks, language and export type.
package kd.bos.print.api;

import java.util.ArrayList;
import java.util.List;

public class PrintWork {
    private final List<PrintTask> taskList = new ArrayList<>();
    private String printLang;
    private String expType;

    public void add(PrintTask task) {
        taskList.add(task);
    }

    public List<PrintTask> getTaskList() {
        return taskList;
    }

    public String getPrintLang() {
        return printLang;
    }

    public void setPrintLang(String printLang) {
        this.printLang = printLang;
    }

    public String getExpType() {
        return expType;
    }

    public void setExpType(String expType) {
        this.expType = expType;
    }
}
