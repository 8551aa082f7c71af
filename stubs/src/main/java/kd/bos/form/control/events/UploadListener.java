// Stand-in for the host's UploadListener: told of files uploaded through a control.
package kd.bos.form.control.events;

public interface UploadListener {
    default void upload(UploadEvent evt) {
    }
}
