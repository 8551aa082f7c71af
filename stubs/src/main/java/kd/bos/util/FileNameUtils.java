// Stand-in for the host's file-name helper: the storage path of an attachment (tenant/account/pk/file name).
package kd.bos.util;

public class FileNameUtils {
    public static String getAttachmentFileName(String tenantId, String accountId, Object pk, String fileName) {
        return "/" + tenantId + "/" + accountId + "/" + pk + "/" + fileName;
    }
}
