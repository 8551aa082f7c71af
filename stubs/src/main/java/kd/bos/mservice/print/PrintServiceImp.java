// Stand-in for the host's print service: holds the cache in which callers mark a print service as ready.
package kd.bos.mservice.print;

import kd.bos.cache.DistributeSessionlessCache;

public class PrintServiceImp {
    private static final DistributeSessionlessCache distributeCache = new DistributeSessionlessCache();

    private PrintServiceImp() {
    }

    /** The cache, for the runner to show. */
    public static DistributeSessionlessCache cache() {
        return distributeCache;
    }
}
