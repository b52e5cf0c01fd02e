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

    /** Room's check before each query; here the database must still be open. */
    public void assertNotSuspendingTransaction() {
        if (!database.isOpen()) {
            throw new IllegalStateException("Cannot access a closed database");
        }
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        database.endTransaction();
    }

    /** Runs the query with its bound arguments. */
    public Cursor query(BoundQuery query) {
        return database.rawQueryWithFactory((db, driver, table, program) -> {
            query.bindTo(program);
            return new SQLiteCursor(driver, table, program);
        }, query.sql, null, null);
    }
}
