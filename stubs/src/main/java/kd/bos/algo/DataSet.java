// Stand-in for the host's data set: rows that can be iterated.
package kd.bos.algo;

public interface DataSet extends Iterable<Row>, AutoCloseable {
    @Override
    void close();
}
