/*
 * Prepares process-wide state when the app process starts. It records the start time, keeps this
 * instance and the local version in public static fields, and runs FileUtils.initFolders. It then
 * configures the download manager, the image loader, the connectivity flag, sharing and usage
 * statistics, in that order. initImageLoader also builds the two shared display option sets.
 * Because initFolders runs first, the download and cache folder paths are fetched only after it.
 */
package com.quarilor.mkt;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.baidu.mobstat.StatService;
import com.quarilor.mkt.entities.VersionEntity;
import com.quarilor.mkt.utilities.ApkUtils;
import com.quarilor.mkt.utilities.FileUtils;
import com.quarilor.mkt.utilities.NetworkUtils;
import com.quarilor.mkt.utilities.SPUtils;
import com.quarilor.mkt.utilities.Trace;
import com.quarilor.mkt.home.download.DownloadManager;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.io.File;

import org.dormeria.library.share.ShareSDK;

public class DdzsApplication extends Application {
    /**
     * Set in onCreate before any other step, so the later steps can pass it as a Context; it is
     * null until the application is created.
     */
    public static DdzsApplication gContext;
    /**
     * Sampled once in onCreate; nothing in this class updates it afterwards.
     */
    public static boolean NETWORK_ISCONN = false;

    public static DisplayImageOptions mAvatarOptions;
    public static DisplayImageOptions mPictureOptions;

    /**
     * Stays null until onCreate reads the local version; newVersion instead starts as an empty
     * entity rather than null.
     */
    public static VersionEntity localVersion = null;
    public static VersionEntity newVersion = new VersionEntity();
    public static boolean isUpdateVersion = false;
    public static boolean isLoginFlag = false;
    public static int mAppState = 1;
    public static long startTime = 0l;
    private String TAG = "DdzsApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        // Wall-clock milliseconds at the moment onCreate began.
        startTime = System.currentTimeMillis();
        gContext = this;
        Trace.setDEBUG(true);
        // Uses gContext, so it must stay after the assignment above.
        localVersion = ApkUtils.getLocalVersion(gContext);
        FileUtils.initFolders();

        // The download manager is created before its download folder and task limit are
        // set below.
        DownloadManager.getInstance(getApplicationContext());
        DownloadManager
                .getInstance(this)
                .setDownloadDir(new File(FileUtils
                        .getDownloadDir()));
        // A saved "set_download_num" preference overrides the maximum task count; when none is
        // saved, the manager's current value is kept. The cast assumes the stored value is an
        // Integer.
        DownloadManager
                .getInstance(this)
                .setMaxDownloadTasks(
                        (Integer) SPUtils
                                .getParam(
                                        this,
                                        "set_download_num",
                                        DownloadManager.getInstance(this)
                                                .getMaxDownloadTasks()));

        /**
         * 初始化图片
         */
        initImageLoader(this);
        NETWORK_ISCONN = NetworkUtils.isConnected(this);

        /**
         * 初始化分享
         */
        ShareSDK.getInstance().initQQ("YOUR_QQ_APP_ID");
        ShareSDK.getInstance().initWechat("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        StatService.setAppChannel(this, "X-men", true);
        StatService.setSessionTimeOut(30);
    }

    /**
     * Public and static, so it can be called with any Context. mAvatarOptions and mPictureOptions
     * stay null until it has run, and ImageLoader must be initialised with a configuration before
     * it displays images.
     */
    public static void initImageLoader(Context context) {

        File cacheDir = new File(FileUtils.getCacheFolder());// 用于缓存图片

        // The memory cache given here is kept whatever size calls follow it, so it is built
        // with the size that memoryCacheSize names.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()

                .memoryCache(new LruMemoryCache(2097152))
                .memoryCacheSize(2097152)
                .memoryCacheSizePercentage(13)
                .memoryCacheExtraOptions(480, 800)

                .diskCache(new LimitedAgeDiskCache(cacheDir, 5000L))
                .diskCacheFileCount(50)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheExtraOptions(480, 800, new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bitmap) {
                        Trace.d("process=" + bitmap);
                        return null;
                    }
                })
                .build();

        // The configuration above works as follows. 2,097,152 = 2 × 1024 × 1024 bytes, a 2 MiB
        // memory cache. Memory-cached images are decoded at no more than 480 × 800. Disk files
        // older than 5000 seconds, about 83 minutes, count as expired. LIFO loads the most
        // recently requested image first. Thread priority 3 lies between MIN_PRIORITY (1) and
        // NORM_PRIORITY (5).
        ImageLoader.getInstance().init(config);
        // Both option sets show one drawable while loading, for an empty URI and on failure, and
        // cache results in memory and on disk; only the drawable differs.
        mAvatarOptions = new DisplayImageOptions.Builder()

                .showImageOnLoading(R.drawable.mini_avatar)
                .showImageForEmptyUri(R.drawable.mini_avatar)
                .showImageOnFail(R.drawable.mini_avatar).cacheOnDisk(true)
                .cacheInMemory(true).build();
        mPictureOptions = new DisplayImageOptions.Builder()

                .showImageOnLoading(R.drawable.image_placeholder)
                .showImageForEmptyUri(R.drawable.image_placeholder)
                .showImageOnFail(R.drawable.image_placeholder).cacheOnDisk(true)
                .cacheInMemory(true).build();

    }

}
