/*
 * Keeps one query object per OS thread, all built from the same SQL string and default parameters,
 * so each thread works on its own instance. acquire looks the calling thread up in a map of weak
 * references and resets an existing query's parameters. On a miss it prunes dead entries and
 * stores a new query from the subclass's createNew. reuse short-cuts when the query already
 * belongs to the caller.
 */
package app.dao.cache;

import android.util.SparseArray;

import com.xiaomi.greendao.AbstractDao;

import java.lang.ref.WeakReference;

public abstract class ThreadQueryCache<T, Q extends Query<T>> {
    public final AbstractDao<T, ?> dao;
    public final String sql;
    /**
     * Defaults copied into a query's own parameters array on each reuse; that array must be at
     * least this long or arraycopy throws.
     */
    public final String[] parameters;
    /**
     * Keyed by thread id and guarded by locking this map; weak values let an unused query be
     * collected, after which clearStale drops its key.
     */
    public final SparseArray<WeakReference<Q>> perThreadRefs;

    public abstract Q createNew();

    public ThreadQueryCache(AbstractDao<T, ?> dao, String sql, String[] parameters) {
        this.dao = dao;
        this.sql = sql;
        this.parameters = parameters;
        this.perThreadRefs = new SparseArray<>();
    }

    /**
     * If q belongs to the current thread, its parameters are reset in place; otherwise the
     * caller's own query from acquire is returned and q is left as it was.
     */
    public Q reuse(Q q) {
        if (Thread.currentThread() == q.thread) {
            System.arraycopy(this.parameters, 0, q.parameters, 0, this.parameters.length);
        } else {
            q = this.acquire();
        }
        return q;
    }

    public Q acquire() {
        int threadId = android.os.Process.myTid();
        if (threadId == 0) {
            // myTid() returned 0: fall back to the Java thread id
            long longId = Thread.currentThread().getId();
            // Only Java ids that fit a non-negative int can be keys: 42 becomes key 42, while
            // anything above 2147483647 throws.
            if (longId >= 0 && longId <= Integer.MAX_VALUE) {
                threadId = (int) longId;
            } else {
                throw new RuntimeException("Cannot handle thread ID: " + longId);
            }
        }

        synchronized (this.perThreadRefs) {
            WeakReference<Q> queryRef = this.perThreadRefs.get(threadId);

            Q query = null;
            if (queryRef != null) {
                query = queryRef.get();
            }

            if (query == null) {
                this.clearStale();
                query = this.createNew();
                this.perThreadRefs.put(threadId, new WeakReference<>(query));
            } else {
                // Resetting here keeps values bound during an earlier use on this thread out of
                // this one.
                System.arraycopy(this.parameters, 0, query.parameters, 0, this.parameters.length);
            }
            return query;
        }
    }

    public void clearStale() {
        synchronized (perThreadRefs) {
            // Walks backwards because removal can compact the array and shift later entries; the
            // lock is reentrant when acquire calls in.
            for (int i = this.perThreadRefs.size() - 1; i >= 0; i--) {
                WeakReference<Q> query = this.perThreadRefs.valueAt(i);
                if (query.get() == null) {
                    this.perThreadRefs.remove(this.perThreadRefs.keyAt(i));
                }
            }
        }
    }
}
