/*
 * Maps each declaration table type key to one strategy instance and dispatches a task to it. The
 * static block fills the map once when the class loads, so every lookup after that sees all four
 * handlers. Each handler instance is shared by every task of its type. execute loads the task
 * record by id, reads its decltype, and passes the record plus newType to the matching handler.
 */
package kd.hrgsc.hkd.hsas.common.salarytax;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.hrgsc.hkd.hsas.common.salarytax.strategy.irseries.HkIR56BHandle;
import kd.hrgsc.hkd.hsas.common.salarytax.strategy.irseries.HkIR56EHandle;
import kd.hrgsc.hkd.hsas.common.salarytax.strategy.irseries.HkIR56FHandle;
import kd.hrgsc.hkd.hsas.common.salarytax.strategy.irseries.HkIR56GHandle;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class HkTaxDeclareStrategyFactory {

    /**
     * Keyed by declaration table type; written only during static initialization and only read
     * afterwards.
     */
    private static final Map<String, AbstractHkTaxDeclareStrategy> STRATEGY_MAP = new HashMap<>();

    static {
        // 初始化所有策略：根据申报表类型获取相应的处理
        registerStrategy("hsas_hktaxdeclir56b", new HkIR56BHandle());
        registerStrategy("hsas_hktaxdeclir56e", new HkIR56EHandle());
        registerStrategy("hsas_hktaxdeclir56f", new HkIR56FHandle());
        registerStrategy("hsas_hktaxdeclir56g", new HkIR56GHandle());
    }

    private static void registerStrategy(String declTableType, AbstractHkTaxDeclareStrategy strategy) {
        STRATEGY_MAP.put(declTableType, strategy);
    }

    /**
     * Returns null when the key was never registered.
     */
    public static AbstractHkTaxDeclareStrategy getStrategy(String declTableType) {
        return STRATEGY_MAP.get(declTableType);
    }

    public static void execute(Long billId, String newType) throws InterruptedException {
        // 获取任务信息
        SWCDataServiceHelper serviceHelper = new SWCDataServiceHelper("hsas_hktaxdecltask");
        DynamicObject hkTaxDecTaskObj = serviceHelper.queryOne(billId);
        // The task record must exist: a missing id stops with a localized business error before
        // any strategy is looked up.
        if (hkTaxDecTaskObj == null) {
            throw new KDBizException(ResManager.loadKDString("未找到对应的申报数据！", "HkTaxDeclareStrategyFactory_01", "hrgsc-hsas-common", new Object[0]));
        }
        // 获取相应的策略实例
        AbstractHkTaxDeclareStrategy strategy = getStrategy(hkTaxDecTaskObj.getString("decltype"));
        strategy.execute(hkTaxDecTaskObj, newType);
    }


}
