/*
 * Carries the export settings of one MPF declaration export. For now that is only the decimal
 * scale to which BigDecimal amounts are truncated when they are written to the sheet; it is 2
 * unless the caller sets the currency's amount precision.
 */
package kd.hrgsc.hkd.hsas.common.to;

/**
 * 强积金申报导出参数
 */
public class MpfExportTo {
    /**
     * 金额精度（小数位数），默认2位
     */
    private int scale = 2;

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }
}
