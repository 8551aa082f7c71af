// Stand-in for the host's data-set column type: a named type that converts the values put into its columns.
package kd.bos.algo;

import java.math.BigDecimal;

import standin.Values;

public class DataType {
    public static final DataType AnyType = new DataType("Any");
    public static final DataType StringType = new DataType("String");
    public static final DataType LongType = new DataType("Long");
    public static final DataType IntegerType = new DataType("Integer");
    public static final DataType BigDecimalType = new DataType("BigDecimal");
    public static final DataType DoubleType = new DataType("Double");
    public static final DataType BooleanType = new DataType("Boolean");
    public static final DataType DateType = new DataType("Date");
    public static final DataType TimestampType = new DataType("Timestamp");

    private final String name;

    protected DataType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The value as this type holds it (a number as Long for LongType, text for StringType ...); null stays null. */
    public Object convert(Object v) {
        if (v == null || this == AnyType) {
            return v;
        }
        switch (name) {
            case "String":
                return Values.text(v);
            case "Long":
                return Values.toLong(v);
            case "Integer":
                Long l = Values.toLong(v);
                return l == null ? null : l.intValue();
            case "BigDecimal":
                return Values.toDecimal(v);
            case "Double":
                BigDecimal d = Values.toDecimal(v);
                return d == null ? null : d.doubleValue();
            case "Boolean":
                return Values.toBoolean(v);
            default:
                return Values.toDate(v);
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
