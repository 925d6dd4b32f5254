package se.brabero.mind_ii.library.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Handles DB upgrade from version 9 to version 10.
 */
public class Ver9ToVer10Updater implements DbUpdater {

	@Override
	public void update(final SQLiteDatabase db) {
		//back up tables that needs to run through all rows
		db.beginTransaction();
		try {

			// Same rename, drop, recreate and copy sequence as the older upgrade. After the rename,
			// the drop finds nothing.
			backUpTable(db, "statistics");
		
			dropTables(db,  "statistics");
		
			createTables(db);
		
			updateStatisticsTable(db);
	
			//commit
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private void createTables(SQLiteDatabase db) {
		// Adds stat_med_guid. Copied rows get NULL there, since the copy below does not select it.
		db.execSQL("CREATE TABLE IF NOT EXISTS statistics (stat_year INTEGER,stat_month INTEGER,stat_week INTEGER,stat_meditation_time INTEGER,stat_category TEXT,stat_med_guid TEXT, FOREIGN KEY(stat_category) REFERENCES statistic_categories(category));");	
	}
	
	/**
	 * Regroups data in the statistic database
	 * @param db
	 */
	private void updateStatisticsTable(final SQLiteDatabase db) {
	    //insert data from back up statistics table
	    db.execSQL(String.format("INSERT INTO %s (%s) SELECT %s from temp_%s", 
	    		"statistics",
	    		"stat_year, stat_month, stat_week, stat_meditation_time, stat_category",
	    		"stat_year, stat_month, stat_week, stat_meditation_time, stat_category", 
	    		"statistics"));
	    // Dropped only after the copy, so no statistics row is lost.
	    db.execSQL("DROP TABLE IF EXISTS temp_statistics");
	}
	
	/**
	 * Drops tables
	 * @param db
	 * @param tableNames - name of tables to drop
	 */
	private void dropTables(SQLiteDatabase db, String ... tableNames) {
	    for (String tableName : tableNames) {
	        db.execSQL("DROP TABLE IF EXISTS "+tableName);
	    }
	}
	
	/**
	 * Renames the table to temp_ followed by its name.
	 * @param tableName
	 */
	private void backUpTable(SQLiteDatabase db, String tableName) {
	    db.execSQL("ALTER table " + tableName + " RENAME TO 'temp_" + tableName + "'");        
	}
}
