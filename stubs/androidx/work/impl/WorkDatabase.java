// Stand-in for WorkManager's Room database: the calls its DAOs make, over Android's SQLite.
package androidx.work.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import data.BoundQuery;

public abstract class WorkDatabase {
    public final SQLiteDatabase database;

    protected WorkDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    /** The check before each query: the database must still be open. */
    public void b() {
        if (!database.isOpen()) {
            throw new IllegalStateException("Cannot access a closed database");
        }
    }

    public void c() {
        database.beginTransaction();
    }

    public void o() {
        database.setTransactionSuccessful();
    }

    public void k() {
        database.endTransaction();
    }

    /** Runs the query with its bound arguments. */
    public Cursor m(BoundQuery query) {
        return database.rawQueryWithFactory((db, driver, table, program) -> {
            query.bindTo(program);
            return new SQLiteCursor(driver, table, program);
        }, query.sql, null, null);
    }
}
