// Stand-in for the host's data-set cache hint: the id a data set is cached under.
package kd.bos.algo;

public class CacheHint {
    private String cacheId;

    public static CacheHint getDefault() {
        return new CacheHint();
    }

    public String getCacheId() {
        return cacheId;
    }

    public void setCacheId(String cacheId) {
        this.cacheId = cacheId;
    }
}
