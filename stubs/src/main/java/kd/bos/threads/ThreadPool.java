// Stand-in for the host's thread pool: a real fixed pool; each task runs with its submitter's request context,
// and the runner can wait for every task submitted (standin.Background).
package kd.bos.threads;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import kd.bos.context.RequestContext;
import standin.Background;

public class ThreadPool {
    private final ExecutorService executor;

    public ThreadPool(ExecutorService executor) {
        this.executor = executor;
    }

    public <T> Future<T> submit(Callable<T> task) {
        RequestContext context = RequestContext.get();
        Future<T> future = executor.submit(() -> {
            RequestContext.set(context);
            return task.call();
        });
        Background.track(future);
        return future;
    }

    public Future<?> execute(Runnable task) {
        return submit(() -> {
            task.run();
            return null;
        });
    }
}
