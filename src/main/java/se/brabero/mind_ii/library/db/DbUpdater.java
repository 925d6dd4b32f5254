/*
 * Contract for one migration step applied to an open SQLiteDatabase.
 */
package se.brabero.mind_ii.library.db;

import android.database.sqlite.SQLiteDatabase;

public interface DbUpdater {
    void update(SQLiteDatabase db);
}
