/*
 * Loads and prints IR56G declaration data for the hsas_hktaxdeclir56g entity, following the same
 * three steps as the F plugin. beforeLoadData adds the spousehkidno and spouseppnoissuedby fields
 * and passes the data source to IR56SeriesPrintHelper.loadData. afterLoadData sorts entries and
 * sets item dates with one format. beforeOutputWidget routes widget keys to helpers that read the
 * row set from getDataRowSet. There is only one residence and one amount period, so the widget
 * keys carry no numeric suffix and always pass index 1.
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
import kd.hrgsc.hkd.hsas.constant.salarytax.Hktaxdeclir56GConstants;

/**
 * @Description G表打印插件
 */
public class HkTaxDeclare56GPrintInfoPlugin extends AbstractPrintPlugin implements Hktaxdeclir56GConstants {

    @Override
    public void beforeLoadData(BeforeLoadDataEvent evt) {
        super.beforeLoadData(evt);

        PrtDataSource dataSource = evt.getDataSource();
        // 添加若干字段
        dataSource.addField("spousehkidno");
        dataSource.addField("spouseppnoissuedby");

        // The fields are added before loading, so the helper receives a data source that already
        // includes them.
        String dsName = dataSource.getDsName();
        IR56SeriesPrintHelper.loadData("hsas_hktaxdeclir56g", dsName, dataSource);
    }

    @Override
    public void afterLoadData(AfterLoadDataEvent evt) {
        super.afterLoadData(evt);
        List<DataRowSet> dataRowSets = evt.getDataRowSets();
        // 先初始化模板的时候指定日期格式，再打印的时候修改日期格式
        String dateFormat = IR56SeriesPrintHelper.getUserDateFormat();
        // The format is read once and reused for every row set, and an empty list does nothing.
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
        // Unhandled keys leave the widget alone, and a null key throws NullPointerException in the
        // String switch.
        switch (widgetKey) {
            case "declrange":
                // 设置评估年度
                IR56SeriesPrintHelper.handleDeclarationRange(evt, this.getDataRowSet());
                break;
            case "empperiod":
                // 处理雇佣期
                IR56SeriesPrintHelper.handleDateScope(evt, this.getDataRowSet(), "entrydate", "resigndate", true);
                break;
            case "employernum":
                // 雇主署衔
                IR56SeriesPrintHelper.handleNumber(evt, this.getDataRowSet());
                break;
            case "cardgrid":
                // 处理雇主提供的备注包含的字段
                BeforeOutputGridEvent gridEvent = (BeforeOutputGridEvent) evt;
                List<PWGridCellBo> rowCell = gridEvent.getGrid().getRow(0).getRowCell();
                // Requires at least two cells in row 0, or get(1) throws
                // IndexOutOfBoundsException.
                PWGridCellBo pwGridCellBo = rowCell.get(1);
                // 作用同B表，只是配置的表格列项不一致
                pwGridCellBo.setCellValue("hsas_hktaxdeclir56g.hsas_hktaxdeclrcditem", "itemdate");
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
            case "prdresaddress":
                // 预计居住地址
                IR56SeriesPrintHelper.handleResidenceAddress(evt, this.getDataRowSet(), 1);
                break;
            case "residencetype":
                // 预计居住类型
                IR56SeriesPrintHelper.handleResidenceType(evt, this.getDataRowSet(), 1);
                break;
            case "prdresdaterange":
                // 预计居住期间
                IR56SeriesPrintHelper.handleResidenceDateRange(evt, this.getDataRowSet(), 1, true);
                break;
            case "rendertolord":
                // 总收入(薪酬) 雇主
                IR56SeriesPrintHelper.handleDecimalField(evt, this.getDataRowSet(), "rendertolord", 1);
                break;
            case "rendeetlord":
                // 雇员自愿供款额 雇主
                IR56SeriesPrintHelper.handleDecimalField(evt, this.getDataRowSet(), "rendeetlord", 1);
                break;
            case "rendeetoer":
                // 其他供款额（不可扣税） 当前人
                IR56SeriesPrintHelper.handleDecimalField(evt, this.getDataRowSet(), "rendeetoer", 1);
                break;
            case "rendertoee":
                // 总收入(薪酬) 当前人
                IR56SeriesPrintHelper.handleDecimalField(evt, this.getDataRowSet(), "rendertoee", 1);
                break;
        }
    }

    /**
     * Returns null when no visitor is registered under hsas_hktaxdeclir56g, and each widget
     * handler is given that null.
     */
    public DataRowSet getDataRowSet() {
        PluginDataVisitorBo hkTaxDeclare56g = this.getDataVisitor("hsas_hktaxdeclir56g");
        if(hkTaxDeclare56g == null) {
            return null;
        }
        return hkTaxDeclare56g.getDataRowSet();
    }

}
