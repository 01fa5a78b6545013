package com.quarilor.mkt.utilities;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.quarilor.mkt.DdzsApplication;
import com.quarilor.mkt.entities.AppEntity;

import java.io.File;

/**
 * The app's folders and file helpers. FOLDER_BASE is the app root in the app's external files
 * dir (its internal files dir when no external storage is mounted); it is set by initFolders,
 * which DdzsApplication calls before anything else reads these paths.
 */
public class FileUtils {
	public static String FOLDER_BASE;

	private static final String FOLDER_DOWNLOAD = "download";
	private static final String FOLDER_CACHE = "cache";
	private static final String FOLDER_TMP = "tmp";

	/** Sets FOLDER_BASE and creates the download, cache and tmp folders under it. */
	public static void initFolders() {
		// When no external storage is mounted this returns null, and the internal files dir is
		// used instead.
		File base = DdzsApplication.gContext.getExternalFilesDir(null);
		if (base == null) {
			base = DdzsApplication.gContext.getFilesDir();
		}
		// The path getters below all build on FOLDER_BASE, so before this line they return
		// "null/download" and the like.
		FOLDER_BASE = base.getAbsolutePath();
		// mkdirs returns false when the folder already exists; the result is ignored, so calling
		// this again is harmless.
		new File(getDownloadDir()).mkdirs();
		new File(getCacheFolder()).mkdirs();
		new File(getTmpFolder()).mkdirs();
	}

	public static String getAppRoot() {
		return FOLDER_BASE;
	}

	public static String getDownloadDir() {
		return FOLDER_BASE + File.separator + FOLDER_DOWNLOAD;
	}

	public static String getCacheFolder() {
		return FOLDER_BASE + File.separator + FOLDER_CACHE;
	}

	public static String getTmpFolder() {
		return FOLDER_BASE + File.separator + FOLDER_TMP;
	}

	/** Deletes the file at path, if there is one. */
	public static void deleteFile(String path) {
		// A null path is ignored rather than passed to File.
		if (path == null) {
			return;
		}
		File file = new File(path);
		// Directories and missing paths are left alone. The result of delete is not checked.
		if (file.isFile()) {
			file.delete();
		}
	}

	/**
	 * Reads an APK file's label, icon and version name. When the file can't be parsed, the entity
	 * carries only the file name.
	 */
	public static AppEntity getFileApkInfo(File file, Context context) {
		AppEntity appEntity = new AppEntity();
		// The file name is set first, so it is what remains when the archive can't be parsed.
		appEntity.setName(file.getName());
		PackageManager pm = context.getPackageManager();
		String path = file.getAbsolutePath();
		// With flags 0 only the basic package fields are filled in. The result is null when the
		// file is not a readable APK.
		PackageInfo info = pm.getPackageArchiveInfo(path, 0);
		if (info != null && info.applicationInfo != null) {
			ApplicationInfo appInfo = info.applicationInfo;
			// The archive's resources are found through these paths.
			appInfo.sourceDir = path;
			appInfo.publicSourceDir = path;
			appEntity.setName(pm.getApplicationLabel(appInfo).toString());
			appEntity.setIconDra(pm.getApplicationIcon(appInfo));
			appEntity.setVersionName(info.versionName);
		}
		return appEntity;
	}
}
