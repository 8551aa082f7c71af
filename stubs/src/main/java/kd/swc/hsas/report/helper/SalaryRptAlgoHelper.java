// Stand-in for the host's salary-report data-set helper: column types by data-type name, and data sets from rows.
package kd.swc.hsas.report.helper;

import java.util.List;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.RowMeta;

public class SalaryRptAlgoHelper {
    /** amount/decimal -> BigDecimal, integer -> Integer, text -> String, date -> Date; other names give any type. */
    public static DataType getAlgoDataType(String typeName) {
        if (typeName == null) {
            return DataType.AnyType;
        }
        switch (typeName) {
            case "amount":
            case "decimal":
                return DataType.BigDecimalType;
            case "integer":
                return DataType.IntegerType;
            case "text":
                return DataType.StringType;
            case "date":
                return DataType.DateType;
            default:
                return DataType.AnyType;
        }
    }

    /** A data set of those rows (none for null) with that meta. */
    public static DataSet buildDataSet(RowMeta rowMeta, List<Object[]> values, String algoName) {
        return Algo.create(algoName).createDataSet(values == null ? new java.util.ArrayList<>() : values, rowMeta);
    }
}
