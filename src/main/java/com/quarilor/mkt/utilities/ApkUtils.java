/*
 * Static helpers for installed packages and APK files. One helper opens an APK in the system
 * installer. Others install, uninstall or launch apps through shell commands, some of them through
 * su. Others list installed apps as MyApplicationInfo and compare an installed version against a
 * given code or name. The shell helpers start a process, write commands to its standard input,
 * close it so the shell reaches end of input, and map the exit code to a boolean. The status
 * checks first call isInstalled, then scan the installed package list for a matching name.
 */
package com.quarilor.mkt.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import com.quarilor.mkt.DdzsApplication;
import com.quarilor.mkt.entities.MyApplicationInfo;
import com.quarilor.mkt.entities.VersionEntity;
import com.quarilor.mkt.home.download.entities.DownloadStatus;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ApkUtils {
    public static String TAG = "ApkUtils";
    /**
     * 安装apk请求码
     */
    public static final int INSTALL_APK_CALLED = 0x901;

    /**
     * 应用过滤类型
     */
    public static final int FILTER_ALL_APP = 0; // 所有应用程序
    /**
     * Filter codes understood by queryFilterAppInfo; any other value makes it return null.
     */
    public static final int FILTER_SYSTEM_APP = 1; // 系统程序
    public static final int FILTER_THIRD_APP = 2; // 第三方应用程序
    public static final int FILTER_SDCARD_APP = 3; // 安装在SDCard的应用程序


    /**
     * Returns silently for a null context, a null file or a missing file; otherwise starts
     * ACTION_VIEW with the APK MIME type so that the system installer handles it.
     */
    public static void openFile(Context context, File file) {
        if (context == null) {
            return;
        }
        if (file == null) { //如果是NULL
            Trace.e(TAG, "文件为NULL");
            return;
        }
        if (!file.exists()) {
            Trace.e(TAG, "文件不存在");
            return;
        }
        Intent intent = new Intent();
        // NEW_TASK is required because callers such as UpdateService pass an application context,
        // which cannot start an activity without it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //设置intent的Action属性
        intent.setAction(Intent.ACTION_VIEW);
        //设置intent的data和Type属性。
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive"); //设置MimeType
        context.startActivity(intent);
    }


    /***
     * 卸载应用程序
     *
     * @param packageName
     * @param activity
     * @return
     */
    public static boolean uninstallApp(String packageName, Activity activity) {
        // With root, removes the app without a dialog through clientUninstall; otherwise opens the
        // system uninstall screen and reports true as soon as it is launched, not when removal
        // finishes.
        boolean isSuccess = false;
        // hasRootPermission itself runs su and waits for it, so this call blocks the calling
        // thread.
        if (hasRootPermission()) {// 有ROOT权限，静默卸载
            Trace.d(TAG, "uninstallApp--root=true");
            isSuccess = clientUninstall(packageName);
        } else {// 没有ROOT权限，通过应用程序安装器卸载
            Uri packageURI = Uri.parse("package:" + packageName);
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,
                    packageURI);
            uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(uninstallIntent);
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * 静默安装应用程序
     *
     * @param apkPath
     * @return
     */
    public static boolean silentInstall(String apkPath) {
        // Writes chmod and "pm install -r" to a root shell; the result is true only when su exits
        // with 0.
        String cmd1 = "chmod " + 777 + " " + shellQuote(apkPath) + " \n";
        String cmd2 = "LD_LIBRARY_PATH=/vendor/lib:/system/lib " + "pm install -r " + shellQuote(apkPath) + " \n";
        return execWithSID(cmd1, cmd2);
    }

    /**
     * 静默卸载应用程序
     *
     * @param packageName
     * @return
     */
    public static boolean silentUninstall(String packageName) {
        // Same pattern as silentInstall, with the package name passed as the single quoted
        // argument.
        String cmd1 = "chmod " + 777 + " " + shellQuote(packageName) + " \n";
        String cmd2 = "LD_LIBRARY_PATH=/vendor/lib:/system/lib " + "pm uninstall -r " + shellQuote(packageName) + " \n";
        return execWithSID(cmd1, cmd2);
    }

    /**
     * 将参数包装为单个shell参数
     */
    private static String shellQuote(String arg) {
        // Wraps the argument in single quotes and turns each embedded quote into '\'' (close,
        // escaped quote, reopen). Example: it's becomes 'it'\''s'. A null argument becomes 'null'.
        return "'" + String.valueOf(arg).replace("'", "'\\''") + "'";
    }

    /**
     * 转化返回结果
     *
     * @param resultCode
     * @return
     */
    private static boolean returnResult(int resultCode) {
        // NOTINSTALL is 0, so only exit status 0 maps to true; 1, 2 and any other code map to
        // false.
        switch (resultCode) {
            case NOTINSTALL:
                return true;
            case INSTALLED:
                return false;
            case OLDVERSION:
                return false;
            default:
                return false;
        }
    }

    /**
     * 静默卸载,在非主线程运行
     *
     * @param packageName
     * @return
     */
    public static boolean clientUninstall(String packageName) {
        // Writes the commands to a su shell, and closing the writer ends its input so that waitFor
        // can return. Exit 0 gives true, and any exception gives false; the process is destroyed
        // in every case.
        Process process = null;
        PrintWriter pw = null;
        try {
            process = Runtime.getRuntime().exec("su");
            pw = new PrintWriter(process.getOutputStream());
            pw.println("LD_LIBRARY_PATH=/vendor/lib:/system/lib ");
            pw.println("pm uninstall " + shellQuote(packageName));
            pw.flush();
            pw.close();
            int ret = process.waitFor();
            return returnResult(ret);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return false;
    }

    /**
     * 判断是否有ROOT权限
     *
     * @return
     */
    public static boolean hasRootPermission() {
        // Starts su with no commands and closes its input at once; exit code 0 counts as root
        // being granted. If su cannot be run, the exception leads to false.
        Process process = null;
        PrintWriter pw = null;
        try {
            process = Runtime.getRuntime().exec("su");
            pw = new PrintWriter(process.getOutputStream());
            pw.flush();
            pw.close();
            int ret = process.waitFor();
            return returnResult(ret);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return false;
    }

    /**
     * 通过ROOT权限将文件权限改为777
     */
    public static boolean upgradeRootPermission(String pkgCodePath) {
        // Runs chmod 777 on the path in a root shell and then exits it. The exit code is not
        // checked, so only an exception gives false.
        Process process = null;
        DataOutputStream os = null;
        try {
            String cmd = "chmod 777 " + shellQuote(pkgCodePath);
            process = Runtime.getRuntime().exec("su"); // 切换到root帐号
            os = new DataOutputStream(process.getOutputStream());
            os.writeBytes(cmd + "\n");
            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                process.destroy();
            } catch (Exception e) {
            }
        }
        return true;
    }

    /**
     * 静默启动App，在非主线程运行
     *
     * @param packageName
     * @param launcherActivityName
     * @return
     */
    public static boolean startApp(String packageName, String launcherActivityName) {
        // Runtime.exec(String) splits this command on whitespace and runs am directly without su
        // or a shell. The result is true only when am exits with 0, through returnResult.
        boolean isSuccess = false;
        String cmd = "am start -n " + packageName + "/" + launcherActivityName + " \n";
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(cmd);
            int ret = process.waitFor();
            isSuccess = returnResult(ret);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return isSuccess;
    }

    /**
     * 通过控制台提权
     *
     * @param cmds
     * @return
     */
    private static boolean execWithSID(String... cmds) {
        // Writes each command exactly as given, so callers must end each one with a newline, as
        // silentInstall and silentUninstall do. An IOException leaves the result false.
        boolean isSuccess = false;
        try {
            Process process = Runtime.getRuntime().exec("su");
            OutputStream os = process.getOutputStream();

            DataOutputStream dataOut = new DataOutputStream(os);
            for (String tmpCmd : cmds) {
                dataOut.writeBytes(tmpCmd);
            }
            dataOut.flush();
            dataOut.close();
            os.close();
            isSuccess = waitForProcess(process);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * True only for exit code 0; an interrupted wait gives false.
     */
    private static boolean waitForProcess(Process p) {
        boolean isSuccess = false;
        try {
            int returnCode = p.waitFor();
            switch (returnCode) {
                case 0:
                    isSuccess = true;
                    break;
                default:
                    break;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * 已经安装的应用
     */
    private static final int INSTALLED = 1;
    /**
     * 未安装
     */
    private static final int NOTINSTALL = 0;
    /**
     * 版本较低
     */
    private static final int OLDVERSION = 2;

    /**
     * 获取包信息
     *
     * @param context
     * @return PackageInfo
     */
    public static PackageInfo getPackageInfo(Context context) {
        // Looks up this app's own package; the result is null if the lookup throws.
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * 获取本地软件版本号
     *
     * @param context
     * @return VersionEntity
     */
    public static VersionEntity getLocalVersion(Context context) {
        // Scans every installed package for the one whose name matches this app's and copies its
        // label, names, code and icon into the entity. If none matches, the entity comes back
        // empty.
        VersionEntity versionInfo = new VersionEntity();
        PackageManager manager = context.getPackageManager();
        List<PackageInfo> packageInfos = manager.getInstalledPackages(0);

        for (int i = 0; i < packageInfos.size(); i++) {
            PackageInfo packageInfo = packageInfos.get(i);
            if (!packageInfo.applicationInfo.packageName.equals(getPackageInfo(context).packageName)) {
                continue;
            }
            versionInfo.setAppName(packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
            versionInfo.setPackageName(packageInfo.packageName);
            versionInfo.setVersionName(packageInfo.versionName);
            versionInfo.setVersionCode(packageInfo.versionCode);
            versionInfo.setAppIcon(packageInfo.applicationInfo.loadIcon(context.getPackageManager()));
            break;
        }
        return versionInfo;
    }

    /**
     * 查询 所有应用程序，第三方程序，系统程序，安装在内存卡中的程序
     */
    public static List<MyApplicationInfo> queryFilterAppInfo(int filter, Context context) {
        // A null context yields null, not an empty list.
        if (context == null) {
            return null;
        }
        // 查询所有已经安装的 应用程序
        PackageManager pm = context.getPackageManager(); // 获得PackageManager对象
        // GET_UNINSTALLED_PACKAGES also lists apps removed with their data kept; the list is then
        // sorted by display label.
        List<ApplicationInfo> applications = pm
                .getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        Collections.sort(applications, new ApplicationInfo.DisplayNameComparator(pm));/* 排序 */
        List<MyApplicationInfo> myAppLists = new ArrayList<MyApplicationInfo>();
        switch (filter) {
            case FILTER_ALL_APP: // 所有应用程序
                myAppLists.clear();
                for (ApplicationInfo app : applications) {
                    myAppLists.add(getAppInfo(app, pm));
                }
                return myAppLists;
            case FILTER_SYSTEM_APP: // 系统程序
                myAppLists.clear();
                for (ApplicationInfo app : applications) {
                    if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        myAppLists.add(getAppInfo(app, pm));
                    }

                }
                return myAppLists;
            case FILTER_THIRD_APP: // 第三方应用程序
                myAppLists.clear();
                for (ApplicationInfo app : applications) {
                    // 非系统程序
                    if ((app.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                        myAppLists.add(getAppInfo(app, pm));
                    }
                    // 系统中被更新过的程序
                    else if ((app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                        myAppLists.add(getAppInfo(app, pm));
                    }
                }
                return myAppLists;
            case FILTER_SDCARD_APP: // 安装在SDCard的应用程序
                myAppLists.clear();
                for (ApplicationInfo app : applications) {
                    if ((app.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
                        myAppLists.add(getAppInfo(app, pm));
                    }
                }
                return myAppLists;
        }
        // An unknown filter code returns null, which differs from an empty list.
        return null;
    }

    private static MyApplicationInfo getAppInfo(ApplicationInfo app,
                                                PackageManager pm) {
        // The launch intent is null for apps with no launcher entry. The version name stays unset
        // if the package cannot be found. The size is the APK length in KB by integer division, so
        // 1,536,000 bytes gives 1500. The install time is the APK file's last-modified time.
        MyApplicationInfo appInfo = new MyApplicationInfo();
        appInfo.setAppLabel(app.loadLabel(pm).toString());
        appInfo.setAppIcon(app.loadIcon(pm));
        appInfo.setPkgName(app.packageName);
        appInfo.setIntent(pm.getLaunchIntentForPackage(app.packageName));
        try {
            appInfo.setVersionName(pm.getPackageInfo(app.packageName, 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String dir = app.publicSourceDir;
        appInfo.setSize(new File(dir).length() / 1024); // apk文件的大小，KB
        appInfo.setInstallTime(new File(dir).lastModified()); // 安装时间
        return appInfo;
    }

    /**
     * 获取本地app
     *
     * @param context
     * @param packageName
     */
    public static MyApplicationInfo getLocalAppInfo(Context context, String packageName) {
        // Returns null when the package is not installed; otherwise the app is built through
        // getAppInfo.
        PackageManager pm = context.getPackageManager(); // 获得PackageManager对象
        ApplicationInfo app = null;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS); // 获取该包名的包信息
            app = pm.getApplicationInfo(packageName, PackageManager.GET_PERMISSIONS); // 获得当前包名对应的应用程序
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return getAppInfo(app, pm);
    }

    /**
     * 获取apk程序图标
     */
    public static Drawable getApkIcon(Context context, String apkPath) {
        // Reads an APK that may not be installed. Pointing sourceDir and publicSourceDir at the
        // archive lets loadIcon resolve the icon from it. The result is null if the archive cannot
        // be parsed or loading runs out of memory.
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath,
                PackageManager.GET_ACTIVITIES);
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            try {
                return appInfo.loadIcon(pm);
            } catch (OutOfMemoryError e) {
                Log.e("ApkIconLoader", e.toString());
            }
        }
        return null;
    }

    /**
     * 启动App
     *
     * @param packageName，完整包名
     * @param context，上下文
     * @return true - 启动成功;false - 启动失败
     */
    public static boolean launchApp(String packageName, Context context) {
        // Returns false if the package is missing or has no launch intent.
        if (isInstalled(packageName)) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent == null) {
                return false;
            }
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * 判断某个的包名是否存在
     *
     * @param packageName
     * @return
     */
    private static boolean isInstalled(String packageName) {
        // Other apps' /data/data folders can't be seen by an app (SELinux), so the package manager is asked
        try {
            // Uses the application context rather than any caller's, so this works wherever
            // gContext is set.
            return DdzsApplication.gContext.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 判断apk是否已经安装，该版本有没有更新
     *
     * @param packageName
     * @param versionCode，版本号
     * @param context
     * @return 0:未安装，1：已经安装，2:版本较低
     */
    public static int getInstallStatus(String packageName, int versionCode, Context context) {
        // Returns INSTALLED (1) when the installed versionCode is at least the given one,
        // OLDVERSION (2) when it is lower, and NOTINSTALL (0) otherwise. Example: installed 12,
        // given 15 gives 2.
        if (isInstalled(packageName)) {//如果包名存在，说明安装成功
            List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
            for (int i = 0; i < packageInfos.size(); i++) {
                PackageInfo pi = packageInfos.get(i);
                if (packageName.equals(pi.packageName)) {// 安装的和本地的包名一样就判断
                    if (pi.versionCode >= versionCode) {//已安装版本号>=指定版本号
                        return INSTALLED;
                    } else {//已安装版本号<指定版本号
                        return OLDVERSION;
                    }
                }
            }
        }
        return NOTINSTALL;
    }

    /**
     * 判断apk是否已经安装，该版本有没有更新
     *
     * @param packageName
     * @param versionName
     * @param context
     * @return NOTHING:未安装，INSTALLED：已经安装，UPDATE:更新
     */
    public static DownloadStatus getInstallStatus(String packageName,
                                                 String versionName, Context context) {
        // UPDATE only when the given versionName is greater than the installed one; equal or lower
        // gives INSTALLED. Example: given "1.10", installed "1.9" compares 10 with 9 and gives
        // UPDATE.
        if (isInstalled(packageName)) {// 安装成功
            List<PackageInfo> packageInfos = context.getPackageManager()
                    .getInstalledPackages(0);
            for (int i = 0; i < packageInfos.size(); i++) {
                PackageInfo pi = packageInfos.get(i);
                if (packageName.equals(pi.packageName)) {// 安装的和本地的包名一样就判断
                    if (compareVersion(versionName, pi.versionName) > 0) {
                        return DownloadStatus.UPDATE;
                    } else {
                        return DownloadStatus.INSTALLED;
                    }
                }
            }
        }
        return DownloadStatus.NOTHING;
    }

    /**
     * Compares version names part by part between the dots, as numbers where both parts are
     * digits; a missing part, or a missing name, counts as 0.
     */
    private static int compareVersion(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\."), y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
            // Eighteen digits always fit in a long, so the numeric parse cannot overflow. Any
            // other part compares as text: "2a" against "10" compares '2' with '1' and gives a
            // positive value. "1.0" against "1" pads the missing part to "0" and returns 0.
            int c = p.matches("\\d{1,18}") && q.matches("\\d{1,18}") ? Long.compare(Long.parseLong(p), Long.parseLong(q)) : p.compareTo(q);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
