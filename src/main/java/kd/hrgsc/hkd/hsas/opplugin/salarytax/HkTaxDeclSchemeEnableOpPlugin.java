/*
 * The enable operation of a salaries-tax declaration scheme. It loads decltype and adds
 * HkTaxDecSchemeEnableValidator, which refuses a scheme while another audited and enabled scheme
 * of the same declaration type exists.
 */
package kd.hrgsc.hkd.hsas.opplugin.salarytax;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hrgsc.hkd.hsas.opplugin.salarytax.validators.HkTaxDecSchemeEnableValidator;

/**
 * @desc: 启用申报方案
 */
public class HkTaxDeclSchemeEnableOpPlugin extends AbstractOperationServicePlugIn {

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        e.addValidator(new HkTaxDecSchemeEnableValidator());
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        e.getFieldKeys().add("decltype");
    }
}
