/*
 * Fills derived text fields on declaration base records after save and writes them back. The
 * gender and marriage status references are turned into option values through GenderEnum and
 * MarriageStatusEnum. Passport number and issuing place are joined unless the formsave option is
 * "true". All records are then stored again in one SaveServiceHelper.update call.
 */
package kd.hrgsc.hkd.hsas.opplugin.salarytax;

import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.hrgsc.hkd.hsas.common.enums.GenderEnum;
import kd.hrgsc.hkd.hsas.common.enums.MarriageStatusEnum;
import kd.hrgsc.hkd.hsas.common.util.DynamicObjectUtils;
import kd.hrgsc.hkd.hsas.constant.salarytax.HkTaxDeclirbaseConstants;

/**
 * @desc: 申报基础保存插件
 */
public class HkTaxDeclareBaseSaveOpPlugin extends AbstractOperationServicePlugIn implements HkTaxDeclirbaseConstants {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        List<String> fieldKeys = e.getFieldKeys();
        fieldKeys.add("gender");
        fieldKeys.add("marriagestatus");
        // gendervalue and marriagestatusvalue are loaded so the loop can set them and the update
        // below can write them.
        fieldKeys.add("gendervalue");
        fieldKeys.add("marriagestatusvalue");
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        super.afterExecuteOperationTransaction(e);
        OperateOption option = this.getOption();
        // formsave defaults to an empty string, which is not "true", so callers that set nothing
        // get the concatenation.
        String formSave = option.getVariableValue( "formsave", "");

        DynamicObject[] dataEntities = e.getDataEntities();
        for (DynamicObject dataEntity : dataEntities) {
            // 性别-下拉选项与基础资料映射
            Long gender = DynamicObjectUtils.getPkValue(dataEntity.get("gender"));
            String genderValue = GenderEnum.getValueById(gender);
            dataEntity.set("gendervalue", genderValue);

            // 婚姻状况-下拉选项与基础资料映射
            Long marriageStatus = DynamicObjectUtils.getPkValue(dataEntity.get("marriagestatus"));
            String marriageStatusValue = MarriageStatusEnum.getValueById(marriageStatus);
            dataEntity.set("marriagestatusvalue", marriageStatusValue);

            // 非表单保存时，护照号码与签发地拼接
            if (!"true".equals(formSave)) {
                String passPortNo = dataEntity.getString("passportno");
                String issuingPlace = dataEntity.getString("issuingplace");
                // This is plain concatenation with no separator, so "A123" and "HK" give "A123HK",
                // and a null part is written as the text null.
                dataEntity.set("passportnoissuedby", passPortNo + issuingPlace);
            }
        }
        // The values are set after the original save, so this second update is what stores them,
        // and one call writes the whole batch.
        SaveServiceHelper.update(dataEntities);
    }

}
