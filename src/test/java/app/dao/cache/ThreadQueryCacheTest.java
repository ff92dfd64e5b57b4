/*
 * Tests a per-thread query cache: each thread gets its own query, that query's parameters are
 * reset to the defaults each time it is handed out, and the entry of a thread whose query has been
 * collected is swept on a later miss.
 */
package app.dao.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** One query per thread, parameters reset on each hand-out, dead entries swept. */
@RunWith(RobolectricTestRunner.class)
public class ThreadQueryCacheTest {
    /**
     * createNew gives each query a clone of the default parameters, so a query that changes its
     * array cannot alter the defaults the cache resets from.
     */
    private final ThreadQueryCache<String, Query<String>> cache =
            new ThreadQueryCache<String, Query<String>>(null, "SELECT * FROM t WHERE a = ?", new String[]{"default"}) {
                @Override
                public Query<String> createNew() {
                    return new Query<>(parameters.clone());
                }
            };

    /**
     * Runs the action on a new thread and joins it, so the result comes from a thread other than
     * the test's and is visible once join returns.
     */
    private static <T> T onOtherThread(java.util.function.Supplier<T> action) throws InterruptedException {
        AtomicReference<T> result = new AtomicReference<>();
        Thread thread = new Thread(() -> result.set(action.get()));
        thread.start();
        thread.join();
        return result.get();
    }

    @Test
    public void eachThreadHasItsOwnQueryWithParametersReset() throws Exception {
        Query<String> mine = cache.acquire();
        mine.parameters[0] = "changed";
        // A second acquire on the same thread returns the same object, and the reset sets
        // parameters[0] back to "default".
        assertSame(mine, cache.acquire());
        assertEquals("default", mine.parameters[0]);

        Query<String> other = onOtherThread(cache::acquire);
        assertNotSame(mine, other);
        assertSame(Thread.currentThread(), mine.thread);
    }

    @Test
    public void reuseRefillsOnItsThreadAndHandsAnotherThreadItsOwn() throws Exception {
        Query<String> mine = cache.acquire();
        mine.parameters[0] = "changed";
        assertSame(mine, cache.reuse(mine));
        assertEquals("default", mine.parameters[0]);

        mine.parameters[0] = "changed";
        // reuse from another thread returns that thread's own query and leaves mine untouched, so
        // its changed value stays.
        Query<String> other = onOtherThread(() -> cache.reuse(mine));
        assertNotSame(mine, other);
        assertEquals("changed", mine.parameters[0]);
    }

    @Test
    public void deadEntriesAreSweptOnTheNextMiss() throws Exception {
        // The other thread ends right after acquire, leaving one entry whose query is no longer
        // held by anything.
        onOtherThread(() -> cache.acquire().thread);
        assertEquals(1, cache.perThreadRefs.size());
        // Asks for garbage collection up to 50 times, 10 ms apart, until the reference is cleared;
        // the loop ends either way.
        for (int i = 0; i < 50 && cache.perThreadRefs.valueAt(0).get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        // This miss adds the test thread's entry and sweeps the cleared one, so the size stays 1
        // and the only entry holds mine.
        Query<String> mine = cache.acquire();
        assertEquals(1, cache.perThreadRefs.size());
        assertSame(mine, cache.perThreadRefs.valueAt(0).get());
    }
}
