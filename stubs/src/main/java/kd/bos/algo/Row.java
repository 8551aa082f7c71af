// Stand-in for the host's data-set row: values by column name.
package kd.bos.algo;

import java.util.Date;

public interface Row {
    Object get(String name);

    Object get(int index);

    String getString(String name);

    Long getLong(String name);

    Integer getInteger(String name);

    Boolean getBoolean(String name);

    Date getDate(String name);
}
