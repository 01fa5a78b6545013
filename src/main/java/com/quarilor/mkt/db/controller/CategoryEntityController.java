package com.quarilor.mkt.db.controller;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.quarilor.mkt.db.DBNotInitializeException;
import com.quarilor.mkt.db.DatabaseHelper;
import com.quarilor.mkt.entities.BaseEntity;
import com.quarilor.mkt.entities.CategoryEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The categories of the server, keyed by cateId. Database errors are printed; a read then gives
 * an empty list.
 */
public class CategoryEntityController {

	private static Dao<CategoryEntity, Integer> getDao() throws SQLException, DBNotInitializeException {
		return DatabaseHelper.getInstance().getDao(CategoryEntity.class);
	}

	/**
	 * Stores the category, replacing the stored one of the same cateId; its childs are not
	 * stored with it.
	 */
	public static void addOrUpdate(CategoryEntity categoryEntity) {
		try {
			// cateId is the key, so a category sent again replaces the stored row.
			getDao().createOrUpdate(categoryEntity);
		} catch (SQLException | DBNotInitializeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The parents (parentId 0) of this type, each with childs filled from the categories whose
	 * parentId is its cateId.
	 */
	public static List<CategoryEntity> getCategoryList(int type) {
		try {
			Dao<CategoryEntity, Integer> dao = getDao();
			// Both values are bound through SelectArg, not pasted into the SQL.
			List<CategoryEntity> parents = dao.queryBuilder().where()
					.eq(BaseEntity.TYPE, new SelectArg(type)).and()
					.eq(CategoryEntity.PARENT_ID, new SelectArg(0)).query();
			for (CategoryEntity parent : parents) {
				// One query per parent. Children are matched on parentId alone, whatever their
				// type, and their own childs stay empty.
				parent.setChilds(new ArrayList<CategoryEntity>(dao.queryBuilder().where()
						.eq(CategoryEntity.PARENT_ID, new SelectArg(parent.getCateId())).query()));
			}
			return parents;
		} catch (SQLException | DBNotInitializeException e) {
			e.printStackTrace();
		}
		// A failure partway through drops the parents already filled; the caller gets an empty
		// list.
		return new ArrayList<CategoryEntity>();
	}

}
