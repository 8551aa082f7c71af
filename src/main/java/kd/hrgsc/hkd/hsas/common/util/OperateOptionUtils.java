/*
 * Collects operation variables as string pairs through chained calls, then build copies them onto
 * a new OperateOption. The static helpers give either an option with no variables or one with the
 * three default flags set to true.
 */
package kd.hrgsc.hkd.hsas.common.util;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.OperateOption;

/**
 * 操作参数工具类
 */
public class OperateOptionUtils {

	/**
	 * A later call with the same key overwrites the earlier value, so the last chained setting
	 * wins.
	 */
	private Map<String,String> variableValues = new HashMap<>();

	/**
	 * 空操作参数
	 */
	public static OperateOption empty() {
		return new OperateOptionUtils().build();
	}
	/**
	 * 默认操作参数
	 */
	public static OperateOption createDefault() {
		return createDefaultBuilder().build();
	}

	public static OperateOptionUtils createDefaultBuilder() {
		return new OperateOptionUtils().isHasright().skipCheckPermission().mutexIgnoreValidation();
	}

	/**
	 * 自定义参数
	 */
	public OperateOptionUtils addCusParam(String key,String value){
		return addVariableValue(key, value);
	}

	/**
	 * 是否已经校验过权限
	 */
	public OperateOptionUtils isHasright(){
		return addVariableValue("ishasright", String.valueOf(true));
	}

	/**
	 * 跳过权限校验
	 */
	public OperateOptionUtils skipCheckPermission(){
		return addVariableValue("skipCheckDataPermission", String.valueOf(true));
	}

	/**
	 * 跳过互斥校验
	 */
	public OperateOptionUtils mutexIgnoreValidation(){
		return addVariableValue("ignoreValidation", String.valueOf(true));
	}

	/**
	 * 不启用工作流
	 */
	public OperateOptionUtils noWorkFlow(){
		return addVariableValue("WF", String.valueOf(false));
	}

	/**
	 * 不更新时间戳
	 */
	public OperateOptionUtils noUpdateModifyDate(){
		return addVariableValue("updateModifyDate", String.valueOf(false));
	}

	/*
	 * 忽略保存操作中的警告消息
	 */
	public OperateOptionUtils ignoreWarn() {
		return addVariableValue("ignorewarn", String.valueOf(true));
	}

	private OperateOptionUtils addVariableValue(String key,String value){
		variableValues.put(key, value);
		return this;
	}

	/**
	 * Each call creates a fresh option from the current pairs, so one builder can produce several
	 * options, and later changes to the builder do not touch options already built.
	 */
	public OperateOption build(){
		OperateOption option = OperateOption.create();
		for(Map.Entry<String, String> entry: this.variableValues.entrySet()){
			option.setVariableValue(entry.getKey(), entry.getValue());
		}
		return option;
	}
}
