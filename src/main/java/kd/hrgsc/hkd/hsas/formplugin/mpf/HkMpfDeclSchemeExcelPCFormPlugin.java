/*
 * Drives a form for uploading an Excel attachment for an MPF declaration scheme and saving it.
 * Values passed in the custom param "key_new" seed the new record. An upload stores the file name
 * and URL and swaps the upload button for the delete button and file name field, and delete
 * reverses that swap. Saves carry an extra operate option variable. After a save that returns at
 * least one primary key, the parent view opens the scheme form for the first saved key and this
 * form closes.
 */
package kd.hrgsc.hkd.hsas.formplugin.mpf;

import java.util.EventObject;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.base.BaseShowParameter;
import kd.bos.dataentity.OperateOption;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.control.events.UploadListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.hrgsc.hkd.hsas.business.helper.mpf.HkMpfDecSchemeHelper;
import kd.hrgsc.hkd.hsas.constant.mpf.HkMpfDeclSchemeConstants;

public class HkMpfDeclSchemeExcelPCFormPlugin extends AbstractBasePlugIn implements UploadListener , HkMpfDeclSchemeConstants {

    @Override
    public void registerListener(EventObject e){
        super.registerListener(e);
        // 注册事件
        this.addClickListeners("btndelete","btndownload", "btnuploadexcel");
        addClickListeners("buttontest");
        // The upload listener must be attached to the button itself; without it upload() is never
        // called when a file is chosen.
        final Button btnUploadexcel = this.getControl("btnuploadexcel");
        btnUploadexcel.addUploadListener(this);
    }

    @Override
    public void afterCreateNewData(EventObject e){
        super.afterCreateNewData(e);
        final FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        final Map<String, Object> customParams = formShowParameter.getCustomParams();
        final IDataModel model = this.getModel();
        // Each entry maps a model field key to its initial value. When "key_new" is absent, the
        // new record keeps its defaults.
        @SuppressWarnings("unchecked") final Map<String, Object> keyParams = (Map<String, Object>)customParams.get("key_new");
        if (keyParams != null) {
            final Set<Entry<String, Object>> entries = keyParams.entrySet();
            for (Entry<String, Object> customParam : entries) {
                model.setValue(customParam.getKey(), customParam.getValue());
            }
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        final FormOperate formOperate = (FormOperate)args.getSource();
        final String operateKey = formOperate.getOperateKey();
        // 保存
        if ("save".equals(operateKey)) {
            // The save operation receives saveType = "excelPC" through its option, so it can tell
            // a save from this form apart from other saves. It is set here because the option
            // travels with the operation only once it runs.
            final OperateOption option = formOperate.getOption();
            // 保存类型 PC按钮保存
            option.setVariableValue("saveType", "excelPC");
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        final Control control = (Control)evt.getSource();
        final String key = control.getKey();
        if ("btndelete".equals(key)) {
            // Both filename and attachpath are cleared, so the record no longer points at the
            // removed upload. The upload button is then shown again so another file can be chosen.
            this.getView().setVisible(Boolean.FALSE, "btndelete","filename");
            this.getModel().setValue("filename", null);
            this.getModel().setValue("attachpath", null);
            this.getView().setVisible(Boolean.TRUE, "btnuploadexcel");
        } 
    }

    @Override
    public void beforeBindData(EventObject evt) {
        super.beforeBindData(evt);
        // Each data bind hides the delete button and file name; only upload() shows them again.
        this.getView().setVisible(Boolean.FALSE, "btndelete","filename");
    }

    @Override
    public void upload(UploadEvent evt) {
        UploadListener.super.upload(evt);
        final Object[] urls = evt.getUrls();
        // Only the first URL is used, and an empty array changes nothing.
        if (urls.length > 0) {
            // lastIndexOf('/') finds the last slash, so a URL ending in ".../files/plan.xlsx" gives
            // "plan.xlsx". If there is no slash, the index is -1 and the whole URL becomes the
            // name.
            String url = (String)urls[0];
            final IDataModel model = this.getModel();
            this.getView().setVisible(Boolean.TRUE, "btndelete","filename");
            this.getView().setVisible(Boolean.FALSE, "btnuploadexcel");
            // 文件名
            model.setValue("filename", url.substring(url.lastIndexOf('/') + 1));
            // 附件地址
            model.setValue("attachpath", url);
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        final FormOperate formOperate = (FormOperate) args.getSource();
        final String operateKey = formOperate.getOperateKey();
        if ("save".equals(operateKey)) {
            final OperationResult operationResult = args.getOperationResult();
            // The parent hand-off only happens when the save reports at least one success id;
            // otherwise this form stays open.
            if (operationResult != null && operationResult.getSuccessPkIds() != null &&  !operationResult.getSuccessPkIds().isEmpty()) {
                final BaseShowParameter baseShowParameter = HkMpfDecSchemeHelper.openMpfDeclScheme();
                // Only the first saved key is opened, even if several were saved.
                baseShowParameter.setPkId(operationResult.getSuccessPkIds().get(0));

                final IFormView parentView = this.getView().getParentView();
                // Without a parent view there is nowhere to open the saved scheme, so the user
                // gets a tip and this form stays open.
                if (parentView == null) {
                    this.getView().showTipNotification("父页面异常关闭，请重新尝试！");
                    return;
                }
                parentView.showForm(baseShowParameter);
                // The form opened on the parent is sent along with this view's response before
                // this view closes.
                this.getView().sendFormAction(parentView);
                this.getView().close();
            }
        }
    }
    
    
}
