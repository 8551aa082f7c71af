// Stand-in for the host's thread-pool registry: one real fixed pool per name.
package kd.bos.threads;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class ThreadPools {
    private static final Map<String, ThreadPool> POOLS = new ConcurrentHashMap<>();

    public static ThreadPool getOrCreateFixedThreadPool(String name, int size) {
        return POOLS.computeIfAbsent(name, k -> new ThreadPool(Executors.newFixedThreadPool(size, r -> {
            Thread t = new Thread(r, k);
            t.setDaemon(true);
            return t;
        })));
    }
}
