/*
 * Prepares IR56B declaration data for the print engine and fills individual print widgets from it.
 * beforeLoadData passes the data source and its name to IR56SeriesPrintHelper.loadData under the
 * hsas_hktaxdeclir56b entity key. afterLoadData sorts each loaded row set's entries by sequence
 * number and applies one shared date format. beforeOutputWidget then sends each widget key to a
 * helper, and every helper reads the same row set, which getDataRowSet looks up by that entity key
 * on each call.
 */
package kd.hrgsc.hkd.hsas.formplugin.salarytax.print;

import java.util.List;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.data.datasource.PrtDataSource;
import kd.bos.print.core.plugin.AbstractPrintPlugin;
import kd.bos.print.core.plugin.event.AfterLoadDataEvent;
import kd.bos.print.core.plugin.event.BeforeLoadDataEvent;
import kd.bos.print.core.plugin.event.BeforeOutputGridEvent;
import kd.bos.print.core.plugin.event.BeforeOutputRowEvent;
import kd.bos.print.core.plugin.event.BeforeOutputWidgetEvent;
import kd.bos.print.core.plugin.event.bo.PWGridCellBo;
import kd.bos.print.core.plugin.event.bo.PluginDataVisitorBo;
import kd.hrgsc.hkd.hsas.business.salarytax.IR56SeriesPrintHelper;
import kd.hrgsc.hkd.hsas.constant.salarytax.Hktaxdeclir56BConstants;

/**
 * @Description B表打印插件
 */
public class HkTaxDeclare56BPrintInfoPlugin extends AbstractPrintPlugin implements Hktaxdeclir56BConstants {

    private static final Log LOGGER = LogFactory.getLog(HkTaxDeclare56BPrintInfoPlugin.class);

    @Override
    public void beforeLoadData(BeforeLoadDataEvent evt) {
        // Calls the base handler first, then gives the helper the data source name together with
        // the hsas_hktaxdeclir56b key so it works on this data source under that entity.
        super.beforeLoadData(evt);
        PrtDataSource dataSource = evt.getDataSource();
        String dsName = dataSource.getDsName();
        IR56SeriesPrintHelper.loadData("hsas_hktaxdeclir56b", dsName, dataSource);
    }

    @Override
    public void afterLoadData(AfterLoadDataEvent evt) {
        super.afterLoadData(evt);
        List<DataRowSet> dataRowSets = evt.getDataRowSets();
        // The format is fetched once before the loop, so every row set gets the same date format
        // even when several are loaded.
        String dateFormat = IR56SeriesPrintHelper.getUserDateFormat();
        // An empty list skips both steps; otherwise each row set is sorted first and then has its
        // item dates set.
        for (DataRowSet dataRowSet : dataRowSets) {
            // 按照序号升序排列
            IR56SeriesPrintHelper.sortEntryBySeqNo(dataRowSet);
            IR56SeriesPrintHelper.setItemDate(dataRowSet, dateFormat);
        }
    }

    @Override
    public void beforeOutputWidget(BeforeOutputWidgetEvent evt) {
        super.beforeOutputWidget(evt);
        String widgetKey = evt.getWidgetKey();
        // A null widget key would make the String switch throw a NullPointerException; keys with
        // no matching case are not touched by this plugin.
        switch (widgetKey) {
            case "declrange":
                // 设置评估年度
                IR56SeriesPrintHelper.handleDeclarationRange(evt, this.getDataRowSet());
                break;
            case "empperiod":
                // 处理雇佣期
                IR56SeriesPrintHelper.handleDateScope(evt, this.getDataRowSet(), "entrydate", "resigndate", true);
                break;
            case "cardgrid":
                // 处理雇主提供的备注包含的字段
                BeforeOutputGridEvent gridEvent = (BeforeOutputGridEvent) evt;
                List<PWGridCellBo> rowCell = gridEvent.getGrid().getRow(0).getRowCell();
                // Takes the second cell of the first row, so row 0 must hold at least two cells or
                // get(1) throws IndexOutOfBoundsException.
                PWGridCellBo pwGridCellBo = rowCell.get(1);
                // Binds that cell to the itemdate field of the hsas_hktaxdeclrcditem entry under
                // hsas_hktaxdeclir56b, using the datasource.entry path form.
                pwGridCellBo.setCellValue("hsas_hktaxdeclir56b.hsas_hktaxdeclrcditem", "itemdate");
                break;
            // Both widget keys share one handler reading declstartdate and declenddate, with the
            // flag false where empperiod passes true.
            case "declarationscope":
            case "declarationscope1":
                // 处理申报单位
                IR56SeriesPrintHelper.handleDeclarationScope(evt, this.getDataRowSet(), "declstartdate", "declenddate", false);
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
            case "prdresaddress1":
                // 预计居住地址1
                IR56SeriesPrintHelper.handleResidenceAddress(evt, this.getDataRowSet(), 1);
                break;
            case "prdresaddress2":
                // 预计居住地址2
                IR56SeriesPrintHelper.handleResidenceAddress(evt, this.getDataRowSet(), 2);
                break;
            case "prdrestype1":
                // 预计居住类型1
                IR56SeriesPrintHelper.handleResidenceType(evt, this.getDataRowSet(), 1);
                break;
            case "prdrestype2":
                // 预计居住类型2
                IR56SeriesPrintHelper.handleResidenceType(evt, this.getDataRowSet(), 2);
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
                // 总收入(薪酬)1 雇主
                IR56SeriesPrintHelper.handleDecimalField(evt, this.getDataRowSet(), "rendertolord", 1);
                break;
            case "rendertolord2":
                // 总收入(薪酬)2 雇主
                IR56SeriesPrintHelper.handleDecimalField(evt, this.getDataRowSet(), "rendertolord", 2);
                break;
            case "rendeetlord1":
                // 雇员自愿供款额1 雇主
                IR56SeriesPrintHelper.handleDecimalField(evt, this.getDataRowSet(), "rendeetlord", 1);
                break;
            case "rendeetlord2":
                // 雇员自愿供款额2 雇主
                IR56SeriesPrintHelper.handleDecimalField(evt, this.getDataRowSet(), "rendeetlord", 2);
                break;
            case "rendeetoer1":
                // 其他供款额（不可扣税）1 当前人
                IR56SeriesPrintHelper.handleDecimalField(evt, this.getDataRowSet(), "rendeetoer", 1);
                break;
            case "rendeetoer2":
                // 其他供款额（不可扣税）2 当前人
                IR56SeriesPrintHelper.handleDecimalField(evt, this.getDataRowSet(), "rendeetoer", 2);
                break;
            case "rendertoee1":
                // 总收入(薪酬)1 当前人
                IR56SeriesPrintHelper.handleDecimalField(evt, this.getDataRowSet(), "rendertoee", 1);
                break;
            case "rendertoee2":
                // 总收入(薪酬)2 当前人
                IR56SeriesPrintHelper.handleDecimalField(evt, this.getDataRowSet(), "rendertoee", 2);
                break;
        }
    }

    @Override
    public void beforeOutputRow(BeforeOutputRowEvent evt) {
        super.beforeOutputRow(evt);
        evt.getGrid();
    }

    /**
     * Looks up the data visitor registered under hsas_hktaxdeclir56b on every call and returns its
     * row set, or null when no such visitor exists; every widget handler receives whatever this
     * returns, including null.
     */
    public DataRowSet getDataRowSet() {
        PluginDataVisitorBo hkTaxDeclare56b = this.getDataVisitor("hsas_hktaxdeclir56b");
        if(hkTaxDeclare56b == null) {
            return null;
        }
        return hkTaxDeclare56b.getDataRowSet();
    }

}
