package com.quarilor.mkt.entities;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Row of the recycler lists: type picks the row's view (an ordinal of
 * BaseRecyclerAdapter.ITEM_TYPE). It is also a column of the tables built on it, so categories
 * keep their kind (1 soft, 2 game) in it.
 */
public class BaseEntity implements Serializable {

	/**
	 * Entities travel between screens as Serializable extras.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Column name of type.
	 */
	public static final String TYPE = "type";

	/**
	 * Stored as a column in every table of a subclass. It is 0 when never set.
	 */
	@DatabaseField
	private int type = 0;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
