/*
 * Stops a declaration scheme from being enabled while another audited and enabled scheme already
 * exists for the same declaration type. It collects the distinct decltype values of every entity
 * in the batch and runs a single query on hsas_hktaxdeclsch for schemes with status C and enable 1
 * among those types. Each entity whose type appears in the result gets the error.
 */
package kd.hrgsc.hkd.hsas.opplugin.salarytax.validators;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.hrgsc.hkd.hsas.constant.salarytax.HkTaxDeclSchemeConstant;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * @Description 方案启用校验
 */
public class HkTaxDecSchemeEnableValidator extends AbstractValidator implements HkTaxDeclSchemeConstant {
    @Override
    public Set<String> preparePropertys() {
        // decltype is added to the loaded properties because validate reads it from every entity.
        Set<String> propertySet = super.preparePropertys();
        propertySet.add("decltype");
        return propertySet;
    }

    @Override
    public void validate() {
        // Only distinct types are kept, so three entities of type A and one of type B give an IN
        // list of two values.
        List<String> decTypes = new ArrayList<>();
        for (ExtendedDataEntity dataEntity : this.dataEntities) {
            DynamicObject data = dataEntity.getDataEntity();
            String decType = data.getString("decltype");
            if (!decTypes.contains(decType)) {
                decTypes.add(decType);
            }
        }
        // An empty batch needs no query.
        if (decTypes.isEmpty()) {
            return;
        }
        // 校验同一申报类型是否已存在已审核且启用的方案
        QFilter filter = new QFilter("decltype", "in", decTypes).and("status", "=", "C").and("enable", "=", "1");
        SWCDataServiceHelper taxDeclSchHelper = new SWCDataServiceHelper("hsas_hktaxdeclsch");
        DynamicObject[] schemeObjects = taxDeclSchHelper.load("decltype", filter.toArray());
        if (schemeObjects == null || schemeObjects.length == 0) {
            return;
        }
        // These are the types that already have an audited, enabled scheme.
        Set<String> enabledDecTypes = Arrays.stream(schemeObjects).map(o -> o.getString("decltype")).collect(Collectors.toSet());
        // 已存在一个可用的方案，请先禁用对应的方案。
        String errorMsg = ResManager.loadKDString("已存在一个可用的方案，请先禁用对应的方案。", "HkTaxDecSchemeEnableValidator_01", "hrgsc.hkd.hsas.opplugin", new Object[0]);
        // Every entity of a taken type is flagged, so two batch entities of the same taken type
        // both get the message.
        for (ExtendedDataEntity dataEntity : this.dataEntities) {
            DynamicObject data = dataEntity.getDataEntity();
            if (enabledDecTypes.contains(data.getString("decltype"))) {
                addErrorMessage(dataEntity, errorMsg);
            }
        }
    }
}
