package com.quarilor.mkt.db.controller;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.quarilor.mkt.db.DBNotInitializeException;
import com.quarilor.mkt.db.DatabaseHelper;
import com.quarilor.mkt.entities.AppEntity;
import com.quarilor.mkt.entities.BaseEntity;

import java.sql.SQLException;
import java.util.List;

/**
 * Apps as the server sent them, keyed by their id. Database errors are printed; a read then
 * gives null.
 */
public class AppEntityController {

	private static Dao<AppEntity, String> getDao() throws SQLException, DBNotInitializeException {
		return DatabaseHelper.getInstance().getDao(AppEntity.class);
	}

	/**
	 * Stores the app, replacing the stored row of the same id.
	 */
	public static void addOrUpdate(AppEntity appEntity) {
		try {
			getDao().createOrUpdate(appEntity);
		} catch (SQLException | DBNotInitializeException e) {
			// The app is then not stored, and the caller is not told.
			e.printStackTrace();
		}
	}

	/**
	 * Stores each app of the list; every entry must be an AppEntity.
	 */
	public static void addOrUpdate(List<BaseEntity> apps) {
		// A failed entry does not stop the loop. A non-AppEntity entry throws out of it, and the
		// entries before it stay stored.
		for (BaseEntity app : apps) {
			addOrUpdate((AppEntity) app);
		}
	}

	/**
	 * The stored app of this id, or null.
	 */
	public static AppEntity queryById(String id) {
		try {
			return getDao().queryForId(id);
		} catch (SQLException | DBNotInitializeException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The first stored app of this package name, or null.
	 */
	public static AppEntity queryForPkgname(String packageName) {
		try {
			// SelectArg binds packageName as a parameter, so quotes in it cannot alter the query.
			// The column name must match the AppEntity field.
			return getDao().queryBuilder().where().eq("packageName", new SelectArg(packageName))
					.queryForFirst();
		} catch (SQLException | DBNotInitializeException e) {
			e.printStackTrace();
		}
		return null;
	}

}
