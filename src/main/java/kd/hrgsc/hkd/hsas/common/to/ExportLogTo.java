/*
 * Carries the values of one export-log record (bos_exportlog): the form the export came from, the
 * download URL, the start and finish times and the row counts. The form id and URL are fixed by
 * the constructor. total and complete stay 0 unless set. The export type and the deleted flag have
 * no setters; they always give the defaults below.
 */
package kd.hrgsc.hkd.hsas.common.to;

import java.util.Date;

/**
 * 导出日志记录参数
 */
public class ExportLogTo {
    /**
     * 导出类型的默认值
     */
    private static final String DEFAULT_EXPT_TYPE = "1";

    /**
     * 导出来源的表单id，写入sourceobj和bizobject
     */
    private final String formId;
    /**
     * 下载地址
     */
    private final String url;
    private Date createTime;
    private Date finishTime;
    private int total;
    private int complete;

    public ExportLogTo(String formId, String url) {
        this.formId = formId;
        this.url = url;
    }

    public String getFormId() {
        return formId;
    }

    public String getUrl() {
        return url;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(Date finishTime) {
        this.finishTime = finishTime;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getComplete() {
        return complete;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    /**
     * 导出类型，固定为默认值
     */
    public String getExptType() {
        return DEFAULT_EXPT_TYPE;
    }

    /**
     * 是否已删除，新记录固定为false
     */
    public boolean getIsDeleted() {
        return false;
    }
}
