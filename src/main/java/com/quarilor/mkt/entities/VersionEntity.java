/*
 * Holds one app version's name, code, update notes, icon and APK location as plain fields filled
 * through setters. versionCode starts at 0 and versionName, versionUpdateContent, appPath and
 * iconUrl start as empty strings, so their getters on an entity nobody filled return 0 or ""
 * rather than null. appName, packageName and appIcon have no default and stay null until set.
 */
package com.quarilor.mkt.entities;

import android.graphics.drawable.Drawable;

/**
 * A version of this app: the installed one (ApkUtils.getLocalVersion) or the newest one on the
 * server (DdzsHttpClient.checkVersionUpdate), whose APK is at appPath.
 */
public class VersionEntity {
	private String appName;
	private String packageName;
	private String versionName = "";
	/**
	 * Stays 0 until a caller sets it, so any real version code set later is greater than an
	 * unfilled one.
	 */
	private int versionCode = 0;
	private Drawable appIcon;
	private String versionUpdateContent = "";
	private String appPath = "";
	private String iconUrl = "";

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}

	public String getVersionUpdateContent() {
		return versionUpdateContent;
	}

	public void setVersionUpdateContent(String versionUpdateContent) {
		this.versionUpdateContent = versionUpdateContent;
	}

	/**
	 * Returns "" until setAppPath runs, so a caller can test for an empty path before using it.
	 */
	public String getAppPath() {
		return appPath;
	}

	public void setAppPath(String appPath) {
		this.appPath = appPath;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

}
