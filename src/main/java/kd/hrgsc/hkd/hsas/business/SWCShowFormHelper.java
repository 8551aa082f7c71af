/*
 * Builds show parameters for forms: a modal popup that is shown at once, a list in a new main tab,
 * and a modal bill in add-new mode. The last two only return their parameters for the caller to
 * show.
 */
package kd.hrgsc.hkd.hsas.business;

import java.util.Map;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;

public class SWCShowFormHelper {


    public static void openCustomPopUp(String formId, String actionId, Map<String,Object>customParams,
        AbstractFormPlugin formPlugin){
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        // When the popup closes, the platform calls back formPlugin with actionId, which lets the
        // plugin tell apart results from several popups.
        parameter.setCloseCallBack(new CloseCallBack(formPlugin,actionId));
        parameter.setCustomParams(customParams);
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        formPlugin.getView().showForm(parameter);
    }


    /**
     * 以列表的方式展示
     * @param formId 显示的formId
     * @return 参数
     */
    public static ListShowParameter showListParameter(String formId){
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId(formId);
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        return parameter;
    }

    /**
     * 已单据的方式打开
     * @param formId id
     * @return 参数
     */
    public static BaseShowParameter openBaseParameter(String formId){
        BaseShowParameter parameter = new BaseShowParameter();
        parameter.setFormId(formId);
        // ADDNEW opens the form for a new record instead of loading an existing one.
        parameter.setStatus(OperationStatus.ADDNEW);
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        return parameter;
    }

}
