package com.quarilor.mkt.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * An installed app that the server has a newer version of. appId is the primary key and points
 * at the AppEntity row of the same id.
 */
@DatabaseTable(tableName = "update_app")
public class UpdateApp implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primary key: at most one row per app id.
	 */
	@DatabaseField(id = true)
	private int appId;

	/**
	 * Starts empty rather than null; PKG is this column's name for deleting by package.
	 */
	@DatabaseField
	private String pkg = "";

	@DatabaseField
	private long createTime;

	/**
	 * Column name of pkg, used to delete by package name.
	 */
	public static final String PKG = "pkg";

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public void setPkg(String pkg) {
		this.pkg = pkg;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

}
