// Stand-in for the host's algo engine: builds in-memory data sets and keeps cached data sets by id (one cache per run).
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import standin.Rows;
import standin.Store;

public class Algo {
    private static final Map<Store, Map<String, CachedDataSet>> CACHES = new WeakHashMap<>();

    private final String name;

    private Algo(String name) {
        this.name = name;
    }

    public static Algo create(String name) {
        return new Algo(name);
    }

    public String getName() {
        return name;
    }

    public DataSet createDataSet(Collection<Object[]> values, RowMeta rowMeta) {
        return new Rows(rowMeta, values);
    }

    /** The rows of every input, one after the other, with the columns of the first. */
    public DataSet createDataSet(Input[] inputs) {
        List<Object[]> values = new ArrayList<>();
        for (Input input : inputs) {
            values.addAll(input.getValues());
        }
        return new Rows(inputs[0].getRowMeta(), values);
    }

    public DataSetBuilder createDataSetBuilder(RowMeta rowMeta) {
        return new DataSetBuilder(rowMeta);
    }

    private static Map<String, CachedDataSet> cache() {
        synchronized (CACHES) {
            return CACHES.computeIfAbsent(Store.current(), k -> new HashMap<>());
        }
    }

    public static CachedDataSet putCacheDataSet(CachedDataSet cached) {
        synchronized (CACHES) {
            cache().put(cached.getCacheId(), cached);
        }
        return cached;
    }

    /** The data set cached under that id; an unknown id fails. */
    public static CachedDataSet getCacheDataSet(String cacheId) {
        synchronized (CACHES) {
            CachedDataSet cached = cache().get(cacheId);
            if (cached == null) {
                throw new IllegalStateException("No cached data set '" + cacheId + "'");
            }
            return cached;
        }
    }

    public static void removeCacheDataSet(String cacheId) {
        synchronized (CACHES) {
            cache().remove(cacheId);
        }
    }
}
