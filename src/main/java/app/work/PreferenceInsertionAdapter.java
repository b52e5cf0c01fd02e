/*
 * Writes one key and long pair into the Preference table through a freshly compiled SQLite
 * statement.
 */
package app.work;

import android.database.sqlite.SQLiteStatement;

import androidx.work.impl.WorkDatabase;

/**
 * Writes a Preference row, replacing the value already stored under its key.
 */
public final class PreferenceInsertionAdapter {
    private final WorkDatabase database;

    public PreferenceInsertionAdapter(WorkDatabase database) {
        this.database = database;
    }

    public void insert(Preference preference) {
        SQLiteStatement statement = database.database.compileStatement("INSERT OR REPLACE INTO `Preference` (`key`,`long_value`) VALUES (?,?)");
        try {
            statement.bindString(1, preference.key);
            // A missing value is bound as SQL NULL, because unboxing null into bindLong would
            // throw.
            if (preference.value == null) {
                statement.bindNull(2);
            } else {
                statement.bindLong(2, preference.value);
            }
            statement.executeInsert();
        } finally {
            statement.close();
        }
    }
}
