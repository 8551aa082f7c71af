/*
 * Runs after the list's exportxml operation and builds XML from the IR56E declaration bills that
 * succeeded. afterDoOperation reloads those bills by id from hsas_hktaxdeclir56e and takes the
 * IR56EXML config bill. XmlDataFetchUtil turns them into one data model per group, using
 * declstartdate and hktaxemployer.name as grouping fields. injectNoRecordBatch fills in each
 * model's record count before the config bill's content is rendered as a FreeMarker template.
 * downloadXmlFiles delivers one result as plain XML, or several results as a ZIP.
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
 * @Description IR56E 申报数据列表 xml文件导出插件
 */
public class Hkir56eXMLDownloadListPlugin extends AbstractListPlugin {

    /**
     * Holds a file name together with its rendered XML, so all groups are gathered before
     * downloadXmlFiles decides between one file and a ZIP.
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
        // Other operations on this list are ignored; only exportxml produces files.
        if (!"exportxml".equals(e.getOperateKey())) {
            return;
        }
        OperationResult operationResult = e.getOperationResult();
        if (operationResult == null) {
            return;
        }
        // Export happens only when the whole operation succeeded, and only the ids in
        // getSuccessPkIds are reloaded.
        if (operationResult.isSuccess()) {

            //获取选中的单据
            List<Object> successPkIds = operationResult.getSuccessPkIds();
            //获取模板
            DynamicObject configBill = XmlDataFetchUtil.getConfigBill("IR56EXML");
            //构造实体数据
            QFilter idFilter = new QFilter("id", "in", successPkIds.toArray());
            HRBaseServiceHelper hsasHktaxdeclir56e = HRBaseServiceHelper.create("hsas_hktaxdeclir56e");
            DynamicObject[] bills = hsasHktaxdeclir56e.loadDynamicObjectArray(idFilter.toArray());
            List<DynamicObject> flatBillList = Arrays.asList(bills);
            // Each entry yields one file: its key goes into the name, so key K gives IR56E_K.xml,
            // and its value is the data model the template reads.
            Map<String, Map<String, Object>> finalModels = XmlDataFetchUtil.buildGroupedXmlModels(configBill, flatBillList, "declstartdate", "hktaxemployer.name");
            List<XmlFileDto> xmlFileList = new ArrayList<>(10);
            for (Map.Entry<String, Map<String, Object>> entry : finalModels.entrySet()) {

                FreemarkerUtil free = new FreemarkerUtil(FreemarkerUtil.class, "");
                String groupKey = entry.getKey();
                Map<String, Object> dataModel = entry.getValue();

                // 在模板渲染前，动态计算并注入 noRecordBatch
                injectNoRecordBatch(dataModel);

                try {
                    // A template error is rethrown unchecked, which stops the loop so no file of
                    // this export is downloaded.
                    String xmlFile = free.processWithTemplateString(dataModel, configBill.getString("content"));
                    xmlFileList.add(new XmlFileDto("IR56E_" + groupKey + ".xml", xmlFile));
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            }
            // An empty model map leads to no download and no message.
            if (!xmlFileList.isEmpty()) {
                downloadXmlFiles(xmlFileList);
            }
        }
    }

    /**
     * Writes the employee count into employerInfo.noRecordBatch, padded with zeros to at least
     * five digits: 42 gives 00042, and counts of six digits or more are kept whole. It changes the
     * model in place and does nothing if employerInfo is not a Map or employeelist is not a List,
     * leaving the value absent.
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

            // A single group is downloaded as raw UTF-8 XML under its own name; two or more go
            // into one archive.
            if (xmlFileList.size() == 1) {
                //仅有一个 => 直接下载 xml
                XmlFileDto singleFile = xmlFileList.get(0);
                downloadFileName = singleFile.getFileName();
                inputStream = new ByteArrayInputStream(singleFile.getXmlContent().getBytes(StandardCharsets.UTF_8));
            } else {
                //有多个 => 打包 ZIP
                downloadFileName = "IR56E_批量导出_" + System.currentTimeMillis() + ".zip";
                // Entry names come from distinct map keys, so no duplicate ZIP entry can arise.
                // The millisecond timestamp in the name separates one batch archive from the next.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ZipOutputStream zos = new ZipOutputStream(baos);
                for (XmlFileDto fileDto : xmlFileList) {
                    zos.putNextEntry(new ZipEntry(fileDto.getFileName()));
                    zos.write(fileDto.getXmlContent().getBytes(StandardCharsets.UTF_8));
                    zos.closeEntry();
                }
                // finish writes the central directory; the bytes are taken only afterwards,
                // otherwise the ZIP would be unreadable.
                zos.finish();
                zos.close();
                inputStream = new ByteArrayInputStream(baos.toByteArray());
            }
            //20 分钟（单位：秒）
            String downloadUrl = tempFileCache.saveAsUrl(downloadFileName, inputStream, 60 * 20);
            view.download(downloadUrl);
        } catch (Exception e) {
            // Errors while packing, caching or downloading end here: the user gets a tip with the
            // exception message and nothing is rethrown.
            this.getView().showTipNotification("IR56E 文件生成下载失败：" + e.getMessage());
            e.printStackTrace();
        }
    }
}
