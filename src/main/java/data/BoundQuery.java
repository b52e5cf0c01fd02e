package data;

import android.database.sqlite.SQLiteProgram;

import java.util.ArrayDeque;
import java.util.Arrays;

/**
 * SQL with string arguments bound by 1-based index; null binds NULL. Queries come from a small pool:
 * acquire one, run it, then release it, which clears its arguments.
 */
public final class BoundQuery {
    private static final ArrayDeque<BoundQuery> POOL = new ArrayDeque<>();

    public String sql;
    private String[] args;

    private BoundQuery() {
    }

    public static BoundQuery acquire(String sql, int argCount) {
        BoundQuery query;
        synchronized (POOL) {
            query = POOL.poll();
        }
        if (query == null) {
            query = new BoundQuery();
        }
        query.sql = sql;
        query.args = new String[argCount];
        return query;
    }

    public void bind(String value, int index) {
        args[index - 1] = value;
    }

    public void bindTo(SQLiteProgram program) {
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) {
                program.bindNull(i + 1);
            } else {
                program.bindString(i + 1, args[i]);
            }
        }
    }

    public void release() {
        Arrays.fill(args, null);
        synchronized (POOL) {
            if (POOL.size() < 15) {
                POOL.add(this);
            }
        }
    }
}
