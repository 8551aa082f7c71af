/*
 * Runs after the list's exportxml operation and turns the IR56B declaration bills that succeeded
 * into downloadable XML. afterDoOperation reloads those bills by id from hsas_hktaxdeclir56b and
 * takes the IR56BXML config bill. It passes both to XmlDataFetchUtil, with declstartdate and
 * hktaxemployer.name as the grouping fields, to get one data model per group. Each model then goes
 * through injectNoRecordBatch before it is rendered with the config bill's content as a FreeMarker
 * template. downloadXmlFiles sends a single result as a plain XML file, or several results as one
 * ZIP.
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
 * @Description IR56B 申报数据列表 xml文件导出插件
 */
public class Hkir56bXMLDownloadListPlugin extends AbstractListPlugin {

    /**
     * Pairs a file name with its rendered XML so every group can be collected first, before
     * downloadXmlFiles chooses between one file and a ZIP.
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
        // Only the exportxml operation triggers generation; every other operation on this list
        // passes through with nothing extra done.
        if (!"exportxml".equals(e.getOperateKey())) {
            return;
        }
        OperationResult operationResult = e.getOperationResult();
        if (operationResult == null) {
            return;
        }
        // Files are built only when the whole operation reports success, and only the ids in
        // getSuccessPkIds are reloaded and exported.
        if (operationResult.isSuccess()) {

            //获取选中的单据
            List<Object> successPkIds = operationResult.getSuccessPkIds();
            //获取模板
            DynamicObject configBill = XmlDataFetchUtil.getConfigBill("IR56BXML");
            //构造实体数据
            QFilter idFilter = new QFilter("id", "in", successPkIds.toArray());
            HRBaseServiceHelper hsasHktaxdeclir56b = HRBaseServiceHelper.create("hsas_hktaxdeclir56b");
            DynamicObject[] bills = hsasHktaxdeclir56b.loadDynamicObjectArray(idFilter.toArray());
            List<DynamicObject> flatBillList = Arrays.asList(bills);
            // Each entry becomes one output file: the key is placed in the file name, so key K
            // gives IR56B_K.xml, and the value is the template data model.
            Map<String, Map<String, Object>> finalModels = XmlDataFetchUtil.buildGroupedXmlModels(configBill, flatBillList, "declstartdate", "hktaxemployer.name");
            List<XmlFileDto> xmlFileList = new ArrayList<>(10);
            for (Map.Entry<String, Map<String, Object>> entry : finalModels.entrySet()) {

                FreemarkerUtil free = new FreemarkerUtil(FreemarkerUtil.class, "");
                String groupKey = entry.getKey();
                Map<String, Object> dataModel = entry.getValue();

                // 在模板渲染前，动态计算并注入 noRecordBatch
                injectNoRecordBatch(dataModel);

                try {
                    // A rendering failure is rethrown unchecked, so one bad group aborts the whole
                    // export and nothing is downloaded.
                    String xmlFile = free.processWithTemplateString(dataModel, configBill.getString("content"));
                    xmlFileList.add(new XmlFileDto("IR56B_" + groupKey + ".xml", xmlFile));
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            }
            // When no groups come back, nothing is downloaded and the user sees no message.
            if (!xmlFileList.isEmpty()) {
                downloadXmlFiles(xmlFileList);
            }
        }
    }

    /**
     * Sets employerInfo.noRecordBatch to the employee count, zero-padded to at least five digits:
     * 7 employees give 00007, and 123456 stays 123456. It changes the model in place and silently
     * skips when employerInfo is not a Map or employeelist is not a List, which leaves the
     * template without the value.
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

            // One group is downloaded as raw UTF-8 XML under its own name; two or more are packed
            // into one archive so the user gets a single download.
            if (xmlFileList.size() == 1) {
                //仅有一个 => 直接下载 xml
                XmlFileDto singleFile = xmlFileList.get(0);
                downloadFileName = singleFile.getFileName();
                inputStream = new ByteArrayInputStream(singleFile.getXmlContent().getBytes(StandardCharsets.UTF_8));
            } else {
                //有多个 => 打包 ZIP
                downloadFileName = "IR56B_批量导出_" + System.currentTimeMillis() + ".zip";
                // Entry names come from distinct map keys, so ZipOutputStream never meets a
                // duplicate entry here. Successive batch archives differ in name by their
                // millisecond timestamp.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ZipOutputStream zos = new ZipOutputStream(baos);
                for (XmlFileDto fileDto : xmlFileList) {
                    zos.putNextEntry(new ZipEntry(fileDto.getFileName()));
                    zos.write(fileDto.getXmlContent().getBytes(StandardCharsets.UTF_8));
                    zos.closeEntry();
                }
                // finish writes the ZIP central directory, and the bytes must be taken only after
                // it, or the archive would be incomplete.
                zos.finish();
                zos.close();
                inputStream = new ByteArrayInputStream(baos.toByteArray());
            }
            //20 分钟（单位：秒）
            String downloadUrl = tempFileCache.saveAsUrl(downloadFileName, inputStream, 60 * 20);
            view.download(downloadUrl);
        } catch (Exception e) {
            // Any failure while zipping, caching or starting the download is shown to the user as
            // a tip with the exception message rather than thrown.
            this.getView().showTipNotification("文件生成下载失败：" + e.getMessage());
            e.printStackTrace();
        }
    }
}
