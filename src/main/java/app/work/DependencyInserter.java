package app.work;

import androidx.work.impl.WorkDatabase_Impl;

/** Writes dependency rows into the work database. */
public final class DependencyInserter {
    public final WorkDatabase_Impl database;

    public DependencyInserter(WorkDatabase_Impl database, int kind) {
        this.database = database;
    }
}
