package com.quarilor.mkt.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.quarilor.mkt.DdzsApplication;
import com.quarilor.mkt.entities.AppEntity;
import com.quarilor.mkt.entities.CategoryEntity;
import com.quarilor.mkt.entities.KeyStrEntity;
import com.quarilor.mkt.entities.SearchRecordEntity;
import com.quarilor.mkt.entities.UpdateApp;
import com.quarilor.mkt.home.download.entities.DownloadEntity;

import java.sql.SQLException;

/**
 * ORMLite helper of the app's database; the controllers in db.controller take their DAOs from
 * getInstance().getDao(Class).
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "mkt.db";
	/**
	 * onCreate runs only on a new database file, so a table added to TABLES needs a higher
	 * version. Raising the version runs onUpgrade, which drops every table and loses all stored
	 * rows.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Every table of the database.
	 */
	private static final Class<?>[] TABLES = { AppEntity.class, KeyStrEntity.class,
			CategoryEntity.class, SearchRecordEntity.class, UpdateApp.class, DownloadEntity.class };

	private static DatabaseHelper instance;

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * The one helper, opened on the application context; throws DBNotInitializeException while
	 * DdzsApplication.onCreate has not run yet.
	 */
	public static synchronized DatabaseHelper getInstance() throws DBNotInitializeException {
		// Synchronized so that threads racing on the first call get the same helper.
		if (instance == null) {
			if (DdzsApplication.gContext == null) {
				throw new DBNotInitializeException("DdzsApplication is not created yet");
			}
			instance = new DatabaseHelper(DdzsApplication.gContext);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			for (Class<?> table : TABLES) {
				// createTable fails on an existing table, which is why this runs only for a new
				// file.
				TableUtils.createTable(connectionSource, table);
			}
		} catch (SQLException e) {
			// Rethrown so opening the database fails instead of leaving some tables missing.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Only version 1 exists; a later version drops the tables and creates them again.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			for (Class<?> table : TABLES) {
				// true ignores drop errors, so a table that is missing does not stop the upgrade.
				TableUtils.dropTable(connectionSource, table, true);
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		onCreate(database, connectionSource);
	}

}
