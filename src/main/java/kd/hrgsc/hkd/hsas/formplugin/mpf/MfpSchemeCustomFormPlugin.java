/*
 * Edits one custom column of a declaration scheme and hands it back to the calling form. On the OK
 * button, beforeClick shows a tip and cancels when titlecolnum, name or datatype is empty. click then
 * serialises those values to JSON, returns them to the parent and closes the page.
 */
package kd.hrgsc.hkd.hsas.formplugin.mpf;

import java.util.EventObject;
import java.util.HashMap;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Button;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.hrgsc.hkd.hsas.constant.mpf.HkMpfDeclSchemeConstants;

import org.apache.commons.lang3.StringUtils;

public class MfpSchemeCustomFormPlugin extends AbstractFormPlugin implements HkMpfDeclSchemeConstants {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners("btnok");
    }

    @Override
    public void beforeClick(BeforeClickEvent evt) {
        super.beforeClick(evt);
        Button source = (Button) evt.getSource();
        String operateKey = source.getKey();
        if ("btnok".equals(operateKey)) {
            this.inspection(evt);
        }
    }

    private void inspection(BeforeClickEvent evt) {
        IDataModel model = this.getModel();
        String titleColNum = (String) model.getValue("titlecolnum");
        String name = (String) model.getValue("name");
        String dataType = (String) model.getValue("datatype");
        // isAnyEmpty treats null and empty strings alike, so one missing field of the three is
        // enough to show the tip.
        if (StringUtils.isAnyEmpty(titleColNum, name, dataType)) {
            String msg = ResManager.loadKDString("请先把必填项都录入。", "MfpSchemeCustomFormPlugin_1", "hrgsc.hkd.hsas.formplugin");
            this.getView().showTipNotification(msg);
            evt.setCancel(true);
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Button source = (Button) evt.getSource();
        String operateKey = source.getKey();
        if ("btnok".equals(operateKey)) {
            this.setParam();
        }
    }

    private void setParam() {
        IDataModel model = this.getModel();
        HashMap<String, Object> params = new HashMap<>();
        params.put("titlecolnum", model.getValue("titlecolnum"));
        // The name is returned under the key ftitlename. A date data type also carries the fixed
        // pattern yyyy-MM-dd as format, and other types send no format key.
        params.put("ftitlename", model.getValue("name"));
        String dataType = (String) model.getValue("datatype");
        params.put("datatype", dataType);
        if ("date".equals(dataType)){
            params.put("format", "yyyy-MM-dd");
        }
        // The parent receives a JSON string rather than the map, so it has to parse it before use.
        this.getView().returnDataToParent(SerializationUtils.toJsonString(params));
        this.getView().close();
    }
}
