/*
 * ORMLite row in table key_str whose primary key is the string itself, so each distinct string has
 * at most one row, stored with a long creation time named by CREATE_TIME.
 */
package com.quarilor.mkt.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "key_str")
public class KeyStrEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(id = true)
	private String str;

	@DatabaseField
	private long createTime;

	public static final String CREATE_TIME = "createTime";

	public String getStr() {
		return str;
	}

	public void setStr(String str) {
		this.str = str;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

}
