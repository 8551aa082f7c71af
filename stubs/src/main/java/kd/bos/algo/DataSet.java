// Stand-in for the host's data set: rows with typed columns, iterated or read with a cursor; the operations give new
// in-memory data sets (standin.Rows) and leave this one readable.
package kd.bos.algo;

public interface DataSet extends Iterable<Row>, AutoCloseable {
    @Override
    void close();

    RowMeta getRowMeta();

    boolean hasNext();

    Row next();

    /** A new column alias computed per row from an expression: a number or 'text' literal, a column, to_char(x,'fmt'),
     *  cast(x as type), or a + - * / b. */
    DataSet addField(String expression, String alias);

    /** A new column alias: the running sum of field over the rows. */
    DataSet addBalanceField(String field, String alias);

    DataSet removeFields(String... fields);

    DataSet copy();

    HashTable toHashTable(String keyField);

    HashJoinDataSet hashJoin(HashTable table, String leftKey, String[] rightFields, boolean leftOuter);

    CachedDataSet cache(CacheHint hint);
}
