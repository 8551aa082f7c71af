/*
 * Loads and prints IR56F declaration data for the hsas_hktaxdeclir56f entity, in the same order of
 * steps as the B plugin. beforeLoadData adds two spouse fields to the data source and then passes
 * it to IR56SeriesPrintHelper.loadData. afterLoadData sorts each row set's entries by sequence
 * number and applies one date format that is fetched once. beforeOutputWidget maps every widget
 * key to a helper that reads the row set from getDataRowSet. Period-numbered widgets pass their
 * suffix 1 or 2 as an index and keep the same field name.
 */
package kd.hrgsc.hkd.hsas.formplugin.salarytax.print;

import java.util.List;

import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.data.datasource.PrtDataSource;
import kd.bos.print.core.plugin.AbstractPrintPlugin;
import kd.bos.print.core.plugin.event.AfterLoadDataEvent;
import kd.bos.print.core.plugin.event.BeforeLoadDataEvent;
import kd.bos.print.core.plugin.event.BeforeOutputGridEvent;
import kd.bos.print.core.plugin.event.BeforeOutputWidgetEvent;
import kd.bos.print.core.plugin.event.bo.PWGridCellBo;
import kd.bos.print.core.plugin.event.bo.PluginDataVisitorBo;
import kd.hrgsc.hkd.hsas.business.salarytax.IR56SeriesPrintHelper;
import kd.hrgsc.hkd.hsas.constant.salarytax.Hktaxdeclir56FConstants;

/**
 * @Description F表打印插件
 */
public class HkTaxDeclare56FPrintInfoPlugin extends AbstractPrintPlugin implements Hktaxdeclir56FConstants {

    @Override
    public void beforeLoadData(BeforeLoadDataEvent evt) {
        super.beforeLoadData(evt);

        PrtDataSource dataSource = evt.getDataSource();
        // 添加若干字段
        dataSource.addField("spousehkidno");
        dataSource.addField("spouseppnoissuedby");

        // The spouse fields are added first, so they are already on the data source when the
        // helper receives it with its name.
        String dsName = dataSource.getDsName();
        IR56SeriesPrintHelper.loadData("hsas_hktaxdeclir56f", dsName, dataSource);
    }

    @Override
    public void afterLoadData(AfterLoadDataEvent evt) {
        super.afterLoadData(evt);
        List<DataRowSet> dataRowSets = evt.getDataRowSets();
        // 先初始化模板的时候指定日期格式，再打印的时候修改日期格式
        String dateFormat = IR56SeriesPrintHelper.getUserDateFormat();
        // An empty list skips the loop; otherwise each row set is sorted and then has its item
        // dates set with the shared format.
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
        // Keys without a case are ignored, and a null key makes the String switch throw
        // NullPointerException.
        switch (widgetKey) {
            case "declrange":
                // 设置评估年度
                IR56SeriesPrintHelper.handleDeclarationRange(evt, this.getDataRowSet());
                break;
            case "employernum":
                // 雇主署衔
                IR56SeriesPrintHelper.handleNumber(evt, this.getDataRowSet());
                break;
            case "declarationscope":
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
            case "cardgrid":
                // 处理雇主提供的备注包含的字段
                BeforeOutputGridEvent gridEvent = (BeforeOutputGridEvent) evt;
                List<PWGridCellBo> rowCell = gridEvent.getGrid().getRow(0).getRowCell();
                // Row 0 must hold at least two cells, or get(1) throws IndexOutOfBoundsException.
                PWGridCellBo pwGridCellBo = rowCell.get(1);
                // 作用同B表，只是配置的表格列项不一致
                pwGridCellBo.setCellValue("hsas_hktaxdeclir56f.hsas_hktaxdeclrcditem", "itemdate");
                break;
            case "empperiod":
                // 处理雇佣期
                IR56SeriesPrintHelper.handleDateScope(evt, this.getDataRowSet(), "entrydate", "resigndate", true);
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
                IR56SeriesPrintHelper.handleResidenceDateRange(evt, this.getDataRowSet(), 2, true);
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

    /**
     * Looks the visitor up under hsas_hktaxdeclir56f on every call and returns null when it is
     * absent; each handler then receives that null row set.
     */
    public DataRowSet getDataRowSet() {
        PluginDataVisitorBo hkTaxDeclare56f = this.getDataVisitor("hsas_hktaxdeclir56f");
        if(hkTaxDeclare56f == null) {
            return null;
        }
        return hkTaxDeclare56f.getDataRowSet();
    }

}
