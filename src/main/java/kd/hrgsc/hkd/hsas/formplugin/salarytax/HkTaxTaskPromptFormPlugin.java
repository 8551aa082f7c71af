/*
 * Shows a prompt dialog over a tax record form. After data binding, it reads the "decldate" and
 * "hktaxemployer" custom parameters and writes a message naming the employer and the declaration
 * year into labelap. Clicking btnok returns a newType value chosen from the radio group to the
 * parent form, then closes the dialog. The opener must supply the parameters in the show
 * parameter, because initView reads them only once, in afterBindData.
 */
package kd.hrgsc.hkd.hsas.formplugin.salarytax;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.hrgsc.hkd.hsas.constant.salarytax.HkTaxTaskPromptConstants;

/**
 * 报税记录表点击编辑，提示用户已存在的报税记录表
 **/
public class HkTaxTaskPromptFormPlugin extends AbstractFormPlugin implements HkTaxTaskPromptConstants {


    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners("btnok");
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        initView();
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control) evt.getSource();
        String key = source.getKey();
        if ("btnok".equals(key)) {
            Object radioValue = this.getModel().getValue("radiogroupfield");
            // With no radio selection, the click does nothing and the dialog stays open.
            if (radioValue != null) {
                Map<String, Object> params = new HashMap<>();
                // Radio value "1" maps to newType "1", and any other non-null value maps to "2".
                if (VALUE_NEW.equals(radioValue)) {
                    params.put("newType", VALUE_NEW);
                }
                else {
                    params.put("newType", VALUE_ADD);
                }
                this.getView().returnDataToParent(params);
                this.getView().close();
            }

        }
    }

    private void initView() {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Map<String, Object> customParams = formShowParameter.getCustomParams();
        if (customParams != null) {
            Object dateParam = customParams.get("decldate");
            Object employerNumParam = customParams.get("hktaxemployer");
            // Only decldate controls whether the message is written; the employer parameter is
            // concatenated as-is.
            if (dateParam != null) {
                int year = getYear(dateParam.toString());
                Label label = this.getControl("labelap");
                if (label != null) {
                    label.setText("薪俸税雇主“" + employerNumParam + "”在起始年度“" + year + "”已经存在报\n税记录表，将会在已有税表基础上增加报税记录：");
                }
            }
        }
    }

    private static int getYear(String dateParam) {
        // The text must match yyyy-MM-dd HH:mm:ss exactly, or LocalDate.parse throws
        // DateTimeParseException; only the year part is used.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        LocalDate localDate = LocalDate.parse(dateParam, formatter);
        return localDate.getYear();
    }
}
