/*
 * Map keys and action codes for passing employee data, kept as public static final Strings in a
 * plain class that does not extend Constants.
 */
package kd.hrgsc.hkd.hsas.constant;

public class  EmployeeConstant {
    public static final String OPERATE_KEY = "operateKey";
    public static final String DATASOURCE = "datasource";
    public static final String BATCHKEY = "batchKey";
    public static final String DEALWAY = "dealWay";
    public static final String DATA = "data";
    public static final String UNIQUE_CODE = "uniqueCode";
    public static final String SUCCESS = "success";
    public static final String MESSAGE = "message";
    public static final String UPDATE = "update";
    public static final String ADD = "add";
    /**
     * The action codes are digit strings: "1" for add, "2" for update and "0" for delete, so a
     * code must be compared as text and not as a number.
     */
    public static final String OPERATEKEY_UPDATE = "2";
    public static final String OPERATEKEY_ADD = "1";
    /**
     * This OPERATE_KEY_DELETE is "0", while Constants.OPERATE_KEY_DELETE is "delete"; a class that
     * statically imports both must qualify the name, or the reference is ambiguous and fails to
     * compile.
     */
    public static final String OPERATE_KEY_DELETE = "0";
}
