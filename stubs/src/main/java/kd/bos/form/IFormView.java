// Stand-in for the host's view interface (implemented by standin.View).
package kd.bos.form;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;

public interface IFormView {
    IDataModel getModel();

    IPageCache getPageCache();

    FormShowParameter getFormShowParameter();

    void showForm(FormShowParameter parameter);

    void showTipNotification(String message);

    void showSuccessNotification(String message);

    void showConfirm(String message, MessageBoxOptions options, ConfirmTypes types, ConfirmCallBackListener listener);

    <T extends Control> T getControl(String key);

    void updateView();

    void updateView(String key);

    void returnDataToParent(Object data);

    void close();

    OperationResult invokeOperation(String operateKey);

    OperationResult invokeOperation(String operateKey, OperateOption option);

    String getEntityId();

    String getFormId();

    IFormView getParentView();

    /** Sends another view's pending actions with this response; nothing to do in the stand-in. */
    default void sendFormAction(IFormView view) {
    }

    void setVisible(Boolean visible, String... keys);

    void setEnable(Boolean enable, String... keys);

    /** Enables or disables cells of an entry row; cosmetic, nothing to do in the stand-in. */
    default void setEnable(Boolean enable, int row, String... keys) {
    }

    /** Starts the user's download of a file (standin.Files shows it). */
    default void download(String url) {
        standin.Files.download(url);
    }

    default void updateControlMetadata(String key, java.util.Map<String, Object> config) {
    }

    /** The form's top-level controls as designed; a plain form has none the stand-in knows of. */
    default kd.bos.form.container.FormRoot getRootControl() {
        return new kd.bos.form.container.FormRoot(new java.util.ArrayList<>());
    }

    /** A service of the view (report views give their plug-in proxy); none for other views. */
    default <T> T getService(Class<T> type) {
        return null;
    }

    void setStatus(OperationStatus status);

    OperationStatus getStatus();
}
