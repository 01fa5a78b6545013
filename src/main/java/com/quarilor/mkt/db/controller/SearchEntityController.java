package com.quarilor.mkt.db.controller;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.quarilor.mkt.db.DBNotInitializeException;
import com.quarilor.mkt.db.DatabaseHelper;
import com.quarilor.mkt.entities.SearchRecordEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The texts the user searched for. Database errors are printed; a read then gives an empty list.
 */
public class SearchEntityController {

	private static Dao<SearchRecordEntity, String> getDao() throws SQLException, DBNotInitializeException {
		return DatabaseHelper.getInstance().getDao(SearchRecordEntity.class);
	}

	/**
	 * Stores the record; the same text searched again keeps one row with the new time.
	 */
	public static void addOrUpdate(SearchRecordEntity searchRecordEntity) {
		try {
			// The text is the key, which is why a repeat search replaces the row.
			getDao().createOrUpdate(searchRecordEntity);
		} catch (SQLException | DBNotInitializeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The records whose text contains key (SQLite LIKE, so ASCII letters match in either case),
	 * newest first. An empty key matches every record.
	 */
	public static List<SearchRecordEntity> queryAllKeyRecord(String key) {
		try {
			return getDao().queryBuilder().orderBy(SearchRecordEntity.CREATE_TIME, false).where()
					.like(SearchRecordEntity.STR, new SelectArg("%" + key + "%")).query();
		} catch (SQLException | DBNotInitializeException e) {
			e.printStackTrace();
		}
		return new ArrayList<SearchRecordEntity>();
	}

}
