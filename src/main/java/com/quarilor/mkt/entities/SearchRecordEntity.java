package com.quarilor.mkt.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A text the user searched for. The str value is the primary key, so searching the same text
 * again keeps one row and only renews its createTime.
 */
@DatabaseTable(tableName = "search_record")
public class SearchRecordEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primary key, so one text never has two rows.
	 */
	@DatabaseField(id = true)
	private String str;

	/**
	 * Renewed on every repeat search of the same str; CREATE_TIME names this column so the records
	 * can be sorted by it.
	 */
	@DatabaseField
	private long createTime;

	/**
	 * Column names used to match by str and sort by createTime.
	 */
	public static final String STR = "str";
	public static final String CREATE_TIME = "createTime";

	public String getStr() {
		return str;
	}

	public void setStr(String str) {
		this.str = str;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

}
