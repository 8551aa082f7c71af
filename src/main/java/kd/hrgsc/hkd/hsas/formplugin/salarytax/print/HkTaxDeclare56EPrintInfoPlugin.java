/*
 * Adjusts loaded IR56E declaration rows and fills each print widget from the hsas_hktaxdeclir56e
 * row set. Unlike the B, F and G plugins it does not override beforeLoadData, so
 * IR56SeriesPrintHelper.loadData is never called from here. afterLoadData sets item dates through
 * setItemDateIfPositive and then sorts entries by sequence number. beforeOutputWidget sends each
 * widget key to a helper that reads the row set from getDataRowSet. Residence address, type and
 * amount widgets exist only for period 1, but the residence date range has a period 2 widget as
 * well.
 */
package kd.hrgsc.hkd.hsas.formplugin.salarytax.print;

import java.util.List;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.plugin.AbstractPrintPlugin;
import kd.bos.print.core.plugin.event.AfterLoadDataEvent;
import kd.bos.print.core.plugin.event.BeforeOutputGridEvent;
import kd.bos.print.core.plugin.event.BeforeOutputWidgetEvent;
import kd.bos.print.core.plugin.event.bo.PWGridCellBo;
import kd.bos.print.core.plugin.event.bo.PluginDataVisitorBo;
import kd.hrgsc.hkd.hsas.business.salarytax.IR56SeriesPrintHelper;
import kd.hrgsc.hkd.hsas.constant.salarytax.Hktaxdeclir56BConstants;

/**
 * @Description E表打印插件
 */
public class HkTaxDeclare56EPrintInfoPlugin extends AbstractPrintPlugin implements Hktaxdeclir56BConstants {

    private static final Log LOGGER = LogFactory.getLog(HkTaxDeclare56BPrintInfoPlugin.class);

    @Override
    public void afterLoadData(AfterLoadDataEvent evt) {
        super.afterLoadData(evt);
        List<DataRowSet> dataRowSets = evt.getDataRowSets();
        // Dates are set before sorting here, the reverse of the B plugin, and no shared format
        // string is fetched because the helper is given only the row set.
        for (DataRowSet dataRowSet : dataRowSets) {
            // 设置首选项设置的日期格式
            IR56SeriesPrintHelper.setItemDateIfPositive(dataRowSet);
            // 按照序号升序排列
            IR56SeriesPrintHelper.sortEntryBySeqNo(dataRowSet);
        }
    }

    @Override
    public void beforeOutputWidget(BeforeOutputWidgetEvent evt) {
        super.beforeOutputWidget(evt);
        String widgetKey = evt.getWidgetKey();
        // Unmatched widget keys do nothing, and a null key would throw NullPointerException from
        // the String switch.
        switch (widgetKey) {
            case "declrange":
                // 设置评估年度
                IR56SeriesPrintHelper.handleDeclarationRange(evt, this.getDataRowSet());
                break;
            case "employernum":
                // 处理雇佣编号
                IR56SeriesPrintHelper.handleNumber(evt, this.getDataRowSet());
                break;
            case "declarationscope":
                // 处理申报单位
                IR56SeriesPrintHelper.handleDeclarationScope(evt, this.getDataRowSet(), "declstartdate", "declenddate", false);
                break;
            case "cardgrid":
                // 处理雇主提供的备注不含ABCD字段
                BeforeOutputGridEvent gridEvent = (BeforeOutputGridEvent) evt;
                List<PWGridCellBo> rowCell = gridEvent.getGrid().getRow(0).getRowCell();
                // Uses the fourth cell of row 0, not the second as in B, so that row needs at
                // least four cells or get(3) throws IndexOutOfBoundsException.
                PWGridCellBo pwGridCellBo = rowCell.get(3);
                // Binds the cell to itemvalue rather than itemdate, under the hsas_hktaxdeclir56e
                // entry path.
                pwGridCellBo.setCellValue("hsas_hktaxdeclir56e.hsas_hktaxdeclrcditem", "itemvalue");
                break;
            case "isprovideres":
                // 员工是否提供居住信息
                IR56SeriesPrintHelper.handleBooleanToNumber(evt, this.getDataRowSet(), "isprovideres");
                break;
            case "passnooraddress":
                // 护照/地址
                IR56SeriesPrintHelper.handlePassNoOrAddress(evt, this.getDataRowSet());
                break;
            case "isadditionalentity":
                // 是否需要额外的实体
                IR56SeriesPrintHelper.handleBooleanToNumber(evt, this.getDataRowSet(), "isadditionalentity");
                break;
            case "consobeforecomm":
                // 是否在调整通知日期前已就相关入息个人，提交具体资料
                IR56SeriesPrintHelper.handleBooleanToNumber(evt, this.getDataRowSet(), "consobeforecomm");
                break;
            case "prdresaddress1":
                // 预计居住地址1
                IR56SeriesPrintHelper.handleResidenceAddress(evt, this.getDataRowSet(), 1);
                break;
            case "prdrestype1":
                // 预计居住类型1
                IR56SeriesPrintHelper.handleResidenceType(evt, this.getDataRowSet(), 1);
                break;
            case "prdresdaterange1":
                // 预计居住期间1
                IR56SeriesPrintHelper.handleResidenceDateRange(evt, this.getDataRowSet(), 1, true);
                break;
            case "prdresdaterange2":
                // 预计居住期间2
                IR56SeriesPrintHelper.handleResidenceDateRange(evt, this.getDataRowSet(),2, true);
                break;
            case "rendertolord1":
                // 第一期间调整后的总收入1（雇主）
                IR56SeriesPrintHelper.handleDecimalField(evt, this.getDataRowSet(), "rendertolord", 1);
                break;
            case "rendeetlord1":
                // 第一期间调整中未扣除的自愿性供款额1（雇主）
                IR56SeriesPrintHelper.handleDecimalField(evt, this.getDataRowSet(), "rendeetlord", 1);
                break;
            case "rendeetoer1":
                // 第一期间调整未扣除的其他供款额1（当前人）
                IR56SeriesPrintHelper.handleDecimalField(evt, this.getDataRowSet(), "rendeetoer", 1);
                break;
            case "rendertoee1":
                // 总收入(薪酬)1 当前人
                IR56SeriesPrintHelper.handleDecimalField(evt, this.getDataRowSet(), "rendertoee", 1);
                break;
        }
    }

    /**
     * Repeats the lookup under hsas_hktaxdeclir56e for every widget and returns null when no
     * visitor is registered under that key.
     */
    public DataRowSet getDataRowSet() {
        PluginDataVisitorBo hkTaxDeclare56E = this.getDataVisitor("hsas_hktaxdeclir56e");
        if(hkTaxDeclare56E == null) {
            return null;
        }
        return hkTaxDeclare56E.getDataRowSet();
    }
}
