package com.quarilor.mkt.db.controller;

import com.j256.ormlite.dao.Dao;
import com.quarilor.mkt.db.DBNotInitializeException;
import com.quarilor.mkt.db.DatabaseHelper;
import com.quarilor.mkt.entities.KeyStrEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The hot search keys that the server sent. Database errors are printed; a read then gives an
 * empty list.
 */
public class KeyStrEntityController {

	private static Dao<KeyStrEntity, String> getDao() throws SQLException, DBNotInitializeException {
		return DatabaseHelper.getInstance().getDao(KeyStrEntity.class);
	}

	/**
	 * Stores the keys; a key already stored keeps its place and gets the new createTime.
	 */
	public static void addOrUpdate(List<KeyStrEntity> keys) {
		try {
			Dao<KeyStrEntity, String> dao = getDao();
			// A failure stops the loop; the keys already stored stay stored.
			for (KeyStrEntity key : keys) {
				dao.createOrUpdate(key);
			}
		} catch (SQLException | DBNotInitializeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * One page of the keys, in the order they were first stored; page counts from 1. A page past
	 * the last key is empty.
	 */
	public static List<KeyStrEntity> queryPage(int page, int pageSize) {
		try {
			// rowid keeps insertion order, and createOrUpdate keeps a row's rowid. Page 3 with
			// pageSize 20 skips 40 rows and returns rows 41 to 60.
			return getDao().queryBuilder().orderByRaw("rowid").offset((page - 1) * pageSize)
					.limit(pageSize).query();
		} catch (SQLException | DBNotInitializeException e) {
			e.printStackTrace();
		}
		return new ArrayList<KeyStrEntity>();
	}

}
