/*
 * After the "exportxml" operation succeeds, loads the successful declaration tasks and collects
 * the IR56B bills selected by each IR56B-type task. It renders them through a FreeMarker template
 * stored in the "IR56BXML" config bill. Bills are grouped by declaration start date and employer
 * name, and each group becomes one XML file with a five-digit record count injected. One file is
 * downloaded directly; several are zipped, and the result is offered through a temporary-file
 * cache URL.
 */
package kd.hrgsc.hkd.hsas.listplugin.salarytax;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.TempFileCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.IFormView;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.util.FreemarkerUtil;
import kd.hrgsc.hkd.hsas.business.salarytax.HkSalarTaxQueryHelper;
import kd.hrgsc.hkd.hsas.common.util.XmlDataFetchUtil;

/**
 * <p>申报任务生成IR56B申报XML文件并下载
 *
 */
public class HkTaxDeclTaskXMLDownloadListPlugin extends AbstractListPlugin {
    
    /**
     * Holds a download file name and its rendered XML text, passed from the rendering loop to
     * downloadXmlFiles.
     */
    private static class XmlFileDto {
        private final String fileName;
        private final String xmlContent;
        
        public XmlFileDto(String fileName, String xmlContent) {
            this.fileName = fileName;
            this.xmlContent = xmlContent;
        }
        
        public String getFileName() {
            return fileName;
        }
        
        public String getXmlContent() {
            return xmlContent;
        }
    }
    
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs e) {
        super.afterDoOperation(e);
        //仅处理导出XML操作
        if (!"exportxml".equals(e.getOperateKey())) {
            return;
        }
        //获取操作结果
        OperationResult operationResult = e.getOperationResult();
        if (operationResult == null) {
            return;
        }
        // 操作结果是成功的，才需要生成xml
        if (operationResult.isSuccess()) {
            // 申报任务的数据包
            List<Object> successPkIds = operationResult.getSuccessPkIds();
            // 加载申报任务
            HRBaseServiceHelper taskHelper = HRBaseServiceHelper.create("hsas_hktaxdecltask");
            // One "in" query loads every successful task at once.
            QFilter taskIdFilter = new QFilter("id", "in", successPkIds.toArray());
            DynamicObject[] tasks = taskHelper.loadDynamicObjectArray(taskIdFilter.toArray());
            HRBaseServiceHelper hsasHktaxdeclir56b = HRBaseServiceHelper.create("hsas_hktaxdeclir56b");
            // Keyed by bill id, so a bill selected by several tasks is exported only once;
            // LinkedHashMap keeps the order in which bills were first loaded.
            Map<Long, DynamicObject> ir56bById = new LinkedHashMap<>(16);
            for (DynamicObject task : tasks) {
                // Tasks whose decltype names another declaration form contribute no bills.
                if ("hsas_hktaxdeclir56b".equals(task.getString("decltype"))) {
                    // IR56b的查询条件等于 申报任务中的过滤条件
                    List<QFilter> filters = HkSalarTaxQueryHelper.getTaskToBaseFilterList(task);
                    DynamicObject[] bills = hsasHktaxdeclir56b.loadDynamicObjectArray(filters.toArray(new QFilter[0]));
                    for (DynamicObject bill : bills) {
                        ir56bById.put(bill.getLong("id"), bill);
                    }
                }
            }
            
            List<DynamicObject> flatBillList = new ArrayList<>(ir56bById.values());
            //IR56B
            DynamicObject configBill = XmlDataFetchUtil.getConfigBill("IR56BXML");
            // 按申报开始日期和雇主名称分组构建模板数据
            Map<String, Map<String, Object>> finalModels = XmlDataFetchUtil.buildGroupedXmlModels(configBill,
                    flatBillList,
                    "declstartdate",
                    "hktaxemployer.name");
            // 遍历生成 XML 文件片段 + 构造下载文件
            List<XmlFileDto> xmlFileList = new ArrayList<>(10);
            for (Map.Entry<String, Map<String, Object>> entry : finalModels.entrySet()) {
                FreemarkerUtil free = new FreemarkerUtil(FreemarkerUtil.class, "");
                String groupKey = entry.getKey();
                Map<String, Object> dataModel = entry.getValue();
                // 注入记录数 noRecordBatch
                injectNoRecordBatch(dataModel);
                // 模板转换成文件对象
                try {
                    // Every group is rendered with the same template text, read from the config
                    // bill's "content" field.
                    String xmlFile = free.processWithTemplateString(dataModel, configBill.getString("content"));
                    xmlFileList.add(new XmlFileDto("IR56B_"+groupKey+".xml", xmlFile));
                } catch (Exception ex) {
                    // A rendering failure for any group aborts the whole export, so no partial
                    // download is offered.
                    throw  new RuntimeException(ex);
                }
            }
            // Nothing is downloaded when no group was built, for example when no IR56B bills
            // matched.
            if (!xmlFileList.isEmpty()) {
                downloadXmlFiles(xmlFileList);
            }
        }
    }
    
    /**
     * 注入 no:0000x 到模板数据中
     *
     * @param dataModel 模板渲染的数据模型
     */
    private void injectNoRecordBatch(Map<String, Object> dataModel) {
        // Expects employerInfo.employeelist in the model; if either level is missing or has
        // another type, the model is left unchanged.
        Object employerInfoObj = dataModel.get("employerInfo");
        if (!(employerInfoObj instanceof Map)) {
            return;
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> employerInfo = (Map<String, Object>) employerInfoObj;
        Object employeeListObj = employerInfo.get("employeelist");
        if (!(employeeListObj instanceof List)) {
            return;
        }
        int count = ((List<?>) employeeListObj).size();
        // 格式化为 5 位：1 -> 00001
        String noRecordBatch = String.format("%05d", count);
        employerInfo.put("noRecordBatch", noRecordBatch);
    }
    
    /**
     * 下载 XML 文件
     *
     * @param xmlFileList XML 文件列表：单个 -> 单 xml 下载；多个 -> zip 下载
     */
    private void downloadXmlFiles(List<XmlFileDto> xmlFileList) {
        try {
            IFormView view = this.getView();
            TempFileCache tempFileCache = CacheFactory.getCommonCacheFactory().getTempFileCache();
            String downloadFileName;
            InputStream inputStream;
            if (xmlFileList.size() == 1) {
                // 单文件直接下载
                XmlFileDto singleFile = xmlFileList.get(0);
                downloadFileName = singleFile.getFileName();
                inputStream = new ByteArrayInputStream(singleFile.getXmlContent().getBytes(StandardCharsets.UTF_8
                ));
            } else {
                // 多文件打包 zip
                downloadFileName = "IR56B_批量导出_" + System.currentTimeMillis() + ".zip";
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ZipOutputStream zos = new ZipOutputStream(baos);
                for (XmlFileDto fileDto : xmlFileList) {
                    zos.putNextEntry(new ZipEntry(fileDto.getFileName()));
                    zos.write(fileDto.getXmlContent().getBytes(StandardCharsets.UTF_8));
                    zos.closeEntry();
                }
                // The bytes are read only after finish and close have written the end of the
                // archive; reading earlier would give an incomplete zip.
                zos.finish();
                zos.close();
                inputStream = new ByteArrayInputStream(baos.toByteArray());
            }
            // 通用缓存保存文件，生成临时下载链接
            String downloadUrl = tempFileCache.saveAsUrl(downloadFileName, inputStream, 20 * 60);
            view.download(downloadUrl);
            
            
        } catch (Exception e) {
            // Failures in zipping, caching or downloading are shown as a tip with the exception
            // message rather than rethrown.
            this.getView().showTipNotification("文件生成下载失败：" + e.getMessage());
            e.printStackTrace();
        }
    }
}
