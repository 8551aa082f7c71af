/*
 * The enable operation of an MPF declaration scheme. It loads decltype and adds
 * HkMpfDecSchemeEnableValidator, which refuses a scheme while another audited and enabled scheme
 * of the same decltype exists.
 */
package kd.hrgsc.hkd.hsas.opplugin.mpf;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hrgsc.hkd.hsas.opplugin.mpf.validators.HkMpfDecSchemeEnableValidator;

/**
 * 强制供款申报表方案启用服务
 *
 */
public class HkMpfDeclSchemeEnableOp extends AbstractOperationServicePlugIn {
    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        e.addValidator(new HkMpfDecSchemeEnableValidator());
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        e.getFieldKeys().add("decltype");
    }
}
