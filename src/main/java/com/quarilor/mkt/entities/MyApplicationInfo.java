/*
 * Plain data holder for an installed app's label, icon, launch intent, package, version, size and
 * install time. It extends BaseEntity so it can be a row of the recycler lists.
 */
package com.quarilor.mkt.entities;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * An installed application, as ApkUtils reads it from the PackageManager; size is the length of
 * its APK in bytes.
 */
public class MyApplicationInfo extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * None of these fields has a default, so the getters return null or 0 until the matching
	 * setter runs.
	 */
	private String appLabel;
	private Drawable appIcon;
	/**
	 * intent and installTime are only set here and are never read back through this class.
	 */
	private Intent intent;
	private String pkgName;
	private String versionName;
	private long size;
	private long installTime;

	public String getAppLabel() {
		return appLabel;
	}

	public void setAppLabel(String appLabel) {
		this.appLabel = appLabel;
	}

	public Drawable getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setInstallTime(long installTime) {
		this.installTime = installTime;
	}

}
