// Stand-in for the host's print job: its tasks.
package kd.bos.print.api;

import java.util.ArrayList;
import java.util.List;

public class PrintWork {
    private final List<PrintTask> taskList = new ArrayList<>();

    public void add(PrintTask task) {
        taskList.add(task);
    }

    public List<PrintTask> getTaskList() {
        return taskList;
    }

    /** The print language; the stand-in prints the stored text as it is. */
    public void setPrintLang(String printLang) {
    }

    /** The export type; the stand-in prints every job as text. */
    public void setExpType(String expType) {
    }
}
