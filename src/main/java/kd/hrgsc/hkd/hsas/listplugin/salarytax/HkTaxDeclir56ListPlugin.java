/*
 * List plugin for the HK tax declaration base bill lists. Toolbar buttons either open a new base
 * bill through the configuration helper or open the declaration scheme list. Batch printing runs
 * in two rounds. afterDoOperation passes the successful ids to batchPrint with direct false, which
 * only opens the print-setting dialog. When the dialog closes with "btnok", the rows then selected
 * are reread and batchPrint runs with direct true: it reads the user's saved printer, flags that
 * printer's service in the print cache, sends one direct print job and logs the outcome.
 */
package kd.hrgsc.hkd.hsas.listplugin.salarytax;

import com.google.common.collect.Lists;

import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mservice.print.PrintServiceImp;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.util.ReflectionUtils;
import kd.bos.print.api.PrintTask;
import kd.bos.print.api.PrintWork;
import kd.bos.print.service.BosPrintServiceHelper;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.user.UserConfigServiceHelper;
import kd.hrgsc.hkd.hsas.business.SWCShowFormHelper;
import kd.hrgsc.hkd.hsas.business.salarytax.HkSalaryTaxConfigurationHelper;
import kd.hrgsc.hkd.hsas.common.enums.HkTaxDeclirTemplateEnum;
import kd.hrgsc.hkd.hsas.constant.salarytax.HkTaxDeclirbaseConstants;
import kd.swc.hsbp.business.log.SWCOpLogServiceHelper;

import org.apache.commons.lang.StringUtils;

/**
 * <p>申报基础单据列表插件
 *
 */
public class HkTaxDeclir56ListPlugin extends AbstractListPlugin implements HkTaxDeclirbaseConstants {
    
    /**
     * Used by preCacheService to log cache failures and the flag that was written.
     */
    private static final Log logger = LogFactory.getLog(HkTaxDeclir56ListPlugin.class);
    
    /**
     * 注册控件监听
     *
     * @param e
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
    }
    
    
    /**
     * 工具栏按钮监听事件
     *
     * @param evt
     */
    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String itemKey = evt.getItemKey();
        switch (itemKey) {
            case "tblnew":
                openBasicInformation();
                break;
            case "openscheme":
                openSchemeList();
                break;
        }
    }
    
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs e) {
        super.afterDoOperation(e);
        FormOperate source = (FormOperate) e.getSource();
        String operateKey = source.getOperateKey();
        OperationResult operationResult = e.getOperationResult();
        switch (operateKey) {
            case "donothing_batchprint":
                // Returns when nothing succeeded, so the print dialog never opens for an empty or
                // fully failed operation.
                if (operationResult == null || operationResult.getSuccessPkIds() == null
                        || operationResult.getSuccessPkIds().isEmpty()) {
                    return;
                }
                List<Object> successPkIds = operationResult.getSuccessPkIds();
                // Primary keys are cast straight to Long here.
                List<Long> billIds = successPkIds.stream().map(data -> (Long) data).collect(Collectors.toList());
                batchPrint(billIds, false);
                break;
        }
    }
    
    public void batchPrint(List<Long> billIds, boolean direct) {
        // The operation name recorded in the log entry written by the direct branch.
        MultiLangEnumBridge opName = new MultiLangEnumBridge("批量打印", "HkTaxDeclir56ListPlugin_01", "hrgsc-hsbs-formplugin");
        // With direct false, billIds are not used; printing later uses the rows selected when
        // the dialog closes.
        if (direct) {
            MultiLangEnumBridge opDesc = null;
            Long printerId = getDefaultPrinter();
            // A null printer means there is no saved setting or no "printerid" in it, so the user
            // is told to set a printer and the log records that outcome.
            if (printerId != null) {
                preCacheService(printerId);
                // 1.调用打印接口
                boolean result = doPrintAdjConfirmPDF(billIds, String.valueOf(printerId));
                if (result) {
                    opDesc = new MultiLangEnumBridge("打印成功。", "HkTaxDeclir56ListPlugin_02", "hrgsc-hsbs-formplugin");
                    this.getView().showSuccessNotification(ResManager.loadKDString("打印成功。", "HkTaxDeclir56ListPlugin_02", "hrgsc-hsbs-formplugin", new Object[0]));
                } else {
                    opDesc = new MultiLangEnumBridge("列表页面丢失。", "HkTaxDeclir56ListPlugin_03", "swc-hcdm-formplugin");
                    this.getView().showTipNotification(ResManager.loadKDString("列表页面丢失。", "HkTaxDeclir56ListPlugin_03", "hrgsc-hsbs-formplugin", new Object[0]));
                }
            } else {
                opDesc = new MultiLangEnumBridge("请先设置打印机。", "HkTaxDeclir56ListPlugin_04", "swc-hcdm-formplugin");
                this.getView().showTipNotification(ResManager.loadKDString("请先设置打印机。", "HkTaxDeclir56ListPlugin_04", "hrgsc-hsbs-formplugin", new Object[0]));
            }
            // 存储打印日志
            SWCOpLogServiceHelper.addOpLog(this.getView(), "batch print", opName, "", opDesc);
        } else {
            //弹出打印设置界面
            openPrintSetting(new CloseCallBack(this, "print_setting_close"));
        }
    }
    
    /**
     * 对选择的人员列表进行打印
     */
    public boolean doPrintAdjConfirmPDF(List<Long> billIds, String printerId) {
        // 表单Id
        IListView view = (IListView) this.getView();
        if (view == null) {
            return false;
        }
        String billFormId = view.getBillFormId();
        // 走高级打印任务
        PrintWork work = new PrintWork();
        work.setPrintLang(RequestContext.get().getLang().toString());
        work.setExpType("1");
        PrintTask task = new PrintTask();
        work.add(task);
        // 表单
        task.setFormId(billFormId);
        // 按单据取对应的打印模板
        task.setTplId(HkTaxDeclirTemplateEnum.getPrintNumByFormId(billFormId));
        
        // 单据打印
        task.setPrintType("billForm");
        // 添加打印的数据
        List<Object> objects = Lists.newArrayListWithExpectedSize(billIds.size());
        objects.addAll(billIds);
        task.setPkIds(objects);
        // 指定打印机
        BosPrintServiceHelper.doPrintDirect(printerId, work);
        return true;
    }
    
    /**
     * 读取当前用户的打印设置
     */
    public Map<String, Object> getPrintSetting() {
        IListView view = (IListView) this.getView();
        if (view == null) {
            return Collections.emptyMap();
        }
        String billFormId = view.getBillFormId();
        // The setting is stored per user under the form id plus "_printsetting", for example
        // "hsas_hktaxdeclir56e_printsetting".
        String configKey = billFormId + "_printsetting";
        // 用户的打印设置信息
        long userId = RequestContext.get().getCurrUserId();
        String settingData = UserConfigServiceHelper.getSetting(userId, configKey);
        // A blank or missing setting yields an empty map, which getDefaultPrinter treats as having
        // no printer.
        return StringUtils.isNotBlank(settingData) ?
                (Map<String, Object>) SerializationUtils.fromJsonString(settingData, Map.class) : Collections.emptyMap();
    }
    
    /**
     * 打开打印设置界面
     */
    public void openPrintSetting(CloseCallBack callBack) {
        IListView view = (IListView) this.getView();
        if (view == null) {
            this.getView().showTipNotification(ResManager.loadKDString("页面不正常关闭，请重试。", "HkTaxDeclir56ListPlugin_05", "hrgsc-hsbs-formplugin", new Object[0]));
            return;
        }
        String billFormId = view.getBillFormId();
        FormShowParameter param = new FormShowParameter();
        // 弹出模式
        param.getOpenStyle().setShowType(ShowType.Modal);
        // 打印设置表单
        param.setFormId("bos_printsetting");
        // 表单标识
        param.setCustomParam("formid", billFormId);
        // 高级打印服务类型
        param.setCustomParam("formtype", IFormView.class.getSimpleName());
        // 添加自定义插件，拉取可用打印机
        param.addCustPlugin(TaxBasePrintSettingPlugin.class.getName());
        // 回调
        param.setCloseCallBack(callBack);
        // 打开打印设置表单
        view.showForm(param);
    }
    
    public Long getDefaultPrinter() {
        Map<String, Object> printSetting = getPrintSetting();
        Long printerId = null;
        if (!printSetting.isEmpty()) {
            Object printerIdObj = printSetting.get("printerid");
            // The stored value is cast directly to Long.
            printerId = printerIdObj == null ? null : (Long) printerIdObj;
        }
        return printerId;
    }
    
    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        // Only "print_setting_close" is acted on; other callbacks get just the parent's handling.
        switch (closedCallBackEvent.getActionId()) {
            case "print_setting_close":
                handlePrintSettingClose(closedCallBackEvent);
                break;
            default:
                break;
        }
        
    }
    
    protected void handlePrintSettingClose(ClosedCallBackEvent closedCallBackEvent) {
        Object returnPrintData = closedCallBackEvent.getReturnData();
        // Only the return value "btnok" goes on to printing; cancelling or closing the dialog does
        // nothing.
        if (returnPrintData instanceof String && StringUtils.equals((String) returnPrintData, "btnok")) {
            // A new BillList bound to the current view under the key "billlistap" is built to read
            // the rows currently selected in the list.
            BillList billListAp = new BillList();
            billListAp.setKey("billlistap");
            billListAp.setEntityId(this.getView().getEntityId());
            ListView view = (ListView) this.getView();
            billListAp.setBillFormId(view.getBillFormId());
            billListAp.setView(view);
            ListSelectedRowCollection selectedRows = billListAp.getSelectedRows();
            List<Long> billIds = selectedRows.stream().map(data -> (Long) data.getPrimaryKeyValue()).collect(Collectors.toList());
            // direct true takes the printing branch with the printer saved in the dialog.
            batchPrint(billIds, true);
        }
    }
    
    /**
     *  通知后台可以打印
     */
    public void preCacheService(Object printerId) {
        // 先缓存标志位
        DistributeSessionlessCache cache = null;
        try {
            // Reads PrintServiceImp's private field "distributeCache" by reflection; the field is
            // read with a class argument, which Java ignores when the field is static.
            Field distributeCache = PrintServiceImp.class.getDeclaredField("distributeCache");
            ReflectionUtils.makeAccessible(distributeCache);
            cache = (DistributeSessionlessCache) distributeCache.get(PrintServiceImp.class);
        } catch (Exception e) {
            logger.error(e);
            // Any reflection failure is logged and rethrown as a KDBizException with code "500",
            // which stops the print before it is sent.
            throw new KDBizException(e, new ErrorCode("500", "preCacheService error"));
        }
        if (cache != null) {
            // Loads only the id and serviceid fields of the cloud printer record; an unknown
            // printer id writes no flag.
            DynamicObject result = BusinessDataServiceHelper.loadSingle(printerId, "bos_cloudprinter", "id,serviceid");
            if (result != null) {
                long serviceId = result.getLong("serviceid.id");
                // One flag per print service: service id 42 gives the key "PrintServiceId:42" with
                // the value "true"; the info log reads the value back from the cache.
                String cacheKey = "PrintServiceId:" + serviceId;
                cache.put(cacheKey, "true");
                logger.info(MessageFormat.format("flag key = {0},value = {1}", cacheKey, cache.get(cacheKey)));
            }
        }
    }
    
    /**
     * 打开申报方案列表
     */
    protected void openSchemeList() {
        ListShowParameter listShowParameter = SWCShowFormHelper.showListParameter("hsas_hktaxdeclsch");
        this.getView().showForm(listShowParameter);
    }
    
    /**
     * 打开申报基础单据表单界面
     */
    protected void openBasicInformation() {
        // The list's bill form id is passed as "entityObject". Only the forms ir56e, ir56f and
        // ir56g also get the same id as "entityType"; any other form gets no "entityType".
        String name = ((IListView) this.getView()).getBillFormId();
        HashMap<String, Object> params = new HashMap<>();
        String billFormId = ((IListView) this.getView()).getBillFormId();
        params.put("entityObject", billFormId);
        switch (name) {
            case "hsas_hktaxdeclir56e":
                params.put("entityType", "hsas_hktaxdeclir56e");
                break;
            case "hsas_hktaxdeclir56f":
                params.put("entityType", "hsas_hktaxdeclir56f");
                break;
            case "hsas_hktaxdeclir56g":
                params.put("entityType", "hsas_hktaxdeclir56g");
                break;
        }
        // The new bill is opened through the helper with the declaration task entity and these
        // parameters.
        HkSalaryTaxConfigurationHelper.openBasicInformation("hsas_hktaxdecltask", this, params);
    }
    
}
