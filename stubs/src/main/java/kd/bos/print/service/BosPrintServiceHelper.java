// Stand-in for the host's print service: a direct print is recorded (printer, template, records) and printed
// through the stand-in's print engine (standin.Printing).
package kd.bos.print.service;

import kd.bos.print.api.PrintTask;
import kd.bos.print.api.PrintWork;
import standin.Out;
import standin.Printing;

public class BosPrintServiceHelper {
    public static void doPrintDirect(String printerId, PrintWork work) {
        for (PrintTask task : work.getTaskList()) {
            Out.line("print job: printer " + printerId + ", template " + task.getTplId() + ", " + task.getFormId()
                    + " " + task.getPkIds());
            Printing.print(task.getTplId(), task.getPkIds());
        }
    }
}
