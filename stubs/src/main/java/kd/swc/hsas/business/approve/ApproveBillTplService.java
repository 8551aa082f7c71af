// Stand-in for the host's approval-template service: the message on a deleted display scheme goes nowhere here.
package kd.swc.hsas.business.approve;

public class ApproveBillTplService {
    public static void sendMsg(long schemaId, String type) {
    }
}
