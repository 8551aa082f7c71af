/*
 * Binds the personnel info template from the custom parameters passed by the opening form:
 * position relation, assignment and employee. When an employee key arrives, its stored portrait
 * path is turned into a full image URL for display. A donothing_refresh operation reloads the
 * form.
 */
package kd.hrgsc.hkd.hsas.formplugin;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.hrgsc.hkd.hsas.constant.PersonnelInfoTemplateConstant;
import kd.swc.hsbp.common.util.SWCImageUrlUtil;

/**
 * 人员基本信息模板
 **/
public class PersonnelInfoTemplateFormPlugin extends AbstractFormPlugin implements PersonnelInfoTemplateConstant {

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        FormShowParameter parameter = getView().getFormShowParameter();
        Object empPosOrgRel = parameter.getCustomParam("empposorgrel");
        if (empPosOrgRel != null) {
            // The parameter named empposorgrel is stored in the empposrel field; each value is
            // written only when the caller passed it.
            getModel().setValue("empposrel", empPosOrgRel);
        }
        Object assignment = parameter.getCustomParam("assignment");
        if (assignment != null) {
            getModel().setValue("assignment", assignment);
        }
        Object employee = parameter.getCustomParam("employee");
        if (employee != null) {
            getModel().setValue("employee", employee);
            // Reading the field back after setting its key yields the referenced employee record,
            // whose headsculpture holds the stored image path.
            DynamicObject dataEntity = getModel().getDataEntity();
            DynamicObject employ = dataEntity.getDynamicObject("employee");
            if (employ != null) {
                String portraitUrl = employ.getString("headsculpture");
                // A null or blank path leaves headsculpture unset instead of building a URL from
                // nothing.
                if (null != portraitUrl && !"".equals(portraitUrl.trim())) {
                    getModel().setValue("headsculpture", SWCImageUrlUtil.getImageFullUrl(portraitUrl));
                }
            }
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        AbstractOperate source = (AbstractOperate) args.getSource();
        String operateKey = source.getOperateKey();
        // The no-op operation is mapped onto a real refresh.
        if ("donothing_refresh".equals(operateKey)) {
            getView().invokeOperation("refresh");
        }
    }

}
