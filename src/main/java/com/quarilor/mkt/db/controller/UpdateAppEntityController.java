package com.quarilor.mkt.db.controller;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.quarilor.mkt.db.DBNotInitializeException;
import com.quarilor.mkt.db.DatabaseHelper;
import com.quarilor.mkt.entities.UpdateApp;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The installed apps that have a newer version on the server. Database errors are printed; a
 * read then gives an empty list.
 */
public class UpdateAppEntityController {

	private static Dao<UpdateApp, Integer> getDao() throws SQLException, DBNotInitializeException {
		return DatabaseHelper.getInstance().getDao(UpdateApp.class);
	}

	/**
	 * Stores each record, replacing the stored one of the same appId.
	 */
	public static void addOrUpdate(List<UpdateApp> updateApps) {
		try {
			Dao<UpdateApp, Integer> dao = getDao();
			// A failure stops the loop; the records already stored stay stored.
			for (UpdateApp updateApp : updateApps) {
				dao.createOrUpdate(updateApp);
			}
		} catch (SQLException | DBNotInitializeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every stored record, in no set order; an empty list on a database error.
	 */
	public static List<UpdateApp> getUpdateAppList() {
		try {
			return getDao().queryForAll();
		} catch (SQLException | DBNotInitializeException e) {
			e.printStackTrace();
		}
		return new ArrayList<UpdateApp>();
	}

	/**
	 * Deletes the records of this package name.
	 */
	public static void deleteForPkg(String pkg) {
		try {
			DeleteBuilder<UpdateApp, Integer> deleteBuilder = getDao().deleteBuilder();
			// pkg is bound through SelectArg. A package with no record deletes nothing.
			deleteBuilder.where().eq(UpdateApp.PKG, new SelectArg(pkg));
			deleteBuilder.delete();
		} catch (SQLException | DBNotInitializeException e) {
			e.printStackTrace();
		}
	}

}
