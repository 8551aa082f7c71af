// Stand-in for the host's page cache of a report page: values kept per page id across requests; changes are kept
// once saveChanges is called.
package kd.swc.hsbp.common.cache;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SWCPageCache {
    private static final Map<String, Map<String, Object>> PAGES = new ConcurrentHashMap<>();

    private final String pageId;
    private final Map<String, Object> values;

    public SWCPageCache(String pageId) {
        this.pageId = pageId;
        Map<String, Object> saved = PAGES.get(pageId);
        this.values = saved == null ? new HashMap<>() : new HashMap<>(saved);
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public <T> T get(String key, Class<T> type) {
        return type.cast(values.get(key));
    }

    public void remove(String key) {
        values.remove(key);
    }

    public void saveChanges() {
        PAGES.put(pageId, new HashMap<>(values));
    }
}
