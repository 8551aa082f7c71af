// Stand-in for the host's FileServiceFactory: one attachment file service for the JVM.
package kd.bos.fileservice;

public final class FileServiceFactory {
    private static final FileService ATTACHMENT = new FileService();

    private FileServiceFactory() {
    }

    public static FileService getAttachmentFileService() {
        return ATTACHMENT;
    }
}
