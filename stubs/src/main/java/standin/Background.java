// Part of the host stand-in: the background tasks started in a run, so that the runner can wait for them.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class Background {
    private static final List<Future<?>> PENDING = new ArrayList<>();

    private Background() {
    }

    public static synchronized void track(Future<?> f) {
        PENDING.add(f);
    }

    /** Waits for every task started so far; returns the failures' messages. */
    public static List<String> waitAll() {
        List<String> failures = new ArrayList<>();
        while (true) {
            Future<?> f;
            synchronized (Background.class) {
                if (PENDING.isEmpty()) {
                    return failures;
                }
                f = PENDING.remove(0);
            }
            try {
                f.get(60, TimeUnit.SECONDS);
            } catch (CancellationException e) {
                failures.add("cancelled");
            } catch (ExecutionException e) {
                failures.add(String.valueOf(e.getCause()));
            } catch (InterruptedException | TimeoutException e) {
                failures.add(e.toString());
            }
        }
    }
}
