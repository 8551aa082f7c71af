/*
 * Drives the first step of creating an MPF declaration scheme. The next button is blocked until a
 * name is entered. The nextpc operation opens the Excel scheme form modally on the parent view,
 * passing number, name, description and createway, and then closes this page. The save operation
 * tags itself with saveType newPC and, when createway is 0, copies the system preset layout into
 * the model first. After a successful save, the saved scheme opens on the parent view and this
 * page closes. Both hand-offs go through the parent view, so this page is expected to be opened
 * from another form.
 */
package kd.hrgsc.hkd.hsas.formplugin.mpf;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Button;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.util.StringUtils;
import kd.hrgsc.hkd.hsas.business.helper.mpf.HkMpfDecSchemeHelper;
import kd.hrgsc.hkd.hsas.constant.mpf.HkMpfDeclSchemeConstants;

public class HkMpfNewDeclSchemeFormPlugin extends AbstractBasePlugIn implements HkMpfDeclSchemeConstants {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners("btnnext");
    }

    @Override
    public void beforeClick(BeforeClickEvent evt) {
        super.beforeClick(evt);
        Button source = (Button) evt.getSource();
        String operateKey = source.getKey();
        // A null name is treated like an empty one, and cancelling stops the click from going
        // further.
        if ("btnnext".equals(operateKey)) {
            Object nameValue = this.getModel().getValue("name");
            String name = nameValue == null ? null : nameValue.toString();
            if (StringUtils.isEmpty(name)) {
                String msg = ResManager.loadKDString("请先输入名称。", "HkMpfNewDeclSchemeFormPlugin_01", "hrgsc-hsas-formplugin");
                this.getView().showTipNotification(msg);
                evt.setCancel(true);
            }
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate source = (FormOperate) args.getSource();
        String operateKey = source.getOperateKey();
        switch (operateKey) {
            case "save":
                // 设置新增自定义申报的标识,保存时区分
                OperateOption option = source.getOption();
                // initNewData runs before the save executes, so the preset data it copies into the
                // model is what gets saved.
                option.setVariableValue("saveType", "newPC");
                // 如果是使用系统预设的申报方案，这一步要切换数据
                this.initNewData();
                break;
            case "nextpc":
                this.openExcelPC();
                break;
            default:
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        FormOperate source = (FormOperate) args.getSource();
        String operateKey = source.getOperateKey();
        switch (operateKey) {
            case "save":
                this.openMpfDeclScheme(args);
                break;
            case "nextpc":
                 // Clearing the dirty flag before closing keeps the close from prompting about
                 // unsaved changes once the values have been handed to the Excel form.
                 this.getModel().setDataChanged(false);
                 this.getView().close();
                break;
            default:
        }
    }

    /**
     * 打开保存后的申报方案页面
     */
    private void openMpfDeclScheme(AfterDoOperationEventArgs args) {
        OperationResult operationResult = args.getOperationResult();
        // Only the first successful primary key is opened. An absent or empty result leaves this
        // page open.
        if (operationResult != null && operationResult.getSuccessPkIds() != null
                && !operationResult.getSuccessPkIds().isEmpty()) {
            BaseShowParameter baseShowParameter = HkMpfDecSchemeHelper.openMpfDeclScheme();
            baseShowParameter.setPkId(operationResult.getSuccessPkIds().get(0));
            IFormView parentView = this.getView().getParentView();
            if (parentView == null) {
                this.getView().showTipNotification("父页面异常关闭，请重新尝试！");
                return;
            }
            parentView.showForm(baseShowParameter);
            // sendFormAction sends the parent view's pending action, here the showForm, along with
            // this page's response.
            this.getView().sendFormAction(parentView);
            this.getView().close();
        }
    }

    /**
     * 如果是使用系统预设的申报方案，这一步要切换数据
     *
     */
    private void initNewData() {
        String createWay = (String) this.getModel().getValue("createway");
        // createway 0 selects the preset path. The system-preset scheme with decltype 7 is loaded,
        // and its sheet layout fields, query config, file name, attachment path and every entry
        // row are copied onto the current model. If no preset is found, nothing changes.
        if ("0".equals(createWay)) {
            QFilter filter = new QFilter("issyspreset", "=", true);
            filter.and("decltype", "=", "7");
            DynamicObject mpfSchemeObject = BusinessDataServiceHelper.loadSingleFromCache("hsas_hkmpfdeclsch", filter.toArray());
            if (mpfSchemeObject != null) {
                DynamicObject dataEntity = this.getModel().getDataEntity(true);
                dataEntity.set("datasheetindex", mpfSchemeObject.get("datasheetindex"));
                dataEntity.set("titlerownum", mpfSchemeObject.get("titlerownum"));
                dataEntity.set("titlecolstart", mpfSchemeObject.get("titlecolstart"));
                dataEntity.set("titlecolend", mpfSchemeObject.get("titlecolend"));
                dataEntity.set("datastartrow", mpfSchemeObject.get("datastartrow"));
                dataEntity.set("srcqueryconfig", mpfSchemeObject.get("srcqueryconfig"));
                dataEntity.set("filename", mpfSchemeObject.get("filename"));
                dataEntity.set("attachpath", mpfSchemeObject.get("attachpath"));
                dataEntity.set("decltype", "7");
                // 申报方案数据
                DynamicObjectCollection schemeEntity = mpfSchemeObject.getDynamicObjectCollection("hkmpfdeclschent");
                // 当前方案数据
                DynamicObjectCollection copyEntity = dataEntity.getDynamicObjectCollection("hkmpfdeclschent");
                // Rows are appended with addNew, so entry rows already on the model stay and the
                // preset rows follow them.
                for (DynamicObject dynamicObject : schemeEntity) {
                    copy(dynamicObject,copyEntity.addNew());
                }
            }
        }
    }

    /**
     * 复制
     * @param origin 源
     * @param target 目标
     */
    private void copy(DynamicObject origin, DynamicObject target) {
        // Every property is copied by name except id and multilanguagetext, so the new row keeps
        // its own id. A null origin leaves the target row as created.
        if (origin != null) {
            origin.getDynamicObjectType().getProperties().forEach(k -> {
                if (k.getName().equals("id") || k.getName().equals("multilanguagetext")) {
                    // 忽略这些
                } else {
                    target.set(k.getName(), origin.get(k.getName()));
                }
            });
        }
    }

    private void openExcelPC() {
        IDataModel model = this.getModel();
        BaseShowParameter baseShowParameter = new BaseShowParameter();
        baseShowParameter.setFormId("hsas_hkmpfdeclsch_excel");
        baseShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        baseShowParameter.setStatus(OperationStatus.ADDNEW);
        Map<String,Object> customParams = new HashMap<>();
        // The four header values are nested under key_new, so the Excel form reads them as one
        // map.
        Map<String,Object> keyParams = new HashMap<>();
        keyParams.put("number",model.getValue("number"));
        keyParams.put("name",model.getValue("name"));
        keyParams.put("description",model.getValue("description"));
        keyParams.put("createway",model.getValue("createway"));
        customParams.put("key_new",keyParams);
        baseShowParameter.setCustomParams(customParams);
        IFormView parentView = this.getView().getParentView();
        parentView.showForm(baseShowParameter);
        this.getView().sendFormAction(parentView);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Button source = (Button) evt.getSource();
        source.getKey();
    }
}
