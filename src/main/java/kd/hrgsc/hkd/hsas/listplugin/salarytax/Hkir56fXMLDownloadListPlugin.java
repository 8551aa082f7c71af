/*
 * Runs after the list's exportxml operation and exports the IR56F declaration bills that succeeded
 * as XML. afterDoOperation reloads those bills by id from hsas_hktaxdeclir56f and takes the
 * IR56FXML config bill. XmlDataFetchUtil groups the bills, by declstartdate and hktaxemployer.name
 * as passed, into one data model per group. Each model is completed by injectNoRecordBatch and
 * then rendered with the config bill's content as a FreeMarker template. downloadXmlFiles hands
 * one result over as plain XML, or several results as a single ZIP.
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
 * @Description IR56F 申报数据列表 xml文件导出插件
 */
public class Hkir56fXMLDownloadListPlugin extends AbstractListPlugin {

    /**
     * Keeps a file name with its rendered XML so the whole batch exists before downloadXmlFiles
     * picks between one file and a ZIP.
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
        // Any operation key other than exportxml leaves the list behaviour unchanged.
        if (!"exportxml".equals(e.getOperateKey())) {
            return;
        }
        OperationResult operationResult = e.getOperationResult();
        if (operationResult == null) {
            return;
        }
        // Files are generated only for a fully successful operation, and only from the bills whose
        // ids appear in getSuccessPkIds.
        if (operationResult.isSuccess()) {

            //获取选中的单据
            List<Object> successPkIds = operationResult.getSuccessPkIds();
            //获取模板
            DynamicObject configBill = XmlDataFetchUtil.getConfigBill("IR56FXML");
            //构造实体数据
            QFilter idFilter = new QFilter("id", "in", successPkIds.toArray());
            HRBaseServiceHelper hsasHktaxdeclir56f = HRBaseServiceHelper.create("hsas_hktaxdeclir56f");
            DynamicObject[] bills = hsasHktaxdeclir56f.loadDynamicObjectArray(idFilter.toArray());
            List<DynamicObject> flatBillList = Arrays.asList(bills);
            // One file per entry: the key is embedded in the name, so key K gives IR56F_K.xml, and
            // the value is the model the template reads.
            Map<String, Map<String, Object>> finalModels = XmlDataFetchUtil.buildGroupedXmlModels(configBill, flatBillList, "declstartdate", "hktaxemployer.name");
            List<XmlFileDto> xmlFileList = new ArrayList<>(10);
            for (Map.Entry<String, Map<String, Object>> entry : finalModels.entrySet()) {

                FreemarkerUtil free = new FreemarkerUtil(FreemarkerUtil.class, "");
                String groupKey = entry.getKey();
                Map<String, Object> dataModel = entry.getValue();

                // 在模板渲染前，动态计算并注入 noRecordBatch
                injectNoRecordBatch(dataModel);

                try {
                    // Rendering errors are rethrown unchecked, so a single failing group cancels
                    // the whole export before any download.
                    String xmlFile = free.processWithTemplateString(dataModel, configBill.getString("content"));
                    xmlFileList.add(new XmlFileDto("IR56F_" + groupKey + ".xml", xmlFile));
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            }
            // With no groups there is nothing to download, and no message is shown either.
            if (!xmlFileList.isEmpty()) {
                downloadXmlFiles(xmlFileList);
            }
        }
    }

    /**
     * Puts the employee count into employerInfo.noRecordBatch as a string zero-padded to at least
     * five digits: 315 gives 00315. It edits the model in place and returns quietly when
     * employerInfo is not a Map or employeelist is not a List, so the template then lacks the
     * value.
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

            // A single group is downloaded as raw UTF-8 XML under its own name; several groups
            // share one archive.
            if (xmlFileList.size() == 1) {
                //仅有一个 => 直接下载 xml
                XmlFileDto singleFile = xmlFileList.get(0);
                downloadFileName = singleFile.getFileName();
                inputStream = new ByteArrayInputStream(singleFile.getXmlContent().getBytes(StandardCharsets.UTF_8));
            } else {
                //有多个 => 打包 ZIP
                downloadFileName = "IR56F_批量导出_" + System.currentTimeMillis() + ".zip";
                // Entry names come from distinct map keys, so ZipOutputStream never rejects a
                // duplicate. The millisecond timestamp keeps the archive names of separate batches
                // different.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ZipOutputStream zos = new ZipOutputStream(baos);
                for (XmlFileDto fileDto : xmlFileList) {
                    zos.putNextEntry(new ZipEntry(fileDto.getFileName()));
                    zos.write(fileDto.getXmlContent().getBytes(StandardCharsets.UTF_8));
                    zos.closeEntry();
                }
                // finish emits the central directory, so the bytes must be read after it for the
                // ZIP to be complete.
                zos.finish();
                zos.close();
                inputStream = new ByteArrayInputStream(baos.toByteArray());
            }
            //20 分钟（单位：秒）
            String downloadUrl = tempFileCache.saveAsUrl(downloadFileName, inputStream, 60 * 20);
            view.download(downloadUrl);
        } catch (Exception e) {
            // Failures in packing, caching or downloading are shown to the user as a tip with the
            // exception message and are not rethrown.
            this.getView().showTipNotification("IR56F 文件生成下载失败：" + e.getMessage());
            e.printStackTrace();
        }
    }
}
