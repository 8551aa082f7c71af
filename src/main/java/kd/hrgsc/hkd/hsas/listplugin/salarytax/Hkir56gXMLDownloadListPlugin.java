/*
 * Runs after the list's exportxml operation and produces XML for the IR56G declaration bills that
 * succeeded. afterDoOperation reloads those bills by id from hsas_hktaxdeclir56g and takes the
 * IR56GXML config bill. XmlDataFetchUtil builds one data model per group from them, with
 * declstartdate and hktaxemployer.name passed as grouping fields. injectNoRecordBatch adds each
 * model's record count before the config bill's content is rendered as a FreeMarker template.
 * downloadXmlFiles offers one result as plain XML, or several results as a ZIP.
 */
package kd.hrgsc.hkd.hsas.listplugin.salarytax;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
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
import kd.hrgsc.hkd.hsas.common.util.XmlDataFetchUtil;

/**
 * @Description IR56G 申报数据列表 xml文件导出插件
 */
public class Hkir56gXMLDownloadListPlugin extends AbstractListPlugin {

    /**
     * Carries a file name and its rendered XML so every group is ready before downloadXmlFiles
     * chooses between one file and a ZIP.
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
        // Only exportxml leads to XML generation; other operations return here.
        if (!"exportxml".equals(e.getOperateKey())) {
            return;
        }
        OperationResult operationResult = e.getOperationResult();
        if (operationResult == null) {
            return;
        }
        // Generation needs the whole operation to have succeeded, and only the ids in
        // getSuccessPkIds are reloaded for export.
        if (operationResult.isSuccess()) {

            //获取选中的单据
            List<Object> successPkIds = operationResult.getSuccessPkIds();
            //获取模板
            DynamicObject configBill = XmlDataFetchUtil.getConfigBill("IR56GXML");
            //构造实体数据
            QFilter idFilter = new QFilter("id", "in", successPkIds.toArray());
            HRBaseServiceHelper hsasHktaxdeclir56g = HRBaseServiceHelper.create("hsas_hktaxdeclir56g");
            DynamicObject[] bills = hsasHktaxdeclir56g.loadDynamicObjectArray(idFilter.toArray());
            List<DynamicObject> flatBillList = Arrays.asList(bills);
            // Every entry is one file: the key lands in the name, so key K gives IR56G_K.xml, and
            // the value is the data model for the template.
            Map<String, Map<String, Object>> finalModels = XmlDataFetchUtil.buildGroupedXmlModels(configBill, flatBillList, "declstartdate", "hktaxemployer.name");
            List<XmlFileDto> xmlFileList = new ArrayList<>(10);
            for (Map.Entry<String, Map<String, Object>> entry : finalModels.entrySet()) {

                FreemarkerUtil free = new FreemarkerUtil(FreemarkerUtil.class, "");
                String groupKey = entry.getKey();
                Map<String, Object> dataModel = entry.getValue();

                // 在模板渲染前，动态计算并注入 noRecordBatch
                injectNoRecordBatch(dataModel);

                try {
                    // A template failure is rethrown unchecked and aborts the export, so nothing
                    // from this batch is downloaded.
                    String xmlFile = free.processWithTemplateString(dataModel, configBill.getString("content"));
                    xmlFileList.add(new XmlFileDto("IR56G_" + groupKey + ".xml", xmlFile));
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            }
            // If no models were built, no download starts and no message appears.
            if (!xmlFileList.isEmpty()) {
                downloadXmlFiles(xmlFileList);
            }
        }
    }

    /**
     * Stores the employee count in employerInfo.noRecordBatch, zero-padded to at least five
     * digits: 1 gives 00001 and 99999 stays 99999. The model is changed in place, and nothing
     * happens when employerInfo is not a Map or employeelist is not a List, so the template misses
     * the value.
     */
    @SuppressWarnings("unchecked")
    private void injectNoRecordBatch(Map<String, Object> dataModel) {
        // 1. 获取 employerInfo 节点
        Object employerInfoObj = dataModel.get("employerInfo");
        if (!(employerInfoObj instanceof Map)) {
            return;
        }
        Map<String, Object> employerInfo = (Map<String, Object>) employerInfoObj;

        // 2. 获取 employerInfo 下的 employeelist 节点
        Object employeeListObj = employerInfo.get("employeelist");
        if (!(employeeListObj instanceof List)) {
            return;
        }
        List<?> employeeList = (List<?>) employeeListObj;

        // 3. 计算记录数并补零至5位
        int count = employeeList.size();
        String noRecordBatch = String.format("%05d", count);

        // 4. 注入到 employerInfo map 中
        employerInfo.put("noRecordBatch", noRecordBatch);
    }

    /**
     * 统一封装下载逻辑
     */
    private void downloadXmlFiles(List<XmlFileDto> xmlFileList) {
        try {
            IFormView view = this.getView();
            TempFileCache tempFileCache = CacheFactory.getCommonCacheFactory().getTempFileCache();

            String downloadFileName;
            InputStream inputStream;

            // With one group, the raw UTF-8 XML is downloaded under its own name; with more, all
            // are bundled into one archive.
            if (xmlFileList.size() == 1) {
                //仅有一个 => 直接下载 xml
                XmlFileDto singleFile = xmlFileList.get(0);
                downloadFileName = singleFile.getFileName();
                inputStream = new ByteArrayInputStream(singleFile.getXmlContent().getBytes(StandardCharsets.UTF_8));
            } else {
                //有多个 => 打包 ZIP
                downloadFileName = "IR56G_批量导出_" + System.currentTimeMillis() + ".zip";
                // Entry names come from distinct map keys, so no duplicate-entry error is raised
                // while zipping. The millisecond timestamp gives each batch archive its own name.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ZipOutputStream zos = new ZipOutputStream(baos);
                for (XmlFileDto fileDto : xmlFileList) {
                    zos.putNextEntry(new ZipEntry(fileDto.getFileName()));
                    zos.write(fileDto.getXmlContent().getBytes(StandardCharsets.UTF_8));
                    zos.closeEntry();
                }
                // finish writes the ZIP central directory; taking the bytes before it would give
                // an incomplete archive.
                zos.finish();
                zos.close();
                inputStream = new ByteArrayInputStream(baos.toByteArray());
            }
            //20 分钟（单位：秒）
            String downloadUrl = tempFileCache.saveAsUrl(downloadFileName, inputStream, 60 * 20);
            view.download(downloadUrl);
        } catch (Exception e) {
            // Problems while zipping, caching or downloading are shown to the user as a tip with
            // the exception message and go no further.
            this.getView().showTipNotification("IR56G 文件生成下载失败：" + e.getMessage());
            e.printStackTrace();
        }
    }
}
