/*
 * Blocks enabling a scheme when another scheme of the same decltype is already audited and
 * enabled. It first collects the distinct decltype values of the records being processed. It then
 * queries hsas_hkmpfdeclsch once for rows with status C and enable 1, and flags every record whose
 * decltype appears in that result.
 */
package kd.hrgsc.hkd.hsas.opplugin.mpf.validators;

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
import kd.hrgsc.hkd.hsas.constant.mpf.HkMpfDeclSchemeConstants;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * 香港强积金-报表方案 启用状态控制
 */
public class HkMpfDecSchemeEnableValidator extends AbstractValidator implements HkMpfDeclSchemeConstants {

	@Override
	public Set<String> preparePropertys() {
		// validate reads decltype from every record, so it is added to the properties loaded with
		// them.
		Set<String> propertySet = super.preparePropertys();
		propertySet.add("decltype");
		return propertySet;
	}

	@Override
	public void validate() {
		// The contains check keeps each decltype once, so two records of type A put a single A in
		// the in-filter.
		List<String> declTypes = new ArrayList<>();
		for (ExtendedDataEntity dataEntity : this.dataEntities) {
			DynamicObject data = dataEntity.getDataEntity();
			String decType = data.getString("decltype");
			if (!declTypes.contains(decType)) {
				declTypes.add(decType);
			}
		}
		if (declTypes.isEmpty()) {
			return;
		}
		QFilter filter = new QFilter("decltype", "in", declTypes).and("status", "=", "C").and("enable", "=", "1");
		SWCDataServiceHelper mpfDecSchHelper = new SWCDataServiceHelper("hsas_hkmpfdeclsch");
		DynamicObject[] schemeObjects = mpfDecSchHelper.load("decltype", filter.toArray());
		// No enabled scheme of these types exists, so every record passes.
		if (schemeObjects == null || schemeObjects.length == 0) {
			return;
		}
		Set<String> enabledDecTypes = Arrays.stream(schemeObjects)
				.map(o -> o.getString("decltype"))
				.collect(Collectors.toSet());
		final String errorMsg = ResManager.loadKDString("已存在一个可用的方案，请先禁用对应的方案。",
				"HkMpfDecSchemeEnableValidator_01", "hrgsc.hkd.hsas.opplugin", new Object[0]);
		for (ExtendedDataEntity dataEntity : this.dataEntities) {
			DynamicObject data = dataEntity.getDataEntity();
			// Every record that shares a decltype with an enabled scheme gets the same message,
			// including several such records in one batch.
			if (enabledDecTypes.contains(data.getString("decltype"))) {
				this.addErrorMessage(dataEntity, errorMsg);
			}

		}
	}
}
