package com.quarilor.mkt.db.controller;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.quarilor.mkt.db.DBNotInitializeException;
import com.quarilor.mkt.db.DatabaseHelper;
import com.quarilor.mkt.home.download.entities.DownloadEntity;
import com.quarilor.mkt.home.download.entities.DownloadStatus;

import java.sql.SQLException;
import java.util.LinkedHashMap;

/**
 * Download records, keyed by the app's id. Database errors are printed; a read then gives null.
 */
public class DownloadEntityController {

	private static Dao<DownloadEntity, String> getDao() throws SQLException, DBNotInitializeException {
		return DatabaseHelper.getInstance().getDao(DownloadEntity.class);
	}

	/**
	 * Stores the record, replacing the stored row of the same id.
	 */
	public static void addOrUpdate(DownloadEntity downloadEntity) {
		try {
			// Keyed by id, so saving a record again overwrites every stored column of it.
			getDao().createOrUpdate(downloadEntity);
		} catch (SQLException | DBNotInitializeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The stored record of this id, or null.
	 */
	public static DownloadEntity queryById(String id) {
		try {
			return getDao().queryForId(id);
		} catch (SQLException | DBNotInitializeException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The record whose file is saved at this path, or null.
	 */
	public static DownloadEntity queryByFileSavePath(String fileSavePath) {
		try {
			// SelectArg binds the path, so quotes or spaces in it are safe to pass.
			return getDao().queryBuilder().where().eq("fileSavePath", new SelectArg(fileSavePath))
					.queryForFirst();
		} catch (SQLException | DBNotInitializeException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * An id with no stored record deletes nothing.
	 */
	public static void delete(String id) {
		try {
			getDao().deleteById(id);
		} catch (SQLException | DBNotInitializeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The records that were handed to the download manager (waiting up to completed), oldest
	 * first, by id; records of apps only shown (NOTHING, UPDATE, INSTALLED) are left out.
	 */
	public static LinkedHashMap<String, DownloadEntity> queryAllDownloadRecord() {
		// A LinkedHashMap keeps the createTime order for iteration.
		LinkedHashMap<String, DownloadEntity> records = new LinkedHashMap<>();
		try {
			for (DownloadEntity entity : getDao().queryBuilder().orderBy("createTime", true).where()
					.in("status", DownloadStatus.WAITING, DownloadStatus.PREPARE, DownloadStatus.DOWNLOADING,
							DownloadStatus.PAUSED, DownloadStatus.FAILURE, DownloadStatus.COMPLETED)
					.query()) {
				// ids are the table key, so no entry here replaces another.
				records.put(entity.getId(), entity);
			}
		} catch (SQLException | DBNotInitializeException e) {
			// On a database error the map is empty, not null.
			e.printStackTrace();
		}
		return records;
	}

}
