package app.dao.cache;

/**
 * A query bound to the thread that made it; its parameters are filled in before each run.
 */
public class Query<T> {
    public final Thread thread;
    public final String[] parameters;

    public Query(String[] parameters) {
        // Records the thread that builds the query, not whichever thread later runs it.
        this.thread = Thread.currentThread();
        this.parameters = parameters;
    }
}
